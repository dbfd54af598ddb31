/*
 * Shows one web page full screen and keeps the static BulkyEngineActivity.isChannelRunning flag in
 * step with its life: set in onCreate and onResume, cleared in finish and onDestroy. Back steps
 * through the page history before closing. Without a "url" extra the page stays blank.
 */
package com.prinenor.service;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinenor.engine.BulkyEngineActivity;

/** The channel: a full-screen web page of the "url" extra. BulkyEngineActivity.isChannelRunning tells whether it is up. */
public class BulkyChannelv2 extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BulkyEngineActivity.isChannelRunning = true;
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		if (url != null)
			webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BulkyEngineActivity.isChannelRunning = true;
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}

	@Override
	public void finish() {
		// Clearing the flag here, and not only in onDestroy, drops it as soon as closing starts.
		BulkyEngineActivity.isChannelRunning = false;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		BulkyEngineActivity.isChannelRunning = false;
		webView.destroy();
		super.onDestroy();
	}
}
