/*
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat), which no registry serves: it only logs
 * what the app hands it and sends nothing anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    public static void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
        Log.i(TAG, "setAppChannel: channel=" + channel + " saveChannelWithCode=" + saveChannelWithCode);
    }
}
