/* Stand-in for the Facebook Android SDK 3, which no registry serves:
 * the app requests dialog. It shows nothing: it completes, on the main thread, cancelled unless
 * the caller put a request id there (setRequestId).
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder
	{
		private final Bundle m_params;
		private OnCompleteListener m_listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
		{
			m_params = parameters == null ? new Bundle() : new Bundle(parameters);
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener)
		{
			m_listener = listener;
			return this;
		}

		public RequestsDialogBuilder setTo(String id)
		{
			m_params.putString("to", id);
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(m_listener);
		}
	}

	private static String s_requestId;

	private final OnCompleteListener m_listener;

	private WebDialog(OnCompleteListener listener)
	{
		m_listener = listener;
	}

	/** The request id the next dialogs complete with; null makes them cancelled. */
	public static synchronized void setRequestId(String requestId)
	{
		s_requestId = requestId;
	}

	public void show()
	{
		final String requestId;
		synchronized(WebDialog.class)
		{
			requestId = s_requestId;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if(m_listener == null)
					return;
				if(requestId == null)
				{
					m_listener.onComplete(null, new FacebookOperationCanceledException("Request cancelled"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("request", requestId);
				m_listener.onComplete(values, null);
			}
		});
	}
}
