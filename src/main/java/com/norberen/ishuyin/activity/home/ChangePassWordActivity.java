/*
 * Screen for changing the password; it supplies the activity_change_pass_word layout to
 * BaseActivity and its initView sets nothing up.
 */
package com.norberen.ishuyin.activity.home;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.ishuyin.R;

/**
 * 描述: 更改密码
 *
 */

public class ChangePassWordActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pass_word;
    }
    @Override
    protected void initView() {

    }
}
