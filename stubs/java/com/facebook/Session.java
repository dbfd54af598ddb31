/* Stand-in for the Facebook Android SDK 3, which no registry serves:
 * the user's session. There is no login UI: openActiveSession opens at once with no publish
 * permission, new publish permissions are granted at once. The login is cached (its permissions,
 * in the app's preferences) until closeAndClearTokenInformation; a session made at start loads it.
 * Callbacks come on the main thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest
	{
		final List<String> m_permissions;
		SessionDefaultAudience m_audience = SessionDefaultAudience.FRIENDS;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			m_permissions = new ArrayList<String>(permissions);
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience)
		{
			m_audience = defaultAudience;
			return this;
		}
	}

	private static Session s_active;

	private final Context m_context;
	private final List<StatusCallback> m_callbacks = new ArrayList<StatusCallback>();
	private final List<String> m_permissions = new ArrayList<String>();
	private SessionState m_state = SessionState.CREATED;

	/** Loads a cached login, if there is one, as CREATED_TOKEN_LOADED. */
	Session(Context context)
	{
		m_context = context.getApplicationContext();
		Set<String> cached = cache().getStringSet("permissions", null);
		if(cached != null)
		{
			m_permissions.addAll(cached);
			m_state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	private SharedPreferences cache()
	{
		return m_context.getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
	}

	/** Opens a session that loaded a cached login, with no login UI, and calls back OPENED. */
	void openWithCachedToken()
	{
		synchronized(this)
		{
			if(m_state != SessionState.CREATED_TOKEN_LOADED)
				return;
		}
		change(SessionState.OPENED);
	}

	public static synchronized Session getActiveSession()
	{
		return s_active;
	}

	public static synchronized void setActiveSession(Session session)
	{
		s_active = session;
	}

	/** Opens a new active session at once (basic permissions only) and calls back OPENED. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		Session session = new Session(activity);
		setActiveSession(session);
		session.addCallback(callback);
		session.permissions("basic_info");
		session.change(SessionState.OPENED);
		return session;
	}

	/** Grants the permissions and calls back OPENED_TOKEN_UPDATED. */
	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		if(!isOpened())
			throw new UnsupportedOperationException("Session is not open");
		permissions(request.m_permissions.toArray(new String[0]));
		change(SessionState.OPENED_TOKEN_UPDATED);
	}

	/** Closes the session, forgets its permissions and the cached login and calls back CLOSED. */
	public void closeAndClearTokenInformation()
	{
		synchronized(this)
		{
			m_permissions.clear();
			cache().edit().clear().commit();
		}
		change(SessionState.CLOSED);
	}

	public synchronized List<String> getPermissions()
	{
		return new ArrayList<String>(m_permissions);
	}

	public synchronized boolean isOpened()
	{
		return m_state.isOpened();
	}

	/** The app id from the manifest meta-data com.facebook.sdk.ApplicationId. */
	public String getApplicationId()
	{
		try
		{
			Bundle metaData = m_context.getPackageManager().getApplicationInfo(m_context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object id = metaData == null ? null : metaData.get("com.facebook.sdk.ApplicationId");
			return id == null ? null : id.toString();
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public synchronized void addCallback(StatusCallback callback)
	{
		if(callback != null && !m_callbacks.contains(callback))
			m_callbacks.add(callback);
	}

	public synchronized void removeCallback(StatusCallback callback)
	{
		m_callbacks.remove(callback);
	}

	private synchronized void permissions(String... permissions)
	{
		for(String permission : permissions)
			if(!m_permissions.contains(permission))
				m_permissions.add(permission);
		cache().edit().putStringSet("permissions", new HashSet<String>(m_permissions)).commit();
	}

	private void change(final SessionState state)
	{
		final List<StatusCallback> callbacks;
		synchronized(this)
		{
			m_state = state;
			callbacks = new ArrayList<StatusCallback>(m_callbacks);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				for(StatusCallback callback : callbacks)
					callback.call(Session.this, state, null);
			}
		});
	}
}
