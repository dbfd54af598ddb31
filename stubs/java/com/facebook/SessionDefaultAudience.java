/* Stand-in for the Facebook Android SDK 3, which no registry serves: who sees what the app publishes. */
package com.facebook;

public enum SessionDefaultAudience
{
	NONE, ONLY_ME, FRIENDS, EVERYONE
}
