package com.prinenor.engine;

import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web panel shown over the GL view (showWebView/hideWebView). Links open inside the panel.
 */
public class BulkyEngineWebView extends WebView 
{
	public BulkyEngineWebView(BulkyEngineActivity activity) 
	{
		super(activity);
		
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		setBackgroundColor(Color.TRANSPARENT);
	}
}
