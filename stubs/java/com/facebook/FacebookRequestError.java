/* Stand-in for the Facebook Android SDK 3, which no registry serves: the error a graph request answers with. */
package com.facebook;

public class FacebookRequestError
{
	private final String m_message;

	public FacebookRequestError(String message)
	{
		m_message = message;
	}

	public String getErrorMessage()
	{
		return m_message;
	}
}
