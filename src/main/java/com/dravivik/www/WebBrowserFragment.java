/*
 * Hosts a WebView that, when its view is created, loads the address supplied by its
 * WebBrowserActivity. JavaScript, DOM storage and plugins are enabled, and page handling goes
 * through BrowserWebViewClient.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebBrowserFragment extends Fragment {

	WebView	webView = null;
	Activity activity = null;
	View rootView = null;
	SharedPreferences preferences = null;
	
    @Override
    public View onCreateView(
    		LayoutInflater inflater, 
    		ViewGroup container,
            Bundle savedInstanceState) {
    	
		activity = getActivity();
		preferences = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.web_browser_fragment, container, false);
        
        webView = (WebView) rootView.findViewById(R.id.webview);
        
        WebSettings webSettings = webView.getSettings();
    	webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON); 	
        
        // Set before any load, so the first page already goes through this client.
        webView.setWebViewClient(new BrowserWebViewClient(this));
        
        // The cast and getUrl run inside the try, so a host of another type or a null url leaves
        // the view blank instead of crashing; an empty url loads nothing.
        try {
        	WebBrowserActivity	browserActivity = (WebBrowserActivity) getActivity();
			String url = browserActivity.getUrl();
			if (!url.equals(""))
				webView.loadUrl(url);
		} catch (Exception e1) {

		}
        
        return rootView;
    }
}
