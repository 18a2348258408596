package com.norberen.ishuyin.start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norberen.commonlibrary.player.PlayerService;
import com.norberen.ishuyin.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.AudiobookServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity under Robolectric (the host here) against the stand-in server,
 * writes target/screens/main.png and prints the texts on screen. It does the host's part only.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AudiobookServer server = AudiobookServer.start(0);
        System.setProperty("ishuyin.base.url", server.baseUrl());
        // the host's part: the image hosts the code names (banner, relative covers) reach this machine,
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Application app = RuntimeEnvironment.getApplication();
        // Wi-Fi, the player service's binder, media info for any audio URL
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PlayerService service = Robolectric.setupService(PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && countFilledGrids(root) < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 100; i++) { // let the covers arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen: " + out.getAbsolutePath());
        System.out.println("texts: " + texts);
        server.stop();
    }

    private static int countFilledGrids(View v) {
        int n = v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > 0 ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += countFilledGrids(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    private static void collectTexts(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
