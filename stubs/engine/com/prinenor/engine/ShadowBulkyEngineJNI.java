/*
 * Stand-in for the native engine (the C++ side of BulkyEngineJNI), which is not part of this
 * project. A Robolectric shadow, listed in robolectric.properties: each call is printed as
 * "engine: name(args)" and kept in order, so the start shows and tests read what the engine was
 * told. It computes nothing.
 */
package com.prinenor.engine;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BulkyEngineJNI.class)
public class ShadowBulkyEngineJNI 
{
	private static final List<String> s_calls = new ArrayList<String>();
	
	static void record(String name, Object... args)
	{
		StringBuilder call = new StringBuilder(name).append('(');
		for(int i = 0; i < args.length; i++)
		{
			if(i > 0)
				call.append(", ");
			call.append(args[i] instanceof Object[] ? Arrays.toString((Object[])args[i]) : String.valueOf(args[i]));
		}
		String line = call.append(')').toString();
		System.out.println("engine: " + line);
		synchronized(s_calls) {
			s_calls.add(line);
			s_calls.notifyAll();
		}
	}
	
	/** The calls so far, in order. */
	public static List<String> calls()
	{
		synchronized(s_calls) {
			return new ArrayList<String>(s_calls);
		}
	}
	
	public static void clear()
	{
		synchronized(s_calls) {
			s_calls.clear();
		}
	}
	
	/** Waits up to twenty seconds for a call that starts with prefix (calls from other threads); true if one came. */
	public static boolean await(String prefix) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		synchronized(s_calls) {
			while(true)
			{
				for(String call : s_calls)
					if(call.startsWith(prefix))
						return true;
				long left = end - System.currentTimeMillis();
				if(left <= 0)
					return false;
				s_calls.wait(left);
			}
		}
	}
	
	@Implementation
	protected static void onCreate()
	{
		record("onCreate");
	}

	@Implementation
	protected static void onRestart()
	{
		record("onRestart");
	}

	@Implementation
	protected static void onStart()
	{
		record("onStart");
	}

	@Implementation
	protected static void onResume()
	{
		record("onResume");
	}

	@Implementation
	protected static void onPause()
	{
		record("onPause");
	}

	@Implementation
	protected static void onStop()
	{
		record("onStop");
	}

	@Implementation
	protected static void onDestroy()
	{
		record("onDestroy");
	}

	@Implementation
	protected static void onSurfaceCreated()
	{
		record("onSurfaceCreated");
	}

	@Implementation
	protected static void onSurfaceChanged(int width, int height)
	{
		record("onSurfaceChanged", width, height);
	}

	@Implementation
	protected static void onDrawFrame()
	{
		record("onDrawFrame");
	}

	@Implementation
	protected static void onKeyDown(int keyCode, int unicodeChar)
	{
		record("onKeyDown", keyCode, unicodeChar);
	}

	@Implementation
	protected static void onKeyUp(int keyCode, int unicodeChar)
	{
		record("onKeyUp", keyCode, unicodeChar);
	}

	@Implementation
	protected static void onSensorAccelerometer(float x, float y, float z)
	{
		record("onSensorAccelerometer", x, y, z);
	}

	@Implementation
	protected static void onSensorMagneticField(float x, float y, float z)
	{
		record("onSensorMagneticField", x, y, z);
	}

	@Implementation
	protected static void onSensorOrientation(float x, float y, float z)
	{
		record("onSensorOrientation", x, y, z);
	}

	@Implementation
	protected static void onSensorGyroscope(float x, float y, float z)
	{
		record("onSensorGyroscope", x, y, z);
	}

	@Implementation
	protected static void onMediaPlayerPrepared(MediaPlayer mp)
	{
		record("onMediaPlayerPrepared", mp);
	}

	@Implementation
	protected static void onMusicSelected(String path)
	{
		record("onMusicSelected", path);
	}

	@Implementation
	protected static void onCurrencyRedeemed(int amount)
	{
		record("onCurrencyRedeemed", amount);
	}

	@Implementation
	protected static void onInAppItemInfoRetrieved(Object[] items)
	{
		record("onInAppItemInfoRetrieved", (Object)items);
	}

	@Implementation
	protected static void onItemBought(int itemID)
	{
		record("onItemBought", itemID);
	}

	@Implementation
	protected static void fbLoginSuccessful(String name, String id)
	{
		record("fbLoginSuccessful", name, id);
	}

	@Implementation
	protected static void fbLoginError(String error)
	{
		record("fbLoginError", error);
	}

	@Implementation
	protected static void fbLogoutSuccessful()
	{
		record("fbLogoutSuccessful");
	}

	@Implementation
	protected static void fbPublishWallMessageSuccessfull(boolean success)
	{
		record("fbPublishWallMessageSuccessfull", success);
	}

	@Implementation
	protected static void fbPublishWallMessageError(String error)
	{
		record("fbPublishWallMessageError", error);
	}

	@Implementation
	protected static void fbPostScoreSuccessful()
	{
		record("fbPostScoreSuccessful");
	}

	@Implementation
	protected static void fbPostScoreError(String error)
	{
		record("fbPostScoreError", error);
	}

	@Implementation
	protected static void fbGetScoreSuccessful(int score)
	{
		record("fbGetScoreSuccessful", score);
	}

	@Implementation
	protected static void fbGetScoreError(String error)
	{
		record("fbGetScoreError", error);
	}

	@Implementation
	protected static void fbRetrieveFriendsScoreListSuccessfull(Object[] list)
	{
		record("fbRetrieveFriendsScoreListSuccessfull", (Object)list);
	}

	@Implementation
	protected static void fbRetrieveFriendsScoreListError(String error)
	{
		record("fbRetrieveFriendsScoreListError", error);
	}

	@Implementation
	protected static void fbProfilePictureLoadSuccessfull(String id)
	{
		record("fbProfilePictureLoadSuccessfull", id);
	}

	@Implementation
	protected static void fbSendGiftToPlayerSuccessful()
	{
		record("fbSendGiftToPlayerSuccessful");
	}

	@Implementation
	protected static void fbSendGiftToPlayerError(String error)
	{
		record("fbSendGiftToPlayerError", error);
	}

	@Implementation
	protected static void fbReceiveGiftSuccessfull(Object[] list)
	{
		record("fbReceiveGiftSuccessfull", (Object)list);
	}

	@Implementation
	protected static void fbReceiveGiftError(String error)
	{
		record("fbReceiveGiftError", error);
	}
}
