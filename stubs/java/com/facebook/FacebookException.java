/* Stand-in for the Facebook Android SDK 3, which no registry serves: what FacebookHelper catches from the SDK. */
package com.facebook;

public class FacebookException extends RuntimeException
{
	public FacebookException(String message)
	{
		super(message);
	}
}
