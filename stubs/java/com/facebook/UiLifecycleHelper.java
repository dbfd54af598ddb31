/* Stand-in for the Facebook Android SDK 3, which no registry serves:
 * ties the active session's callbacks to the activity's life: onCreate makes the active session
 * (from a cached login, if any) and onResume opens a cached one. There is no login UI, so no
 * activity result or saved state is needed.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper
{
	private final Activity m_activity;
	private final Session.StatusCallback m_callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
	{
		m_activity = activity;
		m_callback = callback;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		if(Session.getActiveSession() == null)
			Session.setActiveSession(new Session(m_activity));
	}

	public void onResume()
	{
		Session session = Session.getActiveSession();
		if(session != null)
		{
			session.addCallback(m_callback);
			session.openWithCachedToken();
		}
	}

	public void onPause()
	{
		Session session = Session.getActiveSession();
		if(session != null)
			session.removeCallback(m_callback);
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	public void onDestroy()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
