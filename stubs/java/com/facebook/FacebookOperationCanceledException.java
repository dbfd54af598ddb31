/* Stand-in for the Facebook Android SDK 3, which no registry serves: a dialog the user closed. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException
{
	public FacebookOperationCanceledException(String message)
	{
		super(message);
	}
}
