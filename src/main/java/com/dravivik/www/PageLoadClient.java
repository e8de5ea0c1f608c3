/*
 * Drives a WebView that shows one site page inside a dialog. onPageStarted shows the progress bar
 * and hides the reload button. onPageFinished compares the loaded page's title with the expected
 * one to tell a real page from an error page. It then either shows the page, with the agree button
 * where that applies, or shows the error text and the reload button. Links to any URL other than
 * the home URL open outside the WebView.
 */
package com.dravivik.www;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

class PageLoadClient extends WebViewClient
{
    private final Button reloadButton;
    private final ProgressBar progressBar;
    private final String expectedTitle;
    private final String homeUrl;
    private final Button agreeButton;
    /**
     * Decides whether the agree button may appear; only Agreement and AgreementFromMenu pages
     * offer it.
     */
    private final PageKind dialogKind;
    private final TextView errorText;
    private final WebView webView;

    PageLoadClient(Button button, ProgressBar progressBar, String homeUrl, WebView webView, String expectedTitle,
                   Button agreeButton, PageKind dialogKind, TextView errorText)
    {
        reloadButton = button;
        this.progressBar = progressBar;
        this.homeUrl = homeUrl;
        this.webView = webView;
        this.expectedTitle = expectedTitle;
        this.agreeButton = agreeButton;
        this.dialogKind = dialogKind;
        this.errorText = errorText;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        progressBar.setVisibility(View.GONE);

        String title = view.getTitle();
        if(title != null && title.equals(expectedTitle))
        {
            webView.setVisibility(View.VISIBLE);

            SharedPreferences preferences = MainActivity.loadPreferences(MainActivity.currentActivity);
            // Once the rules are accepted, the button stays hidden for every page kind.
            if(preferences.getBoolean("SiteRulesAgreement", false))
                agreeButton.setVisibility(View.GONE);
            else
                agreeButton.setVisibility(dialogKind == PageKind.Agreement || dialogKind == PageKind.AgreementFromMenu ? View.VISIBLE : View.GONE);
        }
        else
        {
            webView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        reloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Both branches return true, so the WebView never follows a link by itself. The home URL
        // is loaded explicitly, and any other URL goes to an ACTION_VIEW intent.
        if(url.equals(homeUrl))
            webView.loadUrl(url);
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            MainActivity.currentActivity.startActivity(intent);
        }

        return true;
    }
}
