/*
 * Shows the activity_vip layout with three bound click handlers; the login one opens
 * LoginActivity, and the two purchase handlers have empty bodies.
 */
package com.norberen.ishuyin.activity.mine;

import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.home.LoginActivity;

public class VIPActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initView() {

    }


    /**
     * Runs through the debounced click listener that VIPActivity_ViewBinding attaches to fl_login.
     */
    @OnClick(R.id.fl_login)
    public void loginVIP() {
        startActivity(LoginActivity.class);
    }

    @OnClick(R.id.btn_vip_baoyue)
    public void buyMonthVIP() {

    }

    @OnClick(R.id.btn_vip_jidian)
    public void buyJiDianVIP() {

    }

}
