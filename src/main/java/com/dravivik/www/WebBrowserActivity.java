/*
 * Reads the "Url" extra into url before inflating the layout, so that url is already set when
 * WebBrowserFragment is added on a fresh start; getUrl exposes it.
 */
package com.dravivik.www;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts WebBrowserFragment, which opens the page given in the intent extra "Url".
 */
public class WebBrowserActivity extends Activity {

	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String extra = getIntent().getStringExtra("Url");
		// A missing extra leaves url as the empty string, so getUrl never returns null.
		if (extra != null)
			url = extra;

		setContentView(R.layout.activity_web_browser);

		if (savedInstanceState == null)
			getFragmentManager().beginTransaction()
					.add(R.id.webBrowserContainer, new WebBrowserFragment())
					.commit();
	}

	public String getUrl() {
		return url;
	}
}
