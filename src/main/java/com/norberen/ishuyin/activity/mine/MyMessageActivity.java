/*
 * A form for sending a feedback message of one of four types. initView takes the starting type
 * from the intent. The type row opens a bottom dialog with a wheel for changing the type. The
 * submit button checks title and content, then sends type, title, content and an empty fourth
 * argument through addFeedBack. The TYPE_ constants are indices into TYPE_NAMES, and
 * MessageRecordActivity also uses them to create its fragments.
 */
package com.norberen.ishuyin.activity.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.commonlibrary.widget.BottomInDialog;
import com.norberen.commonlibrary.widget.WheelView;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.api.IShuYinApi;

import java.util.Arrays;

import retrofit2.Call;

/**
 * 我的咨询
 */
public class MyMessageActivity extends BaseActivity {
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.et_content)
    EditText et_content;

    private BottomInDialog mBottomInDialog;
    /**
     * Index i names type i, so the order must match the TYPE_ constants.
     */
    private static final String[] TYPE_NAMES = new String[]{
            "咨询", "留言", "报错", "求书"
    };
    public static final int TYPE_ZIXUN = 0;
    public static final int TYPE_LIUYAN = 1;
    public static final int TYPE_BAOCUO = 2;
    public static final int TYPE_QIUSHU = 3;
    /**
     * The type sent with the message, set by initView and replaced when the wheel's OK button is
     * pressed.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initView() {
        // The "type" extra defaults to TYPE_ZIXUN and must be one of the four types, because it
        // indexes TYPE_NAMES directly.
        type = getIntent().getIntExtra("type", TYPE_ZIXUN);
        tv_type.setText(TYPE_NAMES[type]);

    }
    private void initWeelView() {
        // The dialog is built once and reused. The wheel's starting selection comes from type at
        // that first build, and later openings keep the wheel's last position.
        if (mBottomInDialog == null) {
            View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            final WheelView wv = (WheelView) outerView.findViewById(R.id.mWheelView);
            outerView.findViewById(R.id.wheel_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomInDialog.dismiss();
                }
            });
            outerView.findViewById(R.id.wheel_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wheel holds exactly the four TYPE_NAMES entries, so the selected index
                    // is a valid type and a valid index into TYPE_NAMES.
                    type = wv.getSeletedIndex();
                    tv_type.setText(TYPE_NAMES[type]);
                    mBottomInDialog.dismiss();
                }
            });
            wv.setItems(Arrays.asList(TYPE_NAMES));
            wv.setOffset(type);
            wv.setSeletion(type);
            mBottomInDialog = new BottomInDialog(this, outerView);
        }
        mBottomInDialog.show();
    }

    @OnClick(R.id.ll_type)
    public void typeChoose() {
        initWeelView();
    }

    @OnClick(R.id.tv_up)
    public void up() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();

        // Title is checked before content, so when both are empty only the title message is shown.
        if (TextUtils.isEmpty(title)) {
            ToastUitl.showShort("标题不能为空");
        } else if (TextUtils.isEmpty(content)) {
            ToastUitl.showShort("内容不能为空");
        } else {
            Call<String> call = IShuYinApi.getInstance().getApiService().addFeedBack(type, title, content, "");
            ResultApi.execObjData(call, String.class, new ResponseListener<String>() {
                @Override
                public void onSuccess(String result, String jsonStr) {
                    // Fields are cleared only on success and type is left as it was, so the next
                    // message keeps the same type. The toast shows the result string returned for
                    // the call.
                    et_title.setText("");
                    et_content.setText("");
                    ToastUitl.showShort(result);
                }

                @Override
                public void onFail(int code, String msg) {

                }
            });

        }
    }
}
