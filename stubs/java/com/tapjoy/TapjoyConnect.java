/*
 * Stand-in for the Tapjoy offers SDK, which no registry serves. Only what BulkyEngineActivity calls,
 * plus awardTapPoints and reset for tests. There is no Tapjoy server: the instance exists once
 * requestTapjoyConnect was called, it holds a point balance that starts at 0 and that only
 * awardTapPoints raises, getTapPoints and spendTapPoints answer from that balance, and showOffers
 * shows nothing.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect
{
	public static final String CURRENCY_NAME = "points";
	
	private static TapjoyConnect s_instance;
	
	private final String m_appId;
	private int m_points;
	
	private TapjoyConnect(String appId)
	{
		m_appId = appId;
	}
	
	public static synchronized void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		if(s_instance == null)
			s_instance = new TapjoyConnect(appId);
		Log.i("Tapjoy", "connected " + appId);
	}
	
	/** Null until requestTapjoyConnect was called. */
	public static synchronized TapjoyConnect getTapjoyConnectInstance()
	{
		return s_instance;
	}
	
	/** For tests: forgets the connection and its balance. */
	public static synchronized void reset()
	{
		s_instance = null;
	}
	
	/** For tests: adds points to the balance, as if the user earned them from an offer. */
	public synchronized void awardTapPoints(int points)
	{
		m_points += points;
	}
	
	public void getTapPoints(TapjoyNotifier notifier)
	{
		int points;
		synchronized(this) {
			points = m_points;
		}
		notifier.getUpdatePoints(CURRENCY_NAME, points);
	}
	
	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier)
	{
		int points;
		synchronized(this) {
			if(amount < 0 || amount > m_points)
				points = -1;
			else
				points = m_points -= amount;
		}
		if(points < 0)
			notifier.getSpendPointsResponseFailed("Cannot spend " + amount + " " + CURRENCY_NAME);
		else
			notifier.getSpendPointsResponse(CURRENCY_NAME, points);
	}
	
	public void showOffers()
	{
		Log.i("Tapjoy", "showOffers " + m_appId + ": no offer wall (no server)");
	}
}
