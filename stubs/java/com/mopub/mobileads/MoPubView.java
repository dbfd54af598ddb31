/*
 * Stand-in for the MoPub banner view (MoPub ad SDK), which no registry serves. Only what
 * BulkyEngineActivity calls. An empty View: there is no ad server, so each load tells the will-load
 * listener and then the failed listener, and nothing is ever shown in it.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class MoPubView extends View
{
	public interface OnAdWillLoadListener
	{
		void OnAdWillLoad(MoPubView m, String url);
	}
	
	public interface OnAdLoadedListener
	{
		void OnAdLoaded(MoPubView m);
	}
	
	public interface OnAdFailedListener
	{
		void OnAdFailed(MoPubView m);
	}
	
	private String m_adUnitId;
	private boolean m_autorefresh = true;
	private boolean m_destroyed;
	private int m_loads;
	private OnAdWillLoadListener m_willLoadListener;
	private OnAdLoadedListener m_loadedListener;
	private OnAdFailedListener m_failedListener;
	
	public MoPubView(Context context)
	{
		super(context);
	}
	
	public void setAdUnitId(String adUnitId)
	{
		m_adUnitId = adUnitId;
	}
	
	public void setOnAdWillLoadListener(OnAdWillLoadListener listener)
	{
		m_willLoadListener = listener;
	}
	
	public void setOnAdLoadedListener(OnAdLoadedListener listener)
	{
		m_loadedListener = listener;
	}
	
	public void setOnAdFailedListener(OnAdFailedListener listener)
	{
		m_failedListener = listener;
	}
	
	public void loadAd()
	{
		if(m_destroyed || m_adUnitId == null)
			return;
		m_loads++;
		Log.i("MoPub", "loadAd " + m_adUnitId + ": no ad server, the load fails");
		if(m_willLoadListener != null)
			m_willLoadListener.OnAdWillLoad(this, "mopub://ad?id=" + m_adUnitId);
		if(m_failedListener != null)
			m_failedListener.OnAdFailed(this);
	}
	
	public void forceRefresh()
	{
		loadAd();
	}
	
	public void setAutorefreshEnabled(boolean enabled)
	{
		m_autorefresh = enabled;
	}
	
	public boolean getAutorefreshEnabled()
	{
		return m_autorefresh;
	}
	
	/** How many loads were started (loadAd and forceRefresh). */
	public int getLoadCount()
	{
		return m_loads;
	}
	
	public void destroy()
	{
		m_destroyed = true;
		m_willLoadListener = null;
		m_loadedListener = null;
		m_failedListener = null;
	}
}
