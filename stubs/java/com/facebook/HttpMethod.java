package com.facebook;

/* Stand-in for the Facebook Android SDK 3, which no registry serves: the method of a graph request. */
public enum HttpMethod
{
	GET, POST, DELETE
}
