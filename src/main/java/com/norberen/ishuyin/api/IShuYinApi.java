/*
 * Lazily creates one shared API client bound to BASE_URL and holds the session value that
 * getHeadSession returns to BaseApi; that value is empty until setSession is called.
 */
package com.norberen.ishuyin.api;

import com.norberen.commonlibrary.net.BaseApi;

public class IShuYinApi extends BaseApi<ApiServices> {

    private String sessionhash = "";

    public IShuYinApi() {
        super(ApiServices.BASE_URL);
    }

    private static IShuYinApi sInstance;

    /**
     * Checks again inside the lock so that two threads racing on the first call do not each
     * construct a client.
     */
    public static IShuYinApi getInstance() {
        if (sInstance == null) {
            synchronized (IShuYinApi.class) {
                if (sInstance == null) {
                    sInstance = new IShuYinApi();
                }
            }
        }
        return sInstance;
    }

    public void setSession(String sessionhash){
        this.sessionhash = sessionhash;
    }

    @Override
    public String getHeadSession() {
        return sessionhash;
    }
}
