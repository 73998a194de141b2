// Stand-in for Fabric's io.fabric.sdk.android.Kit: a service that Fabric.with starts once.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    /** Called once, by the first Fabric.with that names the kit, with the application context. */
    protected abstract void onStart(Context context);
}
