/*
 * Collects a title, text, link and optional image URL, then shares them through the share SDK on a
 * platform picked by name. The activity and the parameters are held in fields between the calls,
 * so setShareParams must come before share. The SDK's answer comes back to this object as
 * listener, and each outcome shows a short toast; an error is also logged.
 */
package com.norberen.ishuyin.share.wxapi;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.commonlibrary.util.ToastUitl;

/**
 * Hands the content set by setShareParams to the share SDK for the chosen platform and toasts its
 * answer.
 */
public class ShareUtil implements PlatformActionListener {

    /**
     * setShareParams flag: imgUrl is a network image.
     */
    public static final int shareNetImg = 1;

    /**
     * Set once by the constructor and passed to ShareSDK.getPlatform on every share.
     */
    private Activity mActivity;
    private String mTitle;
    private String mImgUrl;
    private String mContent;
    private String mUrl;
    /**
     * Read only by share. Until setShareParams is called the strings are null and the flag is 0,
     * so no image is attached.
     */
    private int mFlag;

    public ShareUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void setShareParams(String title, String imgUrl, String content, String url, int flag) {
        this.mTitle = title;
        this.mImgUrl = imgUrl;
        this.mContent = content;
        this.mUrl = url;
        this.mFlag = flag;
    }

    public void share(String platformName) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(mTitle);
        params.setText(mContent);
        params.setUrl(mUrl);
        // The image URL is attached only when the flag equals shareNetImg (1). Any other flag,
        // such as 0, shares without an image even when imgUrl is set.
        if (mFlag == shareNetImg) {
            params.setImageUrl(mImgUrl);
        }
        Platform platform = ShareSDK.getPlatform(mActivity, platformName);
        // Setting this object as listener sends the platform's outcome to onComplete, onError or
        // onCancel below.
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform) {
        ToastUitl.showShort("分享成功");
    }

    @Override
    public void onError(Platform platform, Throwable t) {
        // Logs the platform name and the throwable so the cause is kept, because the toast carries
        // no detail.
        LogUtil.e("share to " + platform.getName() + " failed: " + t);
        ToastUitl.showShort("分享失败");
    }

    @Override
    public void onCancel(Platform platform) {
        ToastUitl.showShort("取消分享");
    }
}
