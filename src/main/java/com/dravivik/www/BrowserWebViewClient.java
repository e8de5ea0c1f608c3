/*
 * Web view client for the browser fragment that loads each link itself and refuses pages whose
 * certificate check fails.
 */
package com.dravivik.www;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * {@link WebViewClient} that keeps every navigation inside the WebView.
 */

class BrowserWebViewClient extends WebViewClient {

    final WebBrowserFragment fragment;

    BrowserWebViewClient(WebBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling aborts the load, so a page with a certificate error is never shown.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
