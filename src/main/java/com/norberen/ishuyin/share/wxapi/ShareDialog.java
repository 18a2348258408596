/*
 * Bottom sheet for sharing to four platforms. The constructor inflates dialog_share, wraps it in a
 * BottomInDialog and registers this object as click listener on the four platform rows and the
 * cancel button. onClick turns each row into a ShareSDK platform name and passes it to
 * ShareUtil.share. setShareParams hands title, image, text, link and flag to the same ShareUtil,
 * so they apply to the shares that follow.
 */
package com.norberen.ishuyin.share.wxapi;

import android.app.Activity;
import android.view.View;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norberen.commonlibrary.widget.BottomInDialog;
import com.norberen.ishuyin.R;

public class ShareDialog implements View.OnClickListener {
    private BottomInDialog shareDialog;
    private Activity mActivity;
    private ShareUtil mShareUtil;

    public ShareDialog(Activity activity) {
        this.mActivity = activity;
        mShareUtil = new ShareUtil(activity);
        // Inflated without a parent; BottomInDialog receives the view as its content.
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.dialog_share, null);
        shareDialog = new BottomInDialog(mActivity, rootView);
        rootView.findViewById(R.id.ll_wx).setOnClickListener(this);
        rootView.findViewById(R.id.ll_wx_moments).setOnClickListener(this);
        rootView.findViewById(R.id.ll_zqone).setOnClickListener(this);
        rootView.findViewById(R.id.ll_qq).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A platform row only starts a share and leaves the dialog open; only the cancel button
        // closes it.
        switch (v.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
            case R.id.ll_qq:
                mShareUtil.share(QQ.NAME);
                break;
            case R.id.ll_wx:
                mShareUtil.share(Wechat.NAME);
                break;
            case R.id.ll_wx_moments:
                mShareUtil.share(WechatMoments.NAME);
                break;
            case R.id.ll_zqone:
                mShareUtil.share(QZone.NAME);
                break;
        }
    }
    public void setShareParams(String title, String imgUrl, String content, String mUrl, int flag){
        mShareUtil.setShareParams(title, imgUrl, content, mUrl, flag);
    }

    /**
     * Does nothing if the dialog is already hidden.
     */
    public void dismiss() {
        if (shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    public void show() {
        // Guarded so a second show on a visible dialog does nothing.
        if (shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.show();
        }
    }
}
