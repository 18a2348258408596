/*
 * Holds the signed-in user in the application object and passes its session hash to the API
 * singleton. A relogin broadcast clears that user and its stored copy, then opens the login
 * screen.
 */
package com.norberen.ishuyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norberen.commonlibrary.base.BaseApplication;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.ishuyin.activity.home.LoginActivity;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.UserInfo;

public class App extends BaseApplication{


    /**
     * Null until setUserInfo is given a user.
     */
    private UserInfo mUserInfo;

    public void setUserInfo(UserInfo mUserInfo) {
        // A null user clears the field but leaves the API session unchanged.
        if (mUserInfo != null){
            IShuYinApi.getInstance().setSession(mUserInfo.skyuc_sessionhash);
        }
        this.mUserInfo = mUserInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public static App getInstance(){
        // Works only after onCreate has assigned baseApplication.
        return (App) baseApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
        // A 301 answer: forget the stored user and ask for a new login.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setUserInfo(null);
                // The saved "userinfo" preference is overwritten with an empty string.
                PreferencesUtil.putString(App.this, "userinfo", "");
                // NEW_TASK is needed because this starts an activity from the application context
                // rather than from an Activity.
                startActivity(new Intent(App.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, new IntentFilter(ResultApi.ACTION_RELOGIN));
    }

}
