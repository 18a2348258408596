/*
 * Shrinks its own window to a single pixel at the top-left corner in onCreate, then closes itself
 * as soon as it resumes, so it is in the foreground only for a moment.
 */
package com.norberen.ishuyin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 一像素界面：屏幕点亮时由MainActivity打开，显示一个1x1的窗口后自行关闭
 */
public class OnePxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing here rather than in onCreate lets the activity reach the resumed state once
        // before it closes.
        finish();
    }
}
