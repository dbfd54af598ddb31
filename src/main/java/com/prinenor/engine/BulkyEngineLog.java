package com.prinenor.engine;

/**
 * Debug switch shared by the Java side of the engine. BulkyEngineActivity.onCreate sets it from
 * the application's debuggable flag.
 */
public class BulkyEngineLog 
{
	public static boolean DEBUGGABLE = false;
}
