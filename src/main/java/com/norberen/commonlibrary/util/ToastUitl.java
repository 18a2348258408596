/*
 * Shows a short toast through the application context, so it works without an activity.
 */
package com.norberen.commonlibrary.util;

import android.widget.Toast;

import com.norberen.commonlibrary.base.BaseApplication;

public class ToastUitl {

    public static void showShort(String msg) {
        Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
