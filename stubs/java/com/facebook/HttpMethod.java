/* Stand-in for the Facebook Android SDK 3, which no registry serves: the method of a graph request. */
package com.facebook;

public enum HttpMethod
{
	GET, POST, DELETE
}
