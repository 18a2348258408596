/*
 * Runs the account tab: initView copies the logged-in user's name, points and money from the
 * application object into text views, and it runs again whenever the tab is shown. Six buttons
 * share one click handler, which opens a record, VIP or settings screen or logs out. Logging out
 * sends a request whose callback clears the session and stored login data, while the fragment
 * itself clears the in-memory user and asks MainActivity to reset the home tab. Tapping the avatar
 * offers a gender choice that only swaps the displayed picture.
 */
package com.norberen.ishuyin.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseFragment;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.ishuyin.App;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.MainActivity;
import com.norberen.ishuyin.activity.mine.MessageRecordActivity;
import com.norberen.ishuyin.activity.mine.PayRecordActivity;
import com.norberen.ishuyin.activity.mine.PlayRecordActivity;
import com.norberen.ishuyin.activity.mine.SettingActivity;
import com.norberen.ishuyin.activity.mine.VIPActivity;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.UserInfo;

import retrofit2.Call;

public class MineFragment extends BaseFragment {

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_coin)
    TextView tv_coin;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_point)
    TextView tv_point;
    @BindView(R.id.img_user)
    ImageView img_user;
    /**
     * Set in initView and used later by the logout callback and the avatar dialog, so those need
     * initView to have run first.
     */
    private Activity mActivity;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        mActivity = getActivity();
        //获取本地用户信息
        UserInfo userInfo = App.getInstance().getUserInfo();
        // A null user means nobody is logged in, and the text views then keep whatever they
        // already show; tv_coin receives user_point and tv_point receives pay_point.
        if (userInfo != null) {
            tv_name.setText(userInfo.user_name);
            tv_coin.setText(userInfo.user_point);
            tv_point.setText(userInfo.pay_point);
            tv_money.setText(userInfo.user_money);
        }
    }

    // The tab is added once and then only shown: the user who logged in since may be another.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initView();
        }
    }

    @OnClick({R.id.btn_play_record, R.id.btn_pay_record, R.id.btn_vip, R.id.btn_setting, R.id.btn_message, R.id.btn_exit_logins})
    public void onItemClick(View v) {
        // Each id listed in the annotation has a case, and any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_play_record:
                startActivity(PlayRecordActivity.class);
                break;
            case R.id.btn_pay_record:
                startActivity(PayRecordActivity.class);
                break;
            case R.id.btn_vip:
                startActivity(VIPActivity.class);
                break;
            case R.id.btn_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.btn_message:
                startActivity(MessageRecordActivity.class);
                break;
            case R.id.btn_exit_logins:
                exitLogin();
                break;
        }
    }

    /**
     * 注销登录
     */
    private void exitLogin() {
        Call<String> stringCall = IShuYinApi.getInstance().getApiService().logOut();
        ResultApi.execObjData(stringCall, Object.class, new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object message, String jsonStr) {
                // Session, auto-login flag and stored user info are reset, on failure too.
                LogUtil.e("exit onSuccess");
                //清除本地session
                IShuYinApi.getInstance().setSession("");
                //清除自动登录状态
                PreferencesUtil.putBoolean(mActivity, "logininfo", "isAutoLogin", false);
                //清除本地用户信息
                PreferencesUtil.putString(mActivity, "userinfo", "");
            }

            @Override
            public void onFail(int errorCode, String msg) {
                LogUtil.e("exit onFail msg:" + msg);
                // logged out here all the same: nothing may log the user back in at the next start
                onSuccess(null, msg);
            }
        });
        //清除本地用户信息
        App.getInstance().setUserInfo(null);
        //重置首页
        MainActivity activity = (MainActivity) getActivity();
        activity.resetMain();
    }

    @OnClick(R.id.img_user)
    public void selectAvator() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择性别");
        final String[] genders = {"男", "女"};
        builder.setItems(genders, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Drawable drawable = null;
                // Choice 0 gives the boy picture and any other index the girl one; the choice is
                // only drawn into img_user and is not stored.
                if (which == 0) {
                    drawable = mActivity.getResources().getDrawable(R.drawable.ic_avator_boy);
                } else {
                    drawable = mActivity.getResources().getDrawable(R.drawable.ic_avator_girl);
                }
                img_user.setImageDrawable(drawable);
            }
        });
        AlertDialog alertDialog = builder.create();
        // The background is set on the created dialog's window before show, so the dialog appears
        // transparent from its first frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }
}
