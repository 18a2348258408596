/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves: hands out a Platform by name
 * (QQ.NAME, Wechat.NAME, ...) that logs what it is asked to share and reports back to its listener.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}
