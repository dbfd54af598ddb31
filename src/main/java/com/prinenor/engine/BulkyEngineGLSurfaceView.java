/*
 * Sends the native engine its frames and the events it receives. The constructor installs a
 * BulkyEngineRenderer as this view's renderer. Each queue method turns a key, sensor or
 * media-player callback into a Runnable that it passes to queueEvent, so the matching
 * BulkyEngineJNI native call runs later on the GL thread. Whatever the call needs is read from the
 * event before queuing, so the Runnable keeps only plain values or the player reference.
 */
package com.prinenor.engine;

import android.hardware.SensorEvent;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

/**
 * The GL view the engine draws in. Input, sensor and media events are queued onto the GL thread,
 * so they reach the engine between frames.
 */
public class BulkyEngineGLSurfaceView extends GLSurfaceView 
{
	protected BulkyEngineRenderer m_renderer;
	
	public BulkyEngineGLSurfaceView(BulkyEngineActivity activity) 
	{
		super(activity);
		
		m_renderer = new BulkyEngineRenderer();
		// setRenderer starts the GL thread that later runs the queued events. GLSurfaceView allows
		// it only once per view, so the renderer is made here and kept in m_renderer for
		// getRenderer.
		setRenderer(m_renderer);
		// The view must be able to take focus in touch mode, because BulkyEngineSoftKeyboard.show
		// calls requestFocus on it before showing the input method.
		setFocusableInTouchMode(true);
	}
	
	public BulkyEngineRenderer getRenderer() 
	{
		return m_renderer;
	}
	
	public void queueKeyDownEvent(final int pKeyCode, final KeyEvent pKeyEvent) 
	{
		// The character is read on the calling thread, so only two ints cross to the GL thread.
		// Keys with no character, such as the arrows, give 0.
		final int unicodeChar = pKeyEvent.getUnicodeChar();
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onKeyDown(pKeyCode, unicodeChar);
			}
		});
	}
	
	public void queueKeyUpEvent(final int pKeyCode, final KeyEvent pKeyEvent) 
	{
		final int unicodeChar = pKeyEvent.getUnicodeChar();
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onKeyUp(pKeyCode, unicodeChar);
			}
		});
	}
	
	// The values are copied now: the system reuses the event object for the next reading.
	public void queueSensorAccelerometerEvent(SensorEvent event) 
	{
		// Only values 0 to 2 are forwarded. An event carrying fewer than three values would throw
		// ArrayIndexOutOfBoundsException here, on the listener's thread.
		final float x = event.values[0], y = event.values[1], z = event.values[2];
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onSensorAccelerometer(x, y, z);
			}
		});
	}
	
	public void queueSensorMagneticFieldEvent(SensorEvent event) 
	{
		final float x = event.values[0], y = event.values[1], z = event.values[2];
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onSensorMagneticField(x, y, z);
			}
		});
	}
	
	public void queueSensorOrientationEvent(SensorEvent event) 
	{
		final float x = event.values[0], y = event.values[1], z = event.values[2];
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onSensorOrientation(x, y, z);
			}
		});
	}
	
	public void queueSensorGyroscopeEvent(SensorEvent event) 
	{
		final float x = event.values[0], y = event.values[1], z = event.values[2];
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onSensorGyroscope(x, y, z);
			}
		});
	}
	
	public void queueMediaPlayerPrepared(final MediaPlayer mp) 
	{
		queueEvent(new Runnable() {
			public void run() {
				// The player reference itself is handed over, so the engine gets the same
				// MediaPlayer instance whose prepared callback triggered this.
				BulkyEngineJNI.onMediaPlayerPrepared(mp);
			}
		});
	}
}
