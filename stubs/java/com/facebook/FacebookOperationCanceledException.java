package com.facebook;

/* Stand-in for the Facebook Android SDK 3, which no registry serves: a dialog the user closed. */
public class FacebookOperationCanceledException extends FacebookException
{
	public FacebookOperationCanceledException(String message)
	{
		super(message);
	}
}
