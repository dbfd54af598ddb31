/* Stand-in for the Facebook Android SDK 3, which no registry serves:
 * sends a request; the answer reaches its callback on the main thread. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask
{
	private final Request m_request;

	public RequestAsyncTask(Request request)
	{
		m_request = request;
	}

	public RequestAsyncTask execute()
	{
		Request.sent(m_request);
		new Handler(Looper.getMainLooper()).post(m_request::answer);
		return this;
	}
}
