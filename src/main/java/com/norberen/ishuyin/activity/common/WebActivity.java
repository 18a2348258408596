/*
 * Shows the page whose address arrives in the launching Intent's "link" extra. It uses a single
 * WebView that reflows text into one column and serves cached copies before going to the network.
 * Followed links load back into the same view. The back key walks the view's history before
 * falling through to normal activity handling.
 */
package com.norberen.ishuyin.activity.common;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.ishuyin.R;

/**
 * 描述: 网页展示页面,加载传入的链接
 * <p>
 */

public class WebActivity extends BaseActivity {
    @BindView(R.id.mWebView)
    WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        String link = getIntent().getStringExtra("link");
        WebSettings settings = mWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.loadUrl(link);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps every followed link inside this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    // mWebView  在触发返回键的时候会先返回上一页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && mWebView.canGoBack()) { // 表示按返回键 时的操作
            mWebView.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

}
