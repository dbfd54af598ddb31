/*
 * Stand-in for the Chartboost ad SDK, which no registry serves. Only what BulkyEngineActivity calls.
 * It keeps the app id and the session state and logs each call; it fetches and shows no ad, so no
 * interstitial is ever open and onBackPressed never consumes back.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost
{
	/** The delegate that onCreate takes (the project passes null). */
	public interface ChartboostDelegate
	{
	}
	
	private static Chartboost s_shared;
	
	private String m_appId;
	private boolean m_sessionStarted;
	
	public static synchronized Chartboost sharedChartboost()
	{
		if(s_shared == null)
			s_shared = new Chartboost();
		return s_shared;
	}
	
	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate)
	{
		m_appId = appId;
		Log.i("Chartboost", "onCreate " + appId);
	}
	
	public void startSession()
	{
		m_sessionStarted = true;
		Log.i("Chartboost", "startSession " + m_appId);
	}
	
	public void onStart(Activity activity)
	{
		Log.i("Chartboost", "onStart");
	}
	
	public void onStop(Activity activity)
	{
		Log.i("Chartboost", "onStop");
	}
	
	public void showInterstitial(String location)
	{
		// No ad server: nothing is shown.
		Log.i("Chartboost", "showInterstitial " + location + " (no ad, session " + m_sessionStarted + ")");
	}
	
	/** True only if an interstitial was open and got closed; none is ever open here. */
	public boolean onBackPressed()
	{
		return false;
	}
}
