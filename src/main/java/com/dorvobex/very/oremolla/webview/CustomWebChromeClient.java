package com.dorvobex.very.oremolla.webview;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * The WebView's chrome client, made with the activity that hosts the WebView.
 */
public class CustomWebChromeClient extends WebChromeClient {
    private final Activity activity;

    public CustomWebChromeClient(Activity activity) {
        this.activity = activity;
    }
}
