/*
 * Stand-in for the PlayHaven SDK's configuration, which no registry serves. Only what
 * BulkyEngineActivity sets: the app token and secret that the requests carry.
 */
package com.playhaven.src.common;

public class PHConfig
{
	public static String token;
	public static String secret;
}
