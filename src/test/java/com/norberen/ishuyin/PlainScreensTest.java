/*
 * Opens four simple activities and checks one visible result on each. WebActivity loads the link
 * extra into its WebView, the change-password and pay-record screens show their title and
 * empty-record text, and VIPActivity's login entry opens LoginActivity.
 */
package com.norberen.ishuyin;

import android.content.Intent;
import android.webkit.WebView;

import com.norberen.ishuyin.activity.common.WebActivity;
import com.norberen.ishuyin.activity.home.ChangePassWordActivity;
import com.norberen.ishuyin.activity.home.LoginActivity;
import com.norberen.ishuyin.activity.mine.PayRecordActivity;
import com.norberen.ishuyin.activity.mine.VIPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plain screens: the web page, change password, pay record and VIP's login entry.
 */
public class PlainScreensTest extends TestBase {

    @Test
    public void plainScreensOpen() {
        // The page URL is built from the ishuyin.base.url system property.
        String link = System.getProperty("ishuyin.base.url") + "about.html";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("link", link)).setup().get();
        // The WebView must load the link extra exactly as passed.
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());

        assertTrue(texts(Robolectric.buildActivity(ChangePassWordActivity.class).setup().get()
                .getWindow().getDecorView()).contains("修改密码"));
        assertTrue(texts(Robolectric.buildActivity(PayRecordActivity.class).setup().get()
                .getWindow().getDecorView()).contains("暂无支付记录"));

        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        assertTrue(texts(vip.getWindow().getDecorView()).contains("包月VIP"));
        // A click on fl_login must start LoginActivity.
        vip.findViewById(R.id.fl_login).performClick();
        next(vip, LoginActivity.class);
    }
}
