/*
 * Shows the book title from the "title" extra. On send it posts the typed text as a TYPE_LIUYAN
 * feedback under that title, with an empty last argument. On success it toasts the server's reply
 * and closes. On failure the dialog stays open with the text still in place.
 */
package com.norberen.ishuyin.activity.comments;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.mine.MyMessageActivity;
import com.norberen.ishuyin.api.IShuYinApi;

import retrofit2.Call;

/**
 * 评论对话框：评论以留言的形式提交，标题为书名
 */
public class CommentDialogActivity extends BaseActivity {
    @BindView(R.id.tv_comment_title)
    TextView tv_comment_title;
    @BindView(R.id.et_comment)
    EditText et_comment;

    private String title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_dialog;
    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        tv_comment_title.setText(title);
    }

    @OnClick(R.id.btn_send)
    public void send() {
        String content = et_comment.getText().toString();
        // Only zero-length text is blocked; text made only of spaces is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUitl.showShort("内容不能为空");
        } else {
            Call<String> call = IShuYinApi.getInstance().getApiService()
                    .addFeedBack(MyMessageActivity.TYPE_LIUYAN, title, content, "");
            ResultApi.execObjData(call, String.class, new ResponseListener<String>() {
                @Override
                public void onSuccess(String result, String jsonStr) {
                    ToastUitl.showShort(result);
                    // The dialog closes only after success, so a failed send can be tried again
                    // without retyping.
                    finish();
                }

                @Override
                public void onFail(int errorCode, String msg) {
                }
            });
        }
    }
}
