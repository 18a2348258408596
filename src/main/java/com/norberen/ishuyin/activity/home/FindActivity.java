/*
 * Password recovery screen. When the find button is pressed it reads an account name and an email
 * address, and stops with a short toast if either is empty. Otherwise it sends both through the
 * findPassword call. Success shows a confirmation toast and closes the screen; failure leaves the
 * user on the form.
 */
package com.norberen.ishuyin.activity.home;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.api.IShuYinApi;

import retrofit2.Call;

/**
 * 描述: 找回密码
 * <p>
 */

public class FindActivity extends BaseActivity {

    @BindView(R.id.et_account)
    EditText et_account;
    @BindView(R.id.et_email)
    EditText et_email;

    @Override
    public int getLayoutId() {
        return R.layout.activity_find;
    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.btn_find)
    public void onFindClick() {
        String account = et_account.getText().toString();
        // The checks run in order, account first, so with both fields empty only the account
        // message appears.
        if (TextUtils.isEmpty(account)) {
            ToastUitl.showShort("请填写用户名");
            return;
        }

        String email = et_email.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUitl.showShort("请填写邮箱");
            return;
        }
        Call<String> call = IShuYinApi.getInstance().getApiService().findPassword(
                account, email);
        // Object.class is passed because the reply's data is never read; only whether onSuccess or
        // onFail runs matters.
        ResultApi.execObjData(call, Object.class, new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object result, String resultInfo) {
                ToastUitl.showShort("邮件发送成功");
                finish();
            }

            @Override
            public void onFail(int errorCode, String msg) {
            }

        });
    }

}
