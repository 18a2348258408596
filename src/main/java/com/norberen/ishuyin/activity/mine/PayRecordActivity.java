/*
 * Shows the activity_pay_record layout and does nothing else, because initView is empty.
 */
package com.norberen.ishuyin.activity.mine;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.ishuyin.R;

/**
 * 支付记录
 */
public class PayRecordActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_record;
    }

    @Override
    protected void initView() {

    }
}
