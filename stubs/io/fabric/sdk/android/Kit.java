// Stand-in for Fabric's Kit base class: a component that Fabric.with sets up.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    protected abstract void onSetup(Context context);
}
