/*
 * Runs a first start as the host would. It launches the splash, delivers the token event, waits
 * until the home screen shows either its content or its no-data layout, then waits two seconds
 * more. Both screens go through show, which prints the visible texts and draws the decor view into
 * a PNG. NATIVE graphics mode makes Robolectric really render, so the bitmap holds actual pixels.
 */
package ralvabex.shopping.tulna.comparison;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.activity.SplashScreenActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (see README): starts the app on a first start as the Android host would,
 * prints each screen's texts and writes it to target/screens/NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestCase {

    @Test
    public void start() throws Exception {
        final SplashScreenActivity splash = launchApp();
        show(splash);
        // First start: the push host hands the app's token service a new token.
        deliverToService(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final MainActivity main = openStarted(splash, MainActivity.class);
        waitFor(() -> main.mainContent.getVisibility() == View.VISIBLE || main.noDataLayout.getVisibility() == View.VISIBLE);
        // Let Picasso's image loads arrive before the picture is taken.
        long end = System.currentTimeMillis() + 2000;
        // A fixed two-second pause expressed through waitFor. end is captured first, so the
        // condition turns true once that moment passes.
        waitFor(() -> System.currentTimeMillis() > end);
        show(main);
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==");
        for (String text : visibleTexts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file name is the activity's simple name, so each run overwrites the last picture of
        // that screen.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
