package com.norberen.ishuyin;

import com.norberen.commonlibrary.base.BaseApplication;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.UserInfo;

public class App extends BaseApplication{


    private UserInfo mUserInfo;

    public void setUserInfo(UserInfo mUserInfo) {
        // A null user leaves the API session unchanged and only clears the stored user.
        if (mUserInfo != null){
            IShuYinApi.getInstance().setSession(mUserInfo.skyuc_sessionhash);
        }
        this.mUserInfo = mUserInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * The cast holds only after onCreate has assigned baseApplication.
     */
    public static App getInstance(){
        return (App) baseApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
    }

}
