/*
 * Stand-in for the PlayHaven SDK's open request, which no registry serves. Only what
 * BulkyEngineActivity calls: send() logs the request with the configured token and fetches nothing.
 */
package com.playhaven.src.publishersdk.open;

import android.content.Context;
import android.util.Log;

import com.playhaven.src.common.PHConfig;

public class PHPublisherOpenRequest
{
	private final Context m_context;
	
	public PHPublisherOpenRequest(Context context)
	{
		m_context = context;
	}
	
	public void send()
	{
		Log.i("PlayHaven", "open request for " + m_context.getPackageName() + " token " + PHConfig.token + " (not sent: no server)");
	}
}
