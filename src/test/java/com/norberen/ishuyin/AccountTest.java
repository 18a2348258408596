/*
 * Exercises the account flows through Robolectric against the test server: registration, login
 * with its field checks and remembered account, the 我的 tab's figures and buttons, and logout,
 * including logout while the server is unreachable. It also covers finding a password, the
 * once-a-second relogin on a 301 answer, and auto-login when MainActivity starts. The shared state
 * checked throughout is App's current user, IShuYinApi's session header and two preference files:
 * "logininfo" for the saved account and switches, and the default file for the saved user JSON.
 * Steps within each test depend on earlier ones, so their order matters.
 */
package com.norberen.ishuyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.ishuyin.activity.MainActivity;
import com.norberen.ishuyin.activity.home.FindActivity;
import com.norberen.ishuyin.activity.home.LoginActivity;
import com.norberen.ishuyin.activity.home.RegisterActivity;
import com.norberen.ishuyin.activity.mine.MessageRecordActivity;
import com.norberen.ishuyin.activity.mine.PayRecordActivity;
import com.norberen.ishuyin.activity.mine.PlayRecordActivity;
import com.norberen.ishuyin.activity.mine.SettingActivity;
import com.norberen.ishuyin.activity.mine.VIPActivity;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 我的 tab, login / register / find password and the relogin broadcast, auto-login.
 */
public class AccountTest extends TestBase {

    /**
     * Sets the text directly, as if it had been typed, without any key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started intent, so each call sees the one after it, and returns its class
     * name.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps 我的 while logged out, logs in on the login screen it opens, and returns the result. */
    private static View mineAfterLogin(MainActivity main, String name, String password) {
        // With no user logged in, tapping 我的 starts login for a result instead of showing the tab.
        tap(main, R.id.nav_mine);
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
        type(login, R.id.et_account, name);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        waitFor(() -> App.getInstance().getUserInfo() != null);
        // The result is RESULT_CANCELED, yet the tab is still expected to appear, because a user
        // is now set in App.
        shadowOf(main).receiveResult(forLogin.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAB-3") != null);
        return main.getSupportFragmentManager().findFragmentByTag("TAB-3").getView();
    }

    @Test
    public void mineTabNeedsLoginShowsFiguresOpensScreensAndLogsOut() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The nanoTime suffix keeps the name unique between runs, since the server rejects a name
        // that is already registered.
        String other = "mine" + System.nanoTime();
        type(reg, R.id.et_rigist_name, other);
        type(reg, R.id.et_rigist_password, "pw");
        type(reg, R.id.et_rigist_pwd_confirm, "pw");
        tap(reg, R.id.btn_regist);
        waitFor(() -> App.getInstance().getUserInfo() != null);
        // Clears the user the registration logged in, so MainActivity starts logged out.
        App.getInstance().setUserInfo(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = mineAfterLogin(main, DEMO_USER, DEMO_PASSWORD);
        assertTrue(v.isShown());
        assertEquals("demo", text(v, R.id.tv_name));
        // The demo account is expected to show 100 coins, 20 points and 0.00 money.
        assertEquals("100", text(v, R.id.tv_coin));
        assertEquals("20", text(v, R.id.tv_point));
        assertEquals("0.00", text(v, R.id.tv_money));

        int[] buttons = {R.id.btn_play_record, R.id.btn_pay_record, R.id.btn_vip, R.id.btn_setting, R.id.btn_message};
        Class<?>[] screens = {PlayRecordActivity.class, PayRecordActivity.class, VIPActivity.class,
                SettingActivity.class, MessageRecordActivity.class};
        // Button i must open screens[i], so the two arrays have to stay aligned.
        for (int i = 0; i < buttons.length; i++) {
            tap(main, buttons[i]);
            assertEquals(screens[i].getName(), started(main));
        }

        tap(main, R.id.img_user);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the avatar dialog is expected to set the girl avatar.
        dialog.getListView().performItemClick(null, 1, 1);
        waitFor(() -> true);
        assertEquals(R.drawable.ic_avator_girl,
                shadowOf(((ImageView) v.findViewById(R.id.img_user)).getDrawable()).getCreatedFromResId());

        // Sets auto-login and a saved user beforehand, so the test can see logout clear them.
        PreferencesUtil.putBoolean(main, "logininfo", "isAutoLogin", true);
        PreferencesUtil.putString(main, "userinfo", "{\"user_name\":\"demo\"}");
        tap(main, R.id.btn_exit_logins);
        assertNull(App.getInstance().getUserInfo());
        // Logout switches to the first tab, nav_choose, and shows TAB-0 in place of the 我的 view.
        assertTrue(((RadioButton) main.findViewById(R.id.nav_choose)).isChecked());
        assertFalse(v.isShown());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TAB-0").getView().isShown());
        // The session header is cleared asynchronously, so the test waits for it to become empty.
        waitFor(() -> IShuYinApi.getInstance().getHeadSession().isEmpty());
        assertFalse(PreferencesUtil.getBoolean(main, "logininfo", "isAutoLogin", true));
        assertEquals("", PreferencesUtil.getString(main, "userinfo"));

        // Another user logging in sees their own figures.
        assertTrue(mineAfterLogin(main, other, "pw").isShown());
        // v is still the same 我的 view, now filled in with the second user's figures.
        assertEquals(other, text(v, R.id.tv_name));
        assertEquals("0", text(v, R.id.tv_coin));

        // logging out with the server out of reach forgets the session all the same
        PreferencesUtil.putBoolean(main, "logininfo", "isAutoLogin", true);
        // Points the API at a closed port. Logout must still clear auto-login and the session
        // header.
        apiAt(closedUrl());
        tap(main, R.id.btn_exit_logins);
        waitFor(() -> !PreferencesUtil.getBoolean(main, "logininfo", "isAutoLogin", true));
        assertEquals("", IShuYinApi.getInstance().getHeadSession());
    }

    @Test
    public void loginChecksFieldsAndServerAndRemembersAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox save = login.findViewById(R.id.cb_save_password);
        CheckBox auto = login.findViewById(R.id.cb_auto_login);
        type(login, R.id.et_account, DEMO_USER);
        tap(login, R.id.btn_login);
        // An empty password is rejected before any server call, so the toast is checked without
        // waiting.
        assertEquals("账号或密码不能为空", lastToast());

        type(login, R.id.et_password, "wrong");
        tap(login, R.id.btn_login);
        // A wrong password is rejected by the server, so its toast arrives asynchronously and no
        // user is set.
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertNull(App.getInstance().getUserInfo());

        // Auto-login stays disabled until "remember password" is checked.
        assertFalse(auto.isEnabled());
        save.performClick();
        assertTrue(auto.isEnabled());
        auto.performClick();
        type(login, R.id.et_password, DEMO_PASSWORD);
        tap(login, R.id.btn_login);
        waitFor(() -> App.getInstance().getUserInfo() != null);
        assertEquals("demo", App.getInstance().getUserInfo().user_name);
        assertTrue(login.isFinishing());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen restores the account, the password and both checkboxes from
        // "logininfo".
        assertEquals(DEMO_USER, text(again.getWindow().getDecorView(), R.id.et_account));
        assertEquals(DEMO_PASSWORD, text(again.getWindow().getDecorView(), R.id.et_password));
        CheckBox save2 = again.findViewById(R.id.cb_save_password);
        CheckBox auto2 = again.findViewById(R.id.cb_auto_login);
        assertTrue(save2.isChecked() && auto2.isChecked() && auto2.isEnabled());
        assertTrue(PreferencesUtil.getBoolean(again, "logininfo", "isAutoLogin", false));

        // The switch rule: dropping "remember" drops and disables auto-login, and stores both off.
        save2.performClick();
        assertFalse(auto2.isChecked() || auto2.isEnabled());
        assertFalse(PreferencesUtil.getBoolean(again, "logininfo", "isAutoLogin", true));
        assertFalse(PreferencesUtil.getBoolean(again, "logininfo", "isSaveInfo", true));
        // The password is stored as "" rather than removed; with the null default, a removed key
        // would read as null.
        assertEquals("", PreferencesUtil.getString(again, "logininfo", "password", null));
    }

    @Test
    public void registerChecksInputInOrderThenServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Input is checked in this order: name, password, matching confirmation, and only then the
        // server.
        tap(login, R.id.btn_regist);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.et_rigist_password, "pw");
        tap(reg, R.id.btn_regist);
        assertEquals("请填写用户名", lastToast());
        type(reg, R.id.et_rigist_name, DEMO_USER);
        // The name is filled in and the password emptied to reach the second check.
        type(reg, R.id.et_rigist_password, "");
        tap(reg, R.id.btn_regist);
        assertEquals("请填写密码", lastToast());
        type(reg, R.id.et_rigist_password, "pw1");
        type(reg, R.id.et_rigist_pwd_confirm, "pw2");
        tap(reg, R.id.btn_regist);
        assertEquals("两次输入的密码不一致", lastToast());

        type(reg, R.id.et_rigist_pwd_confirm, "pw1");
        tap(reg, R.id.btn_regist);
        // DEMO_USER already exists, so the server refuses it and no user is set.
        waitFor(() -> "该用户名已被注册".equals(lastToast()));
        assertNull(App.getInstance().getUserInfo());

        String name = "reg" + System.nanoTime();
        type(reg, R.id.et_rigist_name, name);
        tap(reg, R.id.btn_regist);
        waitFor(() -> App.getInstance().getUserInfo() != null);
        assertEquals(name, App.getInstance().getUserInfo().user_name);
        // A successful registration opens MainActivity and finishes the register screen.
        assertEquals(MainActivity.class.getName(), started(reg));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void findPasswordNeedsNameAndMatchingMail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_forget_password);
        FindActivity find = next(login, FindActivity.class);
        // The name is checked before the email.
        tap(find, R.id.btn_find);
        assertEquals("请填写用户名", lastToast());
        type(find, R.id.et_account, DEMO_USER);
        tap(find, R.id.btn_find);
        assertEquals("请填写邮箱", lastToast());
        type(find, R.id.et_email, "other@example.com");
        tap(find, R.id.btn_find);
        // A mismatch leaves the screen open, while success below finishes it with a toast.
        waitFor(() -> "用户名与邮箱不匹配".equals(lastToast()));
        assertFalse(find.isFinishing());
        type(find, R.id.et_email, "demo@example.com");
        tap(find, R.id.btn_find);
        waitFor(find::isFinishing);
        assertEquals("邮件发送成功", lastToast());
    }

    @Test
    public void answer301OpensLoginOncePerSecond() {
        UserInfo stale = new UserInfo();
        stale.user_name = DEMO_USER;
        stale.skyuc_sessionhash = "expired";
        App.getInstance().setUserInfo(stale);
        PreferencesUtil.putString(app, "userinfo", "{\"user_name\":\"demo\"}");
        // Opening the messages screen with the expired hash gets a 301, which clears the user and
        // the saved JSON and opens login.
        MessageRecordActivity messages = Robolectric.buildActivity(MessageRecordActivity.class).setup().get();
        waitFor(() -> App.getInstance().getUserInfo() == null);
        assertEquals("", PreferencesUtil.getString(app, "userinfo"));
        Intent relogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());

        // A second 301 within the second sends no broadcast; one after it does.
        ViewGroup tabs = messages.findViewById(R.id.content);
        // The second tab loads within the same second. Even after a real one-second wait, no login
        // opens, so the limit is measured on the main looper's clock.
        tabs.getChildAt(1).performClick();
        waitFor(() -> messages.getSupportFragmentManager().findFragmentByTag("TITLE-1") != null);
        sleepAndIdle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advancing the looper clock by one second lets the third tab's 301 open login again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tabs.getChildAt(2).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Loops inside waitFor until the wall clock passes end.
     */
    private static void sleepAndIdle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void autoLoginFromSavedUserOrSavedAccount() {
        PreferencesUtil.putString(app, "userinfo", "{\"user_name\":\"saved\",\"skyuc_sessionhash\":\"h1\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        UserInfo user = App.getInstance().getUserInfo();
        // A saved user alone does not log in while isAutoLogin is false.
        assertNull(user);

        PreferencesUtil.putBoolean(app, "logininfo", "isAutoLogin", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("saved", App.getInstance().getUserInfo().user_name);
        // With auto-login on, the saved user is restored and its hash becomes the session header.
        assertEquals("h1", IShuYinApi.getInstance().getHeadSession());

        App.getInstance().setUserInfo(null);
        // Clears the saved user but leaves the saved account and password, so MainActivity logs in
        // over the network.
        PreferencesUtil.putString(app, "userinfo", "");
        PreferencesUtil.putString(app, "logininfo", "account", DEMO_USER);
        PreferencesUtil.putString(app, "logininfo", "password", DEMO_PASSWORD);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> App.getInstance().getUserInfo() != null);
        // The figure comes from the server's answer, and the fresh session header is longer than
        // 10 characters.
        assertEquals("100", App.getInstance().getUserInfo().user_point);
        assertTrue(IShuYinApi.getInstance().getHeadSession().length() > 10);
    }
}
