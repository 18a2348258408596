/*
 * Shows one feedback message together with its reply, if it has one. initView reads a serialized
 * MessageFeekBack from the "content" intent extra. It fills the title bar and the sender's time,
 * name and content, then makes reply_container visible and fills it only when the message carries
 * a MessageReply. The view fields it writes to are assigned by MessageDetailActivity_ViewBinding.
 */
package com.norberen.ishuyin.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.util.TimeUtil;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.model.MessageFeekBack;
import com.norberen.ishuyin.model.MessageReply;
import com.norberen.ishuyin.widget.CustomTitleBar;

/**
 * 消息详情页
 */
public class MessageDetailActivity extends BaseActivity {
    @BindView(R.id.mCustomTitleBar)
    CustomTitleBar mCustomTitleBar;
    @BindView(R.id.me_img)
    ImageView me_img;
    @BindView(R.id.reply_img)
    ImageView reply_img;
    @BindView(R.id.me_name)
    TextView me_name;
    @BindView(R.id.reply_name)
    TextView reply_name;
    @BindView(R.id.me_content)
    TextView me_content;
    @BindView(R.id.reply_content)
    TextView reply_content;
    @BindView(R.id.me_time)
    TextView me_time;
    @BindView(R.id.reply_time)
    TextView reply_time;
    @BindView(R.id.reply_container)
    View reply_container;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initView() {

        // Precondition: the caller must put a MessageFeekBack under "content", because its fields
        // are read without any check.
        MessageFeekBack mMessageFeekBack= (MessageFeekBack) getIntent().getSerializableExtra("content");
        mCustomTitleBar.setTitle(mMessageFeekBack.msg_title);

        // The sender's time and the reply time both go through TimeUtil.formatData with the same
        // year-month-day pattern.
        me_time.setText(TimeUtil.formatData(TimeUtil.dateFormatYMD,mMessageFeekBack.msg_time));
        me_name.setText(mMessageFeekBack.user_name);
        me_content.setText(mMessageFeekBack.msg_content);

        MessageReply mMessageReply= mMessageFeekBack.mMessageReply;
        // When there is no reply, the reply block keeps the visibility it has in the layout.
        if (mMessageReply!=null) {
            reply_container.setVisibility(View.VISIBLE);
            reply_time.setText(TimeUtil.formatData(TimeUtil.dateFormatYMD,mMessageReply.msg_time));
            // An empty reply name is skipped, so reply_name keeps the text the layout gives it.
            if (!TextUtils.isEmpty(mMessageReply.user_name))
                reply_name.setText(mMessageReply.user_name);
            reply_content.setText(mMessageReply.msg_content);
        }
    }

}
