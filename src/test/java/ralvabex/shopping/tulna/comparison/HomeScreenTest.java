/*
 * Exercises MainActivity end to end against the API server. It covers category strip taps and
 * drags, the circular attribute list with its value dialogs and chips, the two-thumb price bar,
 * the search and "more" actions that start ProductActivity, exiting with back, and returning from
 * the product screen. Helpers synthesize touches as MotionEvent sequences, read on-screen text
 * through visibleTexts, and open started activities with openStarted. Picks and prices live in
 * static fields of MainActivity and CircularFilterView, so they are reset around every test.
 * Expected names, prices and ids come from the server's data.
 */
package ralvabex.shopping.tulna.comparison;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.activity.ProductActivity;
import ralvabex.shopping.tulna.comparison.util.Extra.RangeBar.CrystalRangeSeekbar;
import ralvabex.shopping.tulna.comparison.util.Extra.circleview.CircularListView;
import unnamed.AppUtils;
import unnamed.CircularFilterView;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, done as a user would on MainActivity as the app starts it. */
public class HomeScreenTest extends AppTestCase {

    /**
     * Shared by down and up so that every event of one gesture carries the same down time.
     */
    private long downTime;

    @Before
    @After
    public void resetHomeState() {
        // Static state survives between tests in one JVM. Clearing it both before and after a test
        // stops an earlier test's picks from leaking into the next one.
        MainActivity.minPrice = "";
        MainActivity.maxPrice = "";
        CircularFilterView.selectionsByCategory.clear();
        CircularFilterView.checkedIds.clear();
        CircularFilterView.selectedCategories.clear();
        CircularFilterView.filterAdapter = null;
    }

    private MainActivity home() throws Exception {
        MainActivity main = launchToHome();
        // launchToHome returns once either layout shows, so this also waits until the best-seller
        // list has rows.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rcListBestSeller)).getChildCount() > 0);
        return main;
    }

    /**
     * For example, rupee("8999") is the rupee symbol, a space and 8999. rupees joins two such
     * values with four spaces, a dash and four spaces.
     */
    private static String rupee(String price) {
        return AppUtils.getRupeeSymbol() + " " + price;
    }

    private static String rupees(String from, String to) {
        return rupee(from) + "    -    " + rupee(to);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Puts a finger down on view at (xs[0], y) and moves it through the other xs. */
    private void down(View view, float y, float... xs) {
        // Event i is stamped 40 ms after the first. For example, down(view, y, 100, 60) sends DOWN
        // at x 100 at time t, then MOVE at x 60 at t+40, and the finger stays down until up is
        // called.
        downTime = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 40 * i, i == 0 ? ACTION_DOWN : ACTION_MOVE, xs[i], y, 0));
        }
    }

    private void up(View view, float y, float x) {
        // UP is stamped 1000 ms after the down time. Idling the looper afterwards runs work posted
        // on UP, such as click callbacks.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 1000, ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dragBar(MainActivity main, float... xs) {
        View bar = main.findViewById(R.id.rangeseekbar);
        // Half the height keeps the touch vertically inside the bar.
        down(bar, bar.getHeight() / 2f, xs);
        up(bar, bar.getHeight() / 2f, xs[xs.length - 1]);
    }

    /** The icon of the named category on the strip (the selected one shows no name). */
    private static ImageView stripIcon(MainActivity main, String name) {
        // Searches only the children currently laid out, so the named category must be on screen.
        RecyclerView strip = main.findViewById(R.id.rcListcategory);
        int i = 0;
        while (!visibleTexts(strip.getChildAt(i)).contains(name)) {
            i++;
        }
        return strip.getChildAt(i).findViewById(R.id.imgcat);
    }

    private static int pixel(ImageView image) {
        // One pixel at (5, 5) serves as a fingerprint of the loaded bitmap, so two images can be
        // compared without comparing every pixel.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5);
    }

    /** Taps the attribute at index on the circle and returns its dialog once its values show. */
    private Dialog openAttribute(MainActivity main, int index) throws Exception {
        CircularListView circle = main.findViewById(R.id.circularlist);
        View item = circle.getChildAt(index);
        // The item's centre in the circle's coordinates; a tap there is a down and an up with no
        // move between them.
        float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
        down(circle, y, x);
        up(circle, y, x);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView values = dialog.findViewById(R.id.rcList);
        // Values load after the dialog appears. Once the child count equals the adapter's count,
        // every row is laid out and child indexes match positions.
        waitFor(() -> values.getChildCount() == values.getAdapter().getItemCount());
        return dialog;
    }

    /** The values ticked in the attribute's dialog, which is then closed. */
    private List<String> ticked(MainActivity main, int attribute) throws Exception {
        Dialog dialog = openAttribute(main, attribute);
        RecyclerView values = dialog.findViewById(R.id.rcList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < values.getChildCount(); i++) {
            // Only the ticked rows' texts are collected. The dialog is then closed by its close
            // icon, so nothing is applied.
            if (((CheckBox) values.getChildAt(i).findViewById(R.id.checkbox)).isChecked()) {
                names.addAll(visibleTexts(values.getChildAt(i)));
            }
        }
        dialog.findViewById(R.id.imgclose).performClick();
        assertFalse(dialog.isShowing());
        return names;
    }

    /** Ticks the values at the rows given in the attribute's dialog and presses APPLY. */
    private void pick(MainActivity main, int attribute, int... rows) throws Exception {
        Dialog dialog = openAttribute(main, attribute);
        RecyclerView values = dialog.findViewById(R.id.rcList);
        for (int row : rows) {
            values.getChildAt(row).performClick();
        }
        // APPLY must close the dialog; the ticked rows only take effect through it.
        dialog.findViewById(R.id.routbtn).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Home with Brand Samsung picked and the max price dragged to 21482. */
    private MainActivity samsungUpTo21482() throws Exception {
        MainActivity main = home();
        // Row 0 of attribute 0 is the first brand. Dragging from the bar's right end to x 60 moves
        // the max thumb, which the price test shows settles at 21482.
        pick(main, 0, 0);
        dragBar(main, ((View) main.findViewById(R.id.rangeseekbar)).getWidth() - 1, 60);
        return main;
    }

    private List<String> chips(MainActivity main, int count) throws Exception {
        RecyclerView chips = main.findViewById(R.id.filterselectedrclist);
        // Chips appear after the picks are applied, so this waits for exactly count chips before
        // reading their texts.
        waitFor(() -> chips.getChildCount() == count);
        return visibleTexts(chips);
    }

    private List<String> productsShown(ProductActivity products, int count) throws Exception {
        RecyclerView list = products.findViewById(R.id.rcproductList);
        // Waits until the adapter holds count items and at least one row is laid out; the returned
        // texts cover only the rows on screen.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return visibleTexts(list);
    }

    @Test
    public void tappingOrScrollingToACategoryShowsItAndReloadsItsHomeData() throws Exception {
        MainActivity main = home();
        ImageView laptopsIcon = stripIcon(main, "Laptops");
        waitFor(() -> laptopsIcon.getDrawable() instanceof BitmapDrawable);
        // Remembered so the test can check that the centre image later shows the same picture as
        // this icon.
        int laptopsImage = pixel(laptopsIcon);

        laptopsIcon.performClick();
        // A product of the new category appearing in the main content shows that the reload for
        // that category has been answered.
        waitFor(() -> visibleTexts(main.mainContent).contains("Dell Inspiron 15 3520"));
        assertEquals("Laptops", main.categoryNameText.getText().toString());
        waitFor(() -> main.centerImage.getDrawable() instanceof BitmapDrawable && pixel(main.centerImage) == laptopsImage);
        // The price range and the attribute names on the circle change with the category's data.
        assertEquals(rupees("49990", "139990"), text(main, R.id.txtpricefilter));
        assertEquals(Arrays.asList("Brand", "RAM", "Processor"), visibleTexts(main.findViewById(R.id.circularlist)));

        // The fourth category has neither a name nor products yet.
        RecyclerView strip = main.findViewById(R.id.rcListcategory);
        int unnamed = 0;
        while (strip.getChildAdapterPosition(strip.getChildAt(unnamed)) % 4 != 3) unnamed++;
        strip.getChildAt(unnamed).findViewById(R.id.imgcat).performClick();
        waitFor(() -> main.noDataLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.mainContent.getVisibility());
        assertEquals("", main.categoryNameText.getText().toString());

        // Drag the strip so that Mobiles, right of the centre, comes to rest under the indicator.
        View mobiles = (View) stripIcon(main, "Mobiles").getParent().getParent();
        float from = (mobiles.getLeft() + mobiles.getRight()) / 2f;
        float to = (main.centerIndicator.getLeft() + main.centerIndicator.getRight()) / 2f;
        // The moves to from-8 and from-16 get past the touch slop. The larger steps to the
        // midpoint and then to the indicator's centre carry Mobiles under it before the finger
        // lifts.
        down(strip, 30, from, from - 8, from - 16, (from + to) / 2, to);
        up(strip, 30, to);
        waitFor(() -> strip.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && visibleTexts(main.mainContent).contains("Samsung Galaxy M34 5G"));
        assertEquals("Mobiles", main.categoryNameText.getText().toString());
        // RecyclerView keeps its scroll listeners in this private list, which is read by
        // reflection to count them.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        assertEquals(1, ((List<?>) listeners.get(strip)).size()); // one snap listener, however often laid out
    }

    @Test
    public void attributePicksShowAsChipsThatCanBeRemovedOrCleared() throws Exception {
        MainActivity main = home();
        CircularListView circle = main.findViewById(R.id.circularlist);
        assertEquals(Arrays.asList("Brand", "RAM", "Storage"), visibleTexts(circle));
        for (int i = 0; i < 3; i++) { // each item's centre lies on one circle round the view's centre
            View item = circle.getChildAt(i);
            // Doubling both sides avoids halves. For example, the left edge plus the right edge
            // minus the width is twice the item centre's x offset from the view's centre. The
            // hypotenuse of the two offsets, halved, must equal (width - itemWidth) / 2 within one
            // pixel.
            assertEquals((circle.getWidth() - item.getWidth()) / 2.0, Math.hypot(item.getLeft() + item.getRight() - circle.getWidth(),
                    item.getTop() + item.getBottom() - circle.getHeight()) / 2, 1.0);
        }

        Dialog brand = openAttribute(main, 0);
        // The decor view lists the title, the values in row order, then the APPLY label.
        assertEquals(Arrays.asList("Brand", "Samsung", "Xiaomi", "OnePlus", "Apple", "APPLY"), visibleTexts(brand.getWindow().getDecorView()));
        brand.findViewById(R.id.imgclose).performClick();
        // Rows 0 and 2 tick the first and third brands. Each becomes a chip labelled with its
        // attribute.
        pick(main, 0, 0, 2);
        assertEquals(Arrays.asList("Brand :", "Samsung", "Brand :", "OnePlus"), chips(main, 2));
        assertEquals(View.VISIBLE, main.clearFilterButton.getVisibility());
        assertEquals(Arrays.asList("Samsung", "OnePlus"), ticked(main, 0));

        ((RecyclerView) main.findViewById(R.id.filterselectedrclist)).getChildAt(0).findViewById(R.id.imgclose).performClick();
        assertEquals(Arrays.asList("Brand :", "OnePlus"), chips(main, 1));
        assertEquals(Arrays.asList("OnePlus"), ticked(main, 0));

        // Ticks row 1 of the second attribute, making two chips; the clear button then removes
        // both and hides itself.
        pick(main, 1, 1);
        chips(main, 2);
        main.clearFilterButton.performClick();
        chips(main, 0);
        assertEquals(View.GONE, main.clearFilterButton.getVisibility());
        assertEquals(new ArrayList<String>(), ticked(main, 0));
    }

    @Test
    public void priceThumbsDragWithinTheRangeAndClearRestoresIt() throws Exception {
        MainActivity main = home();
        CrystalRangeSeekbar bar = main.findViewById(R.id.rangeseekbar);
        View clear = main.findViewById(R.id.clearbtn);
        float y = bar.getHeight() / 2f;
        assertEquals(View.GONE, clear.getVisibility());

        // Grabbing the bar's right end takes the max thumb. While the finger is still down at x
        // 60, the max label already reads 21482 but the summary keeps the old range until the
        // finger lifts.
        down(bar, y, bar.getWidth() - 1, 150, 60);
        assertEquals(rupee("21482"), text(main, R.id.txtmaxprice));
        assertEquals(rupees("8999", "79900"), text(main, R.id.txtpricefilter));
        up(bar, y, 60);
        assertEquals(rupees("8999", "21482"), text(main, R.id.txtpricefilter));
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Drawing into a bitmap-backed canvas lets its shadow record the thumbs. Two circles are
        // drawn, and the second is centred where the max thumb was released, x 60.
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas); // the thumbs are drawn where they were dragged
        assertEquals(2, shadowOf(canvas).getCirclePaintHistoryCount());
        assertEquals(60f, shadowOf(canvas).getDrawnCircle(1).centerX, 0.5f);

        // The min thumb stops at the max thumb, the max thumb at the bar's end.
        dragBar(main, 0, 200, 300);
        // The drag from 0 to 300 runs the min thumb past the max thumb at 60, so it stops there
        // and both ends read 21482.
        assertEquals(rupees("21482", "21482"), text(main, R.id.txtpricefilter));
        // Dragging the max thumb from the end to x 500 brings it back to the top of the range,
        // 79900.
        dragBar(main, bar.getWidth() - 1, 500);
        assertEquals(rupees("21482", "79900"), text(main, R.id.txtpricefilter));

        clear.performClick();
        assertEquals(rupee("8999") + rupee("79900"), text(main, R.id.txtminprice) + text(main, R.id.txtmaxprice));
        assertEquals(rupees("8999", "79900"), text(main, R.id.txtpricefilter));
        assertEquals(View.GONE, clear.getVisibility());
        main.searchButton.performClick();
        // After clearing, the search intent carries an empty minprice rather than the range's
        // lower end.
        assertEquals("", shadowOf(main).getNextStartedActivity().getStringExtra("minprice"));
    }

    @Test
    public void searchShowsTheProductsOfTheCategoryPriceAndPicks() throws Exception {
        MainActivity main = samsungUpTo21482();
        // All three controls start a search with the same extras. The first two intents are
        // consumed; the last is only peeked so openStarted can open it.
        for (int id : new int[]{R.id.imgcenter, R.id.btnshowmore, R.id.btnsearchrequirment}) {
            main.findViewById(id).performClick();
            Bundle extras = (id == R.id.btnsearchrequirment ? shadowOf(main).peekNextStartedActivity()
                    : shadowOf(main).getNextStartedActivity()).getExtras();
            assertEquals("1", extras.getString("categoryid"));
            assertEquals("8999", extras.getString("minprice"));
            assertEquals("21482", extras.getString("maxprice"));
            // The picked brand, sent as its attribute id and value id.
            assertEquals("[{\"attributeId\":\"1\",\"attributeValueId\":\"11\"}]", extras.getString("filter_parameter"));
        }
        List<String> shown = productsShown(openStarted(main, ProductActivity.class), 3);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Samsung Galaxy M34 5G", "Samsung Galaxy A15", "Samsung Galaxy M14")));
    }

    @Test
    public void moreTextsShowAllBestSellersOrLatestProducts() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.textbestmore).performClick();
        Intent best = shadowOf(main).peekNextStartedActivity();
        // The flag and category id are joined with one space, for example all_best_seller and 1
        // for the first category.
        assertEquals("all_best_seller 1", best.getStringExtra("flag") + " " + best.getStringExtra("categoryid"));
        assertEquals("Samsung Galaxy M34 5G", productsShown(openStarted(main, ProductActivity.class), 5).get(0));

        main.findViewById(R.id.texttopmore).performClick();
        assertEquals("all_latest_product", shadowOf(main).peekNextStartedActivity().getStringExtra("flag"));
        // The best-seller list shows 5 products and the latest-product list shows 10.
        assertEquals("Apple iPhone 15", productsShown(openStarted(main, ProductActivity.class), 10).get(0));
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndDropsThePicks() throws Exception {
        MainActivity main = home();
        pick(main, 0, 0);
        main.onBackPressed();
        assertEquals("Touch again to exit", ShadowToast.getTextOfLatestToast());
        // Advancing the looper's clock 2100 ms passes the two-second window, so the next back
        // press only shows the toast again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes within two seconds of the last one, so the activity finishes and the
        // static picks are emptied.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(CircularFilterView.selectionsByCategory.isEmpty() && CircularFilterView.checkedIds.isEmpty()
                && CircularFilterView.selectedCategories.isEmpty());
    }

    @Test
    public void returningFromProductsKeepsPicksAndPricesOrResetsThem() throws Exception {
        MainActivity main = samsungUpTo21482();
        main.searchButton.performClick();
        // Kept so the extras of a second search after returning can be compared with these as
        // text.
        Bundle first = shadowOf(main).peekNextStartedActivity().getExtras();
        visitProducts(main);
        assertEquals(Arrays.asList("Brand :", "Samsung"), chips(main, 1));
        assertEquals(View.VISIBLE, main.clearFilterButton.getVisibility());
        assertEquals("21482", MainActivity.maxPrice);
        main.searchButton.performClick();
        assertEquals(first.toString(), shadowOf(main).peekNextStartedActivity().getExtras().toString());
        visitProducts(main);

        // A trip to the products through the best-seller "more" text, then back, clears the picks
        // and resets the prices to the range's ends, 8999 and 79900.
        main.findViewById(R.id.textbestmore).performClick();
        visitProducts(main);
        chips(main, 0);
        assertEquals(View.GONE, main.clearFilterButton.getVisibility());
        assertEquals("8999", MainActivity.minPrice);
        assertEquals("79900", MainActivity.maxPrice);
        assertEquals(new ArrayList<String>(), ticked(main, 0));
    }

    /** Opens the products main started and goes back, as Android 10+ runs it: the result comes after onStart. */
    private void visitProducts(MainActivity main) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        ProductActivity products = openStarted(main, ProductActivity.class);
        products.onBackPressed();
        host.callActivityOnRestart(main);
        host.callActivityOnStart(main);
        // Delivered after onStart and before onResume, so MainActivity's onStart runs before it
        // sees the result.
        shadowOf(main).receiveResult(products.getIntent(), shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        host.callActivityOnResume(main);
    }
}
