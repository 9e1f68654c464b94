/*
 * Builds its layout in code, a centred title above a WebView that fills the rest, and loads the
 * URL from the intent. Back first walks the WebView's history before leaving the screen, and the
 * WebView is destroyed and dropped in onDestroy.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;

/**
 * A web page with a title. Extras (their keys carry the older main.liveroom package name):
 * EXTRA_TITLE and EXTRA_URL. With no URL the screen finishes.
 */
public class ActionWebview extends Activity {

    public static final String EXTRA_TITLE = "com.galmeto.meshow.main.liveroom.ActionWebview.title";
    public static final String EXTRA_URL = "com.galmeto.meshow.main.liveroom.ActionWebview.url";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        // Converts 10 by AppConfig.density: at density 2.0 the padding is 20 px.
        int pad = (int) (10 * AppConfig.density);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setGravity(Gravity.CENTER);
        // The float overload takes scaled pixels, so the title follows the user's font size.
        titleView.setTextSize(18);
        // A missing title leaves the title bar blank rather than failing.
        titleView.setText(title == null ? "" : title);
        root.addView(titleView);
        webView = new WebView(this);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // webView stays null when onCreate finished early for a missing URL, so back then behaves
        // as usual.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulled after destroy so a later onBackPressed finds no WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
