// Stand-in for Fabric (crash reporting host), which needs its servers: it only sets up the kits it
// is given, once each, with the application context.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static final List<Class<?>> setUpKits = new ArrayList<>();

    public static synchronized void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            if (!setUpKits.contains(kit.getClass())) {
                setUpKits.add(kit.getClass());
                kit.onSetup(context.getApplicationContext());
            }
        }
    }

}
