/*
 * Stand-in for the PlayHaven SDK's content (interstitial) request, which no registry serves. Only
 * what BulkyEngineActivity calls: send() logs the request for its placement; it fetches and shows nothing.
 */
package com.playhaven.src.publishersdk.content;

import android.app.Activity;
import android.util.Log;

import com.playhaven.src.common.PHConfig;

public class PHPublisherContentRequest
{
	private final Activity m_activity;
	private final String m_placement;
	
	public PHPublisherContentRequest(Activity activity, String placement)
	{
		m_activity = activity;
		m_placement = placement;
	}
	
	public void send()
	{
		Log.i("PlayHaven", "content request '" + m_placement + "' from " + m_activity.getLocalClassName() + " token " + PHConfig.token + " (no content: no server)");
	}
}
