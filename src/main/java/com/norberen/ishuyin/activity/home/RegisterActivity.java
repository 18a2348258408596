/*
 * Registration screen. The register button checks that a name and a password were entered and that
 * the password matches its confirmation, stopping at the first failure with a toast. It then sends
 * name, password and email through registUser. On success the returned UserInfo is stored in App,
 * MainActivity is opened and this screen finishes. The protocol link only shows a short toast.
 */
package com.norberen.ishuyin.activity.home;

import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.ishuyin.App;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.MainActivity;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.UserInfo;

import retrofit2.Call;

/**
 * 描述: 注册页面
 * <p>
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_rigist_name)
    EditText et_name;
    @BindView(R.id.et_rigist_email)
    EditText et_email;
    @BindView(R.id.et_rigist_password)
    EditText et_password;
    @BindView(R.id.et_rigist_pwd_confirm)
    EditText et_pwd_confirm;


    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.btn_regist)
    public void regist() {
        String name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUitl.showShort("请填写用户名");
            return;
        }
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUitl.showShort("请填写密码");
            return;
        }
        String pwdConfirm = et_pwd_confirm.getText().toString();
        // The comparison is exact, so a trailing space in one field fails it. An empty
        // confirmation could only match an empty password, which was already rejected above.
        if (!password.equals(pwdConfirm)) {
            ToastUitl.showShort("两次输入的密码不一致");
            return;
        }
        // Email is not checked and may be sent empty.
        String email = et_email.getText().toString();

        Call<String> call = IShuYinApi.getInstance().getApiService().registUser(
                name, password, email);
        ResultApi.execObjData(call, UserInfo.class, new ResponseListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result, String resultInfo) {
                ToastUitl.showShort("注册成功");
                App.getInstance().setUserInfo(result);
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Failure is logged under the "devlog" tag with the message, and the user stays on
                // the filled-in form.
                Log.e("devlog", "regist onFail: " + msg);
            }
        });
    }

    @OnClick(R.id.regist_protocal)
    public void goProtocal() {
        Toast.makeText(this, "goProtocal", Toast.LENGTH_SHORT).show();
    }

}
