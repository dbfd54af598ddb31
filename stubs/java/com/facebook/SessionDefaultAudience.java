package com.facebook;

/* Stand-in for the Facebook Android SDK 3, which no registry serves: who sees what the app publishes. */
public enum SessionDefaultAudience
{
	NONE, ONLY_ME, FRIENDS, EVERYONE
}
