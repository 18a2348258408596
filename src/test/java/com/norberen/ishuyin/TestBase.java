package com.norberen.ishuyin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.net.BaseApi;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.permissions.PermissionsManager;
import com.norberen.commonlibrary.player.Player;
import com.norberen.commonlibrary.player.PlayerService;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.dao.PlayPositionHelper;
import com.norberen.ishuyin.model.UserInfo;
import com.norberen.ishuyin.utils.DataManager;
import com.norberen.ishuyin.utils.KeycodeMediaUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubserver.AudiobookServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: the stand-in server (one per JVM, on a free loopback port),
 * Wi-Fi, the player service's binder and media info for any audio URL; the app's singletons start
 * fresh in each test, as they would in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    protected static final String DEMO_USER = "demo";
    protected static final String DEMO_PASSWORD = "123456";

    protected Application app;
    protected PlayerService playerService;

    @Before
    public void setUpHost() throws Exception {
        if (System.getProperty("ishuyin.base.url") == null) {
            System.setProperty("ishuyin.base.url", AudiobookServer.start(0).baseUrl());
        }
        reset(DataManager.class, "mInstance");
        reset(Player.class, "player");
        reset(DaoHelper.class, "instance");
        reset(PlayPositionHelper.class, "mPlayPositionHelper");
        reset(KeycodeMediaUtil.class, "mInstance");
        reset(IShuYinApi.class, "sInstance");
        reset(DownloadUtil.class, "sInstance");
        reset(PermissionsManager.class, "sInstance");
        // a test that ends right after a tap leaves ButterKnife's debouncer shut for the next one
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field lastTime = ResultApi.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(null, 0);

        app = RuntimeEnvironment.getApplication();
        setWifi(true);
        playerService = Robolectric.setupService(PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), playerService.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    protected static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** What build makes while the base URL setting is url; the setting is restored after. */
    protected static <T> T builtAt(String url, Supplier<T> build) {
        String server = System.getProperty("ishuyin.base.url");
        System.setProperty("ishuyin.base.url", url == null ? server : url);
        try {
            return build.get();
        } finally {
            System.setProperty("ishuyin.base.url", server);
        }
    }

    /** From the next request on, the app's API goes to url (null: the stand-in server); the session stays. */
    protected static void apiAt(String url) throws Exception {
        Field service = BaseApi.class.getDeclaredField("mApiService");
        service.setAccessible(true);
        service.set(IShuYinApi.getInstance(), null);
        builtAt(url, IShuYinApi.getInstance()::getApiService);
    }

    /** A loopback base URL that nobody listens on. */
    protected static String closedUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    protected void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper (and lets the server and background threads answer) until cond holds. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap; ButterKnife takes the next one only after the main looper ran. */
    protected static void tap(View v) {
        v.performClick();
        idle();
    }

    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Logs the demo user in through the app's own login screen. */
    protected UserInfo login() {
        com.norberen.ishuyin.activity.home.LoginActivity login =
                Robolectric.buildActivity(com.norberen.ishuyin.activity.home.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText(DEMO_USER);
        ((TextView) login.findViewById(R.id.et_password)).setText(DEMO_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> App.getInstance().getUserInfo() != null);
        return App.getInstance().getUserInfo();
    }

    /** The activity the app started last, built and set up as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown under v, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
