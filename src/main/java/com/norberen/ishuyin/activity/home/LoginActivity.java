/*
 * Login screen that remembers credentials in the "logininfo" preferences file. On start it
 * restores the saved account and password when isSaveInfo is set. Both checkboxes write their
 * state back to preferences as soon as they change. Clearing "save password" also wipes the stored
 * password and unchecks and disables auto-login. Login sends account and password through
 * loginUser under a progress dialog. On success it stores the credentials if saving is checked,
 * hands the returned UserInfo to App and closes. Tapping the background or stopping the screen
 * hides the keyboard.
 */
package com.norberen.ishuyin.activity.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.util.KeyBordUtil;
import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.ishuyin.App;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.UserInfo;

import retrofit2.Call;

/**
 * 描述: 登陆
 * <p>
 */

public class LoginActivity extends BaseActivity {

    @BindView(R.id.container)
    View container;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_account)
    EditText et_account;
    @BindView(R.id.cb_save_password)
    CheckBox cb_save_password;
    @BindView(R.id.tv_save_password)
    TextView tv_save_password;
    @BindView(R.id.cb_auto_login)
    CheckBox cb_auto_login;
    @BindView(R.id.tv_auto_login)
    TextView tv_auto_login;


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Name of the preferences file used by every read and write in this class; the keys kept there
     * are isSaveInfo, account, password and isAutoLogin.
     */
    private String SP_NAME = "logininfo";

    @Override
    protected void initView() {
        // Restoring runs before the listeners are attached below, so setting the boxes here does
        // not trigger their write-back handlers.
        final boolean isSaveInfo = PreferencesUtil.getBoolean(this, SP_NAME, "isSaveInfo", false);
        if (isSaveInfo) {
            //如果保存过，在加载上次保存的账号和密码
            cb_save_password.setChecked(true);
            String account = PreferencesUtil.getString(this, SP_NAME, "account", "");
            String password = PreferencesUtil.getString(this, SP_NAME, "password", "");
            // Auto-login is enabled here only when saving is on; when saving is off the checkbox
            // keeps whatever enabled state the layout gives it.
            cb_auto_login.setEnabled(true);
            et_account.setText(account);
            et_password.setText(password);
            boolean isAutoLogin = PreferencesUtil.getBoolean(this, SP_NAME, "isAutoLogin", false);
            if (isAutoLogin) {
                //如果本地存储是时自动登陆的，更改状态
                cb_auto_login.setChecked(true);
                //TODO 暂时不实现自动登陆
            }
        } else {
            // 否则，默认不选择保存相关信息
            cb_save_password.setChecked(false);
        }

        cb_save_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.e("cb_save_password: " + isChecked);
                if (isChecked) {
                    //保存到本地
                    // 更改保存状态为true
                    PreferencesUtil.putBoolean(LoginActivity.this, SP_NAME, "isSaveInfo", true);
                    tv_save_password.setTextColor(text_green);
                    //如果保存密码选中，允许自动登陆
                    cb_auto_login.setEnabled(true);
                } else {
                    //更改保存状态为false
                    PreferencesUtil.putBoolean(LoginActivity.this, SP_NAME, "isSaveInfo", false);
                    //不再保存密码，清除已保存的密码
                    PreferencesUtil.putString(LoginActivity.this, SP_NAME, "password", "");
                    // Only the password is blanked; the saved account stays in preferences.
                    tv_save_password.setTextColor(text_gray);
                    //自动登陆禁用
                    cb_auto_login.setFocusable(false);
                    // When auto-login was checked, unchecking it here fires the auto-login
                    // listener below, which also writes isAutoLogin false and turns its label
                    // gray.
                    cb_auto_login.setChecked(false);
                    cb_auto_login.setEnabled(false);
                }

            }
        });

        cb_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.e("cb_auto_login: " + isChecked);
                //如果用户选择自动登陆，给textView添加颜色
                if (isChecked) {
                    //更改自动登陆状态
                    PreferencesUtil.putBoolean(LoginActivity.this, SP_NAME, "isAutoLogin", true);
                    tv_auto_login.setTextColor(text_green);
                } else {
                    //更改自动登陆状态
                    PreferencesUtil.putBoolean(LoginActivity.this, SP_NAME, "isAutoLogin", false);
                    tv_auto_login.setTextColor(text_gray);
                }
            }
        });
    }


    /**
     * Label colors for the checked and unchecked states, filled in by LoginActivity_ViewBinding
     * along with the views.
     */
    @BindColor(R.color.text_green)
    int text_green;
    @BindColor(R.color.text_gray)
    int text_gray;

    @Override
    protected void onStop() {
        super.onStop();
        // Hiding the keyboard on stop means leaving the screen by any route closes it, not just a
        // tap on the background.
        hideSoftKeyboard();
    }

    @OnClick(R.id.container)
    public void hideSoftKeyboard() {
        KeyBordUtil.hideSoftKeyboard(container);
    }

    @OnClick(R.id.btn_login)
    void login() {
        final String account = et_account.getText().toString();
        final String password = et_password.getText().toString();
        // An empty field stops here before the progress dialog opens, so no dialog is left
        // showing.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(account)) {
            ToastUitl.showShort("账号或密码不能为空");
            return;
        }
        // Both callbacks below close this dialog; a new result path in the listener must also call
        // stopProgressDialog or the dialog stays on screen.
        startProgressDialog("登录中...");

        Call<String> call = IShuYinApi.getInstance().getApiService().loginUser(
                account, password);
        ResultApi.execObjData(call, UserInfo.class, new ResponseListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result, String resultInfo) {
                stopProgressDialog();
                //保存信息到本地
                saveLocalRecord(account, password);
                ToastUitl.showShort("登录成功");
                App.getInstance().setUserInfo(result);
                finish();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                stopProgressDialog();
            }
        });
    }

    // 选中保存密码时，把账号和密码保存到本地
    private void saveLocalRecord(String account, String password) {
        // The checkbox is read at the moment of success, not when the button was pressed.
        if (cb_save_password.isChecked()) {
            PreferencesUtil.putString(LoginActivity.this, this.SP_NAME, "account", account);
            PreferencesUtil.putString(this, SP_NAME, "password", password);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btn_regist)
    void regist() {
        startActivity(RegisterActivity.class);
    }

    @OnClick(R.id.tv_forget_password)
    void forgetPassword() {
        startActivity(FindActivity.class);
    }


}
