/*
 * Declares the static native entry points that the engine library implements, grouped as
 * lifecycle, renderer, input and sensor, store and Facebook callbacks. Callers on the Java side
 * choose the thread. BulkyEngineRenderer makes its calls while holding mutexRenderer, and
 * BulkyEngineGLSurfaceView queues input, sensor and media calls through queueEvent. The static
 * activity field is the way back from native code into Java.
 */
package com.prinenor.engine;

import android.media.MediaPlayer;

/**
 * The bridge to the native engine. The engine calls back into the Java side through the static
 * activity; the Java side reports to the engine through the native methods below.
 */
public class BulkyEngineJNI 
{
	/**
	 * BulkyEngineSensor.getSensor uses this as the Context when its listener is not itself a
	 * Context. While this field is null, that lookup returns null.
	 */
	public static BulkyEngineActivity activity;
	
	static 
	{
		// The library loads when the class is first initialised, and touching the static field or
		// calling any native method triggers that. If the library is absent, the first use fails
		// with UnsatisfiedLinkError instead of a later native call.
		System.loadLibrary("bulkyengine");
	}
	
	// Lifecycle
	public static native void onCreate();
	public static native void onRestart();
	public static native void onStart();
	public static native void onResume();
	public static native void onPause();
	public static native void onStop();
	public static native void onDestroy();
	
	// GL renderer
	public static native void onSurfaceCreated();
	/**
	 * Width and height are in pixels. GLSurfaceView calls this after onSurfaceCreated, and calls
	 * it again whenever the surface size changes.
	 */
	public static native void onSurfaceChanged(int width, int height);
	public static native void onDrawFrame();
	
	// Input, sensors and media, queued on the GL thread
	public static native void onKeyDown(int keyCode, int unicodeChar);
	public static native void onKeyUp(int keyCode, int unicodeChar);
	public static native void onSensorAccelerometer(float x, float y, float z);
	public static native void onSensorMagneticField(float x, float y, float z);
	public static native void onSensorOrientation(float x, float y, float z);
	public static native void onSensorGyroscope(float x, float y, float z);
	public static native void onMediaPlayerPrepared(MediaPlayer mp);
	public static native void onMusicSelected(String path);
	
	// Store and offers
	public static native void onCurrencyRedeemed(int amount);
	/**
	 * The parameter has the same type as IInAppCallback.onInAppItemInfoRetrieved, whose list is
	 * flat: itemID, title and price per item, so two items take six entries.
	 */
	public static native void onInAppItemInfoRetrieved(Object[] items);
	public static native void onItemBought(int itemID);
	
	// Facebook
	public static native void fbLoginSuccessful(String name, String id);
	public static native void fbLoginError(String error);
	public static native void fbLogoutSuccessful();
	public static native void fbPublishWallMessageSuccessfull(boolean success);
	public static native void fbPublishWallMessageError(String error);
	public static native void fbPostScoreSuccessful();
	public static native void fbPostScoreError(String error);
	public static native void fbGetScoreSuccessful(int score);
	public static native void fbGetScoreError(String error);
	public static native void fbRetrieveFriendsScoreListSuccessfull(Object[] list);
	public static native void fbRetrieveFriendsScoreListError(String error);
	public static native void fbProfilePictureLoadSuccessfull(String id);
	public static native void fbSendGiftToPlayerSuccessful();
	public static native void fbSendGiftToPlayerError(String error);
	public static native void fbReceiveGiftSuccessfull(Object[] list);
	public static native void fbReceiveGiftError(String error);
}
