/*
 * Checks how ResultApi sends server answers to a ResponseListener. Answers come from the suite's
 * test API, from loopback servers that return a fixed status and body, or from a port nothing
 * listens on. The class also covers the 301 path that forgets the user and opens login, TimeUtil's
 * time conversions, PreferencesUtil's defaults and separate files, PermissionsManager's callbacks
 * together with the settings dialog in MainActivity, and the retrofit wallpaper demo. Answer
 * records every call it receives, and told waits for that call and requires there to be exactly
 * one.
 */
package com.norberen.commonlibrary;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberen.commonlibrary.Demos.retrofit.RectrofitActivity;
import com.norberen.commonlibrary.Demos.retrofit.WallPagerApi;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.permissions.PermissionsManager;
import com.norberen.commonlibrary.permissions.PermissionsResultAction;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.commonlibrary.util.TimeUtil;
import com.norberen.ishuyin.App;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.TestBase;
import com.norberen.ishuyin.activity.MainActivity;
import com.norberen.ishuyin.activity.home.LoginActivity;
import com.norberen.ishuyin.api.ApiServices;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.Category;
import com.norberen.ishuyin.model.NovelDetail;
import com.norberen.ishuyin.model.UserInfo;
import com.norberen.ishuyin.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library rules the screens rest on, and the retrofit demo. */
public class LibraryRulesTest extends TestBase {

    /** Remembers what the listener was told. */
    static class Answer<T> implements ResponseListener<T> {
        /**
         * Counts onSuccess and onFail calls together, so told can reject a listener that was told
         * twice or was told both ways.
         */
        int calls;
        T data;
        /**
         * The raw body passed along with the parsed data. The list test checks it when the data is
         * null.
         */
        String raw;
        int code;
        String message;

        @Override
        public void onSuccess(T data, String raw) {
            calls++;
            this.data = data;
            this.raw = raw;
        }

        @Override
        public void onFail(int code, String message) {
            calls++;
            this.code = code;
            this.message = message;
        }
    }

    /**
     * The shared IShuYinApi instance, used for the normal answers of the suite's server.
     */
    private static ApiServices api() {
        return IShuYinApi.getInstance().getApiService();
    }

    /** The app's API built against a loopback port nobody listens on. */
    private static ApiServices closedApi() throws Exception {
        return apiOf(closedUrl());
    }

    private static ApiServices apiOf(String url) {
        // Builds a fresh IShuYinApi inside builtAt for the given URL rather than using the
        // singleton. This lets one call go to a loopback server or a closed port.
        return builtAt(url, () -> new IShuYinApi().getApiService());
    }

    /** The base URL of a loopback server that gives every request this status and body. */
    private static String answering(int status, String body) throws Exception {
        // Port 0 lets the OS pick a free port. The returned URL reads the real port back from the
        // server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Content-Length is the UTF-8 byte count, not the number of characters, because
            // Chinese text takes several bytes per character.
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static <T> Answer<T> told(Answer<T> answer) {
        // Waits for any call, then asserts there was exactly one. A success followed by a failure
        // therefore fails the test.
        waitFor(() -> answer.calls > 0);
        assertEquals(1, answer.calls);
        return answer;
    }

    @Test
    public void objectAnswersReachTheListenerByStatus() throws Exception {
        Answer<NovelDetail> book = new Answer<>();
        // Book 3 is expected to parse into a NovelDetail with its title and 45 chapters.
        ResultApi.execObjData(api().getNovelDetail(3), NovelDetail.class, book);
        assertEquals("西游记", told(book).data.title);
        assertEquals(45, book.data.data.size());
        // a chapter's l_url decodes to the audio address
        assertEquals(System.getProperty("ishuyin.base.url") + "audio/3_2.mp3", Util.getEncodeUrl(book.data.data.get(1).l_url));

        Answer<Object> noData = new Answer<>();
        // This answer has a message but no data object. When Object is requested, the data
        // delivered is the message string itself.
        ResultApi.execObjData(api().findPassword("demo", "demo@example.com"), Object.class, noData);
        assertEquals("重置密码的邮件已发送到 demo@example.com", told(noData).data);

        // a bean asked for where the answer holds only a message gets null, not the text
        Answer<NovelDetail> message = new Answer<>();
        ResultApi.execObjData(api().findPassword("demo", "demo@example.com"), NovelDetail.class, message);
        NovelDetail none = told(message).data;
        assertNull(none);

        // an error status, a body that is not JSON or one without statusCode: a failure
        for (String bad : new String[]{"500 oops", "200 <html>", "200 {}"}) {
            Answer<NovelDetail> unread = new Answer<>();
            ResultApi.execObjData(apiOf(answering(Integer.parseInt(bad.substring(0, 3)), bad.substring(4)))
                    .getNovelDetail(3), NovelDetail.class, unread);
            // An unreadable body is reported with code -1, the same code as a network failure.
            assertEquals(-1, told(unread).code);
        }

        Answer<NovelDetail> missing = new Answer<>();
        ResultApi.execObjData(api().getNovelDetail(999), NovelDetail.class, missing);
        // A server-side error passes its own code and message to onFail, and the message is also
        // shown as a toast.
        assertEquals(400, told(missing).code);
        assertEquals("书籍不存在", missing.message);
        assertEquals("书籍不存在", lastToast());

        Answer<NovelDetail> offline = new Answer<>();
        // The connection is refused, so onFail gets -1 with the network-error message, and that
        // message is toasted as well.
        ResultApi.execObjData(closedApi().getNovelDetail(3), NovelDetail.class, offline);
        assertEquals(-1, told(offline).code);
        assertEquals("网络异常", offline.message);
        assertEquals("网络异常", lastToast());
    }

    @Test
    public void listAnswersReachTheListenerByStatus() throws Exception {
        Answer<ArrayList<Category>> cats = new Answer<>();
        ResultApi.execListData(api().getCategoryData(), Category.class, cats);
        // The list answer parses into Category objects with their nested son_cats lists.
        assertEquals(3, told(cats).data.size());
        assertEquals("公案侠义", cats.data.get(1).son_cats.get(1).cat_name);

        Answer<ArrayList<Category>> noData = new Answer<>();
        ResultApi.execListData(api().findPassword("demo", "demo@example.com"), Category.class, noData);
        // An answer without a list still counts as success: data is null, but the raw body still
        // carries the server's message.
        assertNull(told(noData).data);
        assertTrue(noData.raw.contains("重置密码的邮件已发送到"));

        Answer<ArrayList<Category>> wrong = new Answer<>();
        // getHomeNovels(0, 0) is expected to be rejected by the server with 400.
        ResultApi.execListData(api().getHomeNovels(0, 0), Category.class, wrong);
        assertEquals(400, told(wrong).code);
        assertEquals("参数错误", lastToast());

        Answer<ArrayList<Category>> offline = new Answer<>();
        ResultApi.execListData(closedApi().getCategoryData(), Category.class, offline);
        assertEquals(-1, told(offline).code);
        assertEquals("网络异常", offline.message);

        Answer<ArrayList<Category>> error = new Answer<>();
        // An HTTP 500 is reported as -1 on the list path as well.
        ResultApi.execListData(apiOf(answering(500, "oops")).getCategoryData(), Category.class, error);
        assertEquals(-1, told(error).code);
    }

    @Test
    public void answer301ForgetsTheUserAndOpensLogin() {
        Answer<Object> object = new Answer<>();
        Answer<ArrayList<Object>> list = new Answer<>();
        // Pass 0 uses the object path and pass 1 uses the list path. Both must react to a 301 the
        // same way.
        for (int i = 0; i < 2; i++) {
            UserInfo stale = new UserInfo();
            // With the expired session hash, the test server answers the collection request with
            // 301.
            stale.skyuc_sessionhash = "expired";
            App.getInstance().setUserInfo(stale);
            // The saved user JSON is written first so the test can see the 301 wipe it to "".
            PreferencesUtil.putString(app, "userinfo", "{\"user_name\":\"demo\"}");
            if (i == 0) {
                ResultApi.execObjData(api().getCollectionList(), Object.class, object);
            } else {
                ResultApi.execListData(api().getCollectionList(), Object.class, list);
            }
            waitFor(() -> App.getInstance().getUserInfo() == null);
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals("", PreferencesUtil.getString(app, "userinfo"));
            // Moves the main looper's clock forward one second. Relogin is limited to once a
            // second, so without this the second pass's 301 would open no login screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // one relogin a second
        }
        // A 301 reaches neither onSuccess nor onFail on either path.
        assertEquals(0, object.calls + list.calls);
    }

    @Test
    public void timesAreUnixSecondsInTheLocalZone() {
        TimeZone zone = TimeZone.getDefault();
        // A fixed GMT+8 zone makes the results independent of the machine. 1700000000 seconds is
        // 2023-11-14 22:13 UTC, which is 2023-11-15 in GMT+8. Midnight on 2018-02-10 in GMT+8 is
        // 1518192000000 milliseconds. formatData takes seconds, while getTimeMillis returns
        // milliseconds.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            assertEquals("2023-11-15", TimeUtil.formatData(TimeUtil.dateFormatYMD, 1700000000L));
            assertEquals(1518192000000L, TimeUtil.getTimeMillis("2018-2-10"));
        } finally {
            // Restores the default zone so later tests are not affected.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void preferencesDefaultAndKeepFilesApart() {
        // A key that was never written returns the default passed in.
        assertTrue(PreferencesUtil.getBoolean(app, "open_wifi", true));
        PreferencesUtil.putBoolean(app, "open_wifi", false);
        assertFalse(PreferencesUtil.getBoolean(app, "open_wifi", true));

        // The form with a file name writes to "logininfo". The two-argument getString reads the
        // default file, where "account" was never set and so reads "".
        PreferencesUtil.putString(app, "logininfo", "account", "demo");
        assertEquals("demo", PreferencesUtil.getString(app, "logininfo", "account", ""));
        assertEquals("", PreferencesUtil.getString(app, "account"));
        assertFalse(PreferencesUtil.getBoolean(app, "logininfo", "isAutoLogin", false));
    }

    /**
     * Records onGranted in granted[0] and appends each denied permission in the order it is
     * reported.
     */
    private static PermissionsResultAction action(boolean[] granted, List<String> denied) {
        return new PermissionsResultAction() {
            @Override
            public void onGranted() {
                granted[0] = true;
            }

            @Override
            public void onDenied(String permission) {
                denied.add(permission);
            }
        };
    }

    @Test
    public void permissionAnswersReachTheActionsAndMainShowsSettingsDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permissions MainActivity asked for during setup, reused below to grant them all at
        // once.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        List<String> denied = new ArrayList<>();
        boolean[] granted = {false};
        PermissionsResultAction action = action(granted, denied);
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(main, action);

        PermissionsManager manager = PermissionsManager.getInstance();
        // READ_LOGS is reported denied to the action, but it must not bring up the settings
        // dialog.
        manager.notifyPermissionsChange(new String[]{Manifest.permission.READ_LOGS}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // READ_PHONE_STATE denied does bring up the dialog, whose message begins with the text
        // checked below.
        manager.notifyPermissionsChange(new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertTrue(texts(settings.getWindow().getDecorView()).get(0).startsWith("应用没有完全获取权限"));
        assertEquals(Arrays.asList(Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE), denied);

        // a second action whose permissions are all granted
        PermissionsResultAction grantedAction = action(granted, denied);
        manager.requestAllManifestPermissionsIfNecessary(main, grantedAction);
        int[] yes = new int[asked.length];
        Arrays.fill(yes, PackageManager.PERMISSION_GRANTED);
        // Granting every permission first asked for calls onGranted. denied still holds only the
        // two earlier entries.
        manager.notifyPermissionsChange(asked, yes);
        assertTrue(granted[0]);
        assertEquals(2, denied.size());
    }

    @Test
    public void retrofitDemoShowsTheWallpaperAnswers() throws Exception {
        // The demo fetches wallpapers during setup. The test waits until the list text, the raw
        // string and the image have all arrived.
        RectrofitActivity demo = Robolectric.buildActivity(RectrofitActivity.class).setup().get();
        TextView list = (TextView) demo.findViewById(R.id.tv_retrofit);
        TextView string = (TextView) demo.findViewById(R.id.tv_string);
        ImageView wall = (ImageView) demo.findViewById(R.id.img_wall);
        waitFor(() -> list.length() > 0 && string.length() > 0 && wall.getDrawable() != null);
        assertNotNull(((BitmapDrawable) wall.getDrawable()).getBitmap());
        // Splitting on the marker gives one more piece than it has matches. Three beans printed
        // with the default toString give four pieces, so 4 - 1 = 3.
        assertEquals(3, list.getText().toString().split("WallPagerBean@").length - 1);
        assertTrue(string.getText().toString().contains("\"pic_name\":\"星空\""));

        // an error status leaves the views empty
        reset(WallPagerApi.class, "sInstance");
        builtAt(answering(500, "oops"), WallPagerApi.getInstance()::getApiService);
        try {
            RectrofitActivity failed = Robolectric.buildActivity(RectrofitActivity.class).setup().get();
            // A failure sets no view that could be waited for, so the test sleeps and then idles
            // before checking that the list stays empty.
            Thread.sleep(500);
            idle();
            assertEquals(0, ((TextView) failed.findViewById(R.id.tv_retrofit)).length());
        } finally {
            // Clears the instance again, so later code does not reuse the one bound to the 500
            // server.
            reset(WallPagerApi.class, "sInstance");
        }
    }
}
