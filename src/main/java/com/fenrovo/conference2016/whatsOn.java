package com.fenrovo.conference2016;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the web page that the "link" extra names. */
public class whatsOn extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WebView is the only view, so the page fills the screen.
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("link"));
	}
}
