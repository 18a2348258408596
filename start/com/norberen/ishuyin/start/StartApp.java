package com.norberen.ishuyin.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norberen.ishuyin.TestBase;
import com.norberen.ishuyin.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity under Robolectric (the host here) against the stand-in server,
 * writes target/screens/main.png and prints the texts on screen. TestBase does the host's part
 * (the server on a free loopback port, Wi-Fi, the player service's binder, media info).
 * Run: mvn -B -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends TestBase {

    @Test
    public void start() throws Exception {
        // the image hosts the code names (banner, relative covers) reach the stand-in server too
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort",
                String.valueOf(URI.create(System.getProperty("ishuyin.base.url")).getPort()));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> countFilledGrids(root) == 3);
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
        System.out.println("screen: " + out.getAbsolutePath());
        System.out.println("texts: " + texts(root));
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
}
