package com.prinenor.engine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

/**
 * Hands the GL surface and each frame to the native engine. Every call into the engine holds
 * mutexRenderer, the lock that BulkyEngineActivity also takes for the native lifecycle calls.
 */
public class BulkyEngineRenderer implements GLSurfaceView.Renderer 
{
	public final Object mutexRenderer = new Object();
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		synchronized(mutexRenderer) {
			BulkyEngineJNI.onSurfaceCreated();
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		synchronized(mutexRenderer) {
			BulkyEngineJNI.onSurfaceChanged(width, height);
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		synchronized(mutexRenderer) {
			BulkyEngineJNI.onDrawFrame();
		}
	}
}
