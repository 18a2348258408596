/*
 * A lazily created, process-wide client that binds BaseApi to WallPagerService at a fixed server
 * address. getInstance uses double-checked locking, so the instance is created only on the first
 * call and is shared by every caller after that.
 */
package com.norberen.commonlibrary.Demos.retrofit;

import com.norberen.commonlibrary.net.BaseApi;

public class WallPagerApi extends BaseApi<WallPagerService> {
    private static WallPagerApi sInstance;
    public WallPagerApi() {
        super("http://www.wallpaper-server.example:6080/");
    }

    public static WallPagerApi getInstance() {
        if (null == sInstance) {
            synchronized (WallPagerApi.class) {
                if (null == sInstance) {
                    sInstance = new WallPagerApi();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected String getHeadSession() {
        return "";
    }

}
