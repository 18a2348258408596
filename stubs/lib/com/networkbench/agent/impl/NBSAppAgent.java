/*
 * Stand-in for the Tingyun app agent (com.networkbench.agent.impl), which no registry serves: it
 * checks no licence key, only logs that it was started, and sends nothing anywhere.
 */
package com.networkbench.agent.impl;

import android.content.Context;
import android.util.Log;

public class NBSAppAgent {

    private static final String TAG = "NBSAppAgent";
    private boolean mLocationServiceEnabled;

    private NBSAppAgent() {
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        mLocationServiceEnabled = enabled;
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start: " + context.getPackageName() + " locationService=" + mLocationServiceEnabled);
    }
}
