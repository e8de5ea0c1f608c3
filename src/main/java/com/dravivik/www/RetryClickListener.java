/*
 * Retries a failed page load: it hides the error text and the retry button, then loads the stored
 * URL into the WebView again.
 */
package com.dravivik.www;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

class RetryClickListener implements View.OnClickListener
{
    private final TextView statusText;
    private final Button retryButton;
    private final WebView webView;
    private final String url;

    RetryClickListener(TextView errorText, Button button, WebView webView, String url)
    {
        statusText = errorText;
        retryButton = button;
        this.webView = webView;
        this.url = url;
    }


    @Override
    public void onClick(View view)
    {
        statusText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        // The views are hidden before the load starts; the outcome of that load decides whether
        // they appear again.
        webView.loadUrl(url);
    }
}
