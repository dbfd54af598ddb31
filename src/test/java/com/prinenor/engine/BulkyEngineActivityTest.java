/*
 * Drives BulkyEngineActivity through Robolectric's ActivityController and checks the order of
 * calls the engine receives, as logged by ShadowBulkyEngineJNI, along with the views built on
 * create. Each test starts from a cleared call log and an unstarted controller, so every expected
 * list begins at onCreate(). The tests cover view setup, resuming the engine on window focus after
 * a pause, and lifecycle callbacks waiting while another thread holds the renderer's mutex.
 */
package com.prinenor.engine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BulkyEngineActivityTest
{
	private ActivityController<BulkyEngineActivity> c;
	
	@Before
	public void setUp()
	{
		// Clearing first keeps calls from an earlier test out of the expected lists.
		ShadowBulkyEngineJNI.clear();
		c = Robolectric.buildActivity(BulkyEngineActivity.class);
	}
	
	@Test
	public void createBuildsTheViewsThenTellsTheEngine()
	{
		BulkyEngineActivity a = c.create().get();
		assertEquals(Arrays.asList("onCreate()"), ShadowBulkyEngineJNI.calls());
		assertSame(a, BulkyEngineJNI.activity);
		assertSame(a.m_view, a.m_mainLayout.getChildAt(0));
		assertEquals(View.INVISIBLE, a.m_webview.getVisibility());
		assertEquals(View.GONE, BulkyEngineActivity.m_videoView.getVisibility());
		assertTrue(new File(a.getFilesDir(), "save/Album").isDirectory());
	}
	
	@Test
	public void engineResumesOnceOnFocusAfterPauseWithTheChosenFile() throws Exception
	{
		// setup() runs create, start and resume, yet only onCreate() and onStart() are expected,
		// so the first focus gain after setup does not resume the engine.
		c.setup().windowFocusChanged(true);
		assertEquals(Arrays.asList("onCreate()", "onStart()"), ShadowBulkyEngineJNI.calls());
		c.pause();
		// Per the expected list below, request 551 with a RESULT_PATH extra reaches the engine as
		// onMusicSelected; it is delivered here while the activity is paused.
		c.get().onActivityResult(551, Activity.RESULT_OK, new Intent().putExtra("RESULT_PATH", "/music/a.ogg"));
		c.windowFocusChanged(false).windowFocusChanged(true).windowFocusChanged(true);
		c.stop().restart().destroy();
		// The music choice made while paused reaches the engine only after onResume(), and the
		// lose, gain, gain focus sequence yields a single onResume().
		assertEquals(Arrays.asList("onCreate()", "onStart()", "onPause()", "onResume()", "onMusicSelected(/music/a.ogg)",
				"onStop()", "onRestart()", "onStart()", "onDestroy()"), ShadowBulkyEngineJNI.calls());
	}
	
	@Test
	public void lifecycleCallsWaitForTheRenderer() throws Exception
	{
		c.setup();
		// A second thread holds the renderer's mutex for 300 ms, and pause() must block on that
		// same lock, so released is already true when pause() returns.
		final Object lock = c.get().m_view.getRenderer().mutexRenderer;
		final boolean[] released = { false };
		final java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
		new Thread(new Runnable() {
			public void run() {
				synchronized(lock) {
					held.countDown();
					try { Thread.sleep(300); } catch(InterruptedException e) { }
					released[0] = true;
				}
			}
		}).start();
		// Waiting on the latch makes sure the lock is taken before pause() is called; without it
		// pause() could run first and the result would depend on timing.
		held.await();
		c.pause();
		assertTrue(released[0]);
	}
}
