/*
 * Builds a WebView with JavaScript on as the whole screen and loads the url from the "bundle"
 * extra. The backClose flag is read once in onCreate and then decides what each back press does.
 */
package com.jaltalin.H5Web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in a WebView. The url and backClose come in the nested "bundle" extra; with
 * backClose, back closes the page at once, else it goes back through the page history first.
 */
public class Html5Activity extends Activity {
    private WebView webView;
    private boolean backClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must send the "bundle" extra with a "url" string; backClose is false when
        // that key is missing.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        backClose = bundle.getBoolean("backClose");
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(bundle.getString("url"));
    }

    @Override
    public void onBackPressed() {
        if (!backClose && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
