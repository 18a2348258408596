/*
 * Returns the display width in pixels, taken from the context's resource display metrics.
 */
package com.norberen.commonlibrary.util;

import android.content.Context;

public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
