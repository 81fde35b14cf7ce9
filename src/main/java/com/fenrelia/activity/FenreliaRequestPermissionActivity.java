/*
 * Opens a web page inside the app: the nested activity fills itself with a JavaScript-enabled
 * WebView and loads the address from the "url" extra.
 */
package com.fenrelia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Holds the platform's own activities. */
public class FenreliaRequestPermissionActivity extends Activity {

    /** Shows the page of the extra "url" inside the game. */
    public static class KKWAN_WebviewActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this WebView.
            webView.setWebViewClient(new WebViewClient());
            setContentView(webView);
            String url = getIntent().getStringExtra("url");
            if (url != null && !url.contains("://")) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
        }
    }
}
