/*
 * Covers the activity's bridges to Android services: keys, the soft keyboard, sensors, file lookup
 * across internal, external and DLC folders, dialogs, the web panel, full-screen video, streamed
 * music and mail. setUp registers an accelerometer, builds the activity with window focus and
 * clears the call log, so each expected list holds only the test's own calls. Engine calls that
 * arrive later are checked after glSync, which waits for a marker queued on the renderer to run
 * and then drains the main looper.
 */
package com.prinenor.engine;

import static android.content.Intent.*;
import static android.hardware.Sensor.*;
import static android.view.KeyEvent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.inputmethod.InputMethodManager;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BulkyEngineServicesTest
{
	ActivityController<BulkyEngineActivity> c;
	BulkyEngineActivity a;

	@Before
	public void setUp()
	{
		// Registered before the activity is built, so the device has an accelerometer from the
		// start; no magnetic sensor is added.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(TYPE_ACCELEROMETER));
		c = Robolectric.buildActivity(BulkyEngineActivity.class).setup().windowFocusChanged(true);
		a = c.get();
		ShadowBulkyEngineJNI.clear();
	}

	/**
	 * Events queued on the view run in order, so once the marker runs, any engine call queued
	 * before it has run too; the 30 s bound makes a stuck renderer fail the test instead of
	 * hanging, and idling the main looper then runs work posted back to the UI thread.
	 */
	void glSync() throws Exception
	{
		CountDownLatch l = new CountDownLatch(1);
		a.m_view.queueEvent(l::countDown);
		assertTrue(l.await(30, TimeUnit.SECONDS));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void keysGoToKeyboardAndEngine() throws Exception
	{
		// Both keys are consumed, and the engine gets the key code and the character, 29 and 97
		// for A, only once the queue has run.
		assertTrue(a.onKeyDown(KEYCODE_A, new KeyEvent(ACTION_DOWN, KEYCODE_A)));
		assertTrue(a.onKeyUp(KEYCODE_A, new KeyEvent(ACTION_UP, KEYCODE_A)));
		glSync();
		assertEquals(Arrays.asList("onKeyDown(29, 97)", "onKeyUp(29, 97)"), ShadowBulkyEngineJNI.calls());
	}

	@Test
	public void softKeyboardShowsHidesAndSurvivesPause()
	{
		ShadowInputMethodManager imm = shadowOf(a.getSystemService(InputMethodManager.class));
		a.showKeyboard(true);
		assertTrue(a.isKeyboardVisible() && imm.isSoftInputVisible());
		a.showKeyboard(false);
		assertFalse(a.isKeyboardVisible() || imm.isSoftInputVisible());
		a.showKeyboard(true);
		// A keyboard shown before the pause is hidden by it and shown again when the activity
		// resumes and regains focus.
		c.pause();
		assertFalse(a.isKeyboardVisible() || imm.isSoftInputVisible());
		c.resume().windowFocusChanged(true);
		assertTrue(a.isKeyboardVisible() && imm.isSoftInputVisible());
		// Enter closes the soft keyboard.
		a.onKeyDown(KEYCODE_ENTER, new KeyEvent(ACTION_DOWN, KEYCODE_ENTER));
		assertFalse(a.isKeyboardVisible() || imm.isSoftInputVisible());
	}

	@Test
	public void sensorsFollowEngineAndLifecycle() throws Exception
	{
		SensorManager sm = a.getSystemService(SensorManager.class);
		Sensor acc = sm.getDefaultSensor(TYPE_ACCELEROMETER);
		// No magnetic sensor on this device: the harmless mistake.
		assertNull(BulkyEngineSensor.getSensor(TYPE_MAGNETIC_FIELD, 1, a));
		// Asking for the missing magnetic sensor does nothing, while enabling the accelerometer
		// registers the activity as its listener.
		assertFalse(a.checkSensorMagneticField());
		a.enableSensorMagneticField(true);
		a.enableSensorAccelerometer(true);
		assertTrue(shadowOf(sm).hasListener(a, acc));
		// Listeners of sensors the engine enabled are dropped on pause and come back on resume
		// with focus.
		c.pause();
		assertFalse(shadowOf(sm).hasListener(a, acc));
		c.resume().windowFocusChanged(true);
		assertTrue(shadowOf(sm).hasListener(a, acc));
		// After the engine disables the accelerometer, a focus change does not register it again.
		a.enableSensorAccelerometer(false);
		a.onWindowFocusChanged(true);
		assertFalse(shadowOf(sm).hasListener(a, acc));
		ShadowBulkyEngineJNI.clear();
		// Rotation 0 gives orientation 0, and after ROTATION_90 the value is 2.
		assertEquals(0, a.getScreenOrientation());
		a.onSensorChanged(SensorEventBuilder.newBuilder(acc, new float[] {3, 5, 7}).build());
		shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		assertEquals(2, a.getScreenOrientation());
		// Per the expected list, the accelerometer reading taken at orientation 0 passes
		// unchanged, while the gyroscope reading taken at orientation 2 becomes (y, -x, z): (3, 5,
		// 7) turns into (5, -3, 7).
		a.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(TYPE_GYROSCOPE), new float[] {3, 5, 7}).build());
		glSync();
		assertEquals(Arrays.asList("onSensorAccelerometer(3.0, 5.0, 7.0)", "onSensorGyroscope(5.0, -3.0, 7.0)"), ShadowBulkyEngineJNI.calls());
	}

	/**
	 * Parent folders are made first because createNewFile fails when they are missing.
	 */
	static File touch(String path) throws Exception
	{
		File f = new File(path);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void filesAreFoundInOrder() throws Exception
	{
		// The external path is the app's own files folder on external storage.
		String in = a.getFilesDir().getPath(), ext = a.getExternalPath();
		assertTrue(ext.endsWith("/Android/data/com.prinenor.engine/files"));
		touch(in + "/d/in");
		File out = touch(ext + "/d/out"), dlc = touch(ext + "/dlc/latest/s/old");
		// Relative names resolve under internal files, s/ also resolves under external dlc/latest,
		// an absolute external path is listed as given, and /sounds/ lists readme.txt.
		assertArrayEquals(new String[] {"in"}, a.getFilesInDirectory("d"));
		assertArrayEquals(new String[] {"old"}, a.getFilesInDirectory("dlc/latest/s"));
		assertArrayEquals(new String[] {"out"}, a.getFilesInDirectory(ext + "/d"));
		assertArrayEquals(new String[] {"readme.txt"}, a.getFilesInDirectory("/sounds/"));
		// Each rename resolves where the file exists: d/in under internal files, s/old under
		// external dlc/latest.
		assertTrue(a.renameFile("d/in", "d/in2") && new File(in, "d/in2").exists());
		assertTrue(a.renameFile("s/old", "s/new") && new File(ext, "dlc/latest/s/new").exists() && !dlc.exists());
		// removeFile leaves a directory in place but deletes a file, and d/out resolves to the
		// external copy since internal d holds no out.
		a.removeFile("d");
		a.removeFile("d/out");
		assertTrue(new File(in, "d").isDirectory() && !out.exists());
		a.removeFile("s/new");
		assertFalse(new File(ext, "dlc/latest/s/new").exists());
		// isDirExisting finds sounds, internal d, and s through dlc/latest; an unknown name is
		// false.
		assertTrue(a.isDirExisting("sounds") && a.isDirExisting("d") && a.isDirExisting("s"));
		assertFalse(a.isDirExisting("none"));
		// Availability follows the external storage state: mounted gives true, removed gives
		// false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(a.isExternalStorageAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(a.isExternalStorageAvailable());
	}

	@Test
	public void popupsAndExitPrompt() throws Exception
	{
		// The two-argument popup shows the text as its message with an OK button, while the
		// four-argument form uses the text as the title and the given label on the button.
		a.showSystemPopUp("Saved", false);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved", shadowOf(d).getMessage());
		assertEquals("OK", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		a.showSystemPopUp("Level up", false, "Go", a.getDrawable(android.R.drawable.ic_dialog_info));
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Level up", shadowOf(d).getTitle());
		assertEquals("Go", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// No keeps the activity running and Yes finishes it; glSync runs any work the button
		// queued before finishing is checked.
		a.promptForExit();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit?", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		glSync();
		assertFalse(a.isFinishing());
		a.promptForExit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		glSync();
		assertTrue(a.isFinishing());
	}

	@Test
	public void webPanelShowsAndHides()
	{
		a.showWebView("file:///android_asset/readme.txt");
		assertEquals(VISIBLE, a.m_webview.getVisibility());
		assertEquals("file:///android_asset/readme.txt", shadowOf(a.m_webview).getLastLoadedUrl());
		// Hiding also loads about:blank, replacing the page shown.
		a.hideWebView();
		assertEquals(INVISIBLE, a.m_webview.getVisibility());
		assertEquals("about:blank", shadowOf(a.m_webview).getLastLoadedUrl());
	}

	@Test
	public void videoPlaysPausesAndEnds()
	{
		// The video view is held in a static field of the activity.
		BulkyEngineVideoView v = BulkyEngineActivity.m_videoView;
		ShadowVideoView sv = shadowOf(v);
		assertFalse(v.hasAVideo());
		// A bare movie name becomes a URI under the ZipFileContentProvider authority, and the
		// engine view is hidden while it plays.
		a.playMovieFullScreen("intro.mp4");
		assertEquals(INVISIBLE, a.m_view.getVisibility());
		assertEquals("content://com.prinenor.engine.provider.ZipFileContentProvider/intro.mp4", sv.getVideoURIString());
		assertTrue(v.hasAVideo() && sv.getCurrentVideoState() == ShadowVideoView.START);
		// Pause saves 1200 and suspends; seeking to 0 while paused makes no difference, since
		// resume puts the video back at the saved 1200.
		v.seekTo(1200);
		c.pause();
		assertEquals(1200, v.pausePosition);
		assertEquals(ShadowVideoView.SUSPEND, sv.getCurrentVideoState());
		v.seekTo(0);
		c.resume().windowFocusChanged(true);
		assertEquals(ShadowVideoView.RESUME, sv.getCurrentVideoState());
		assertEquals(1200, v.getCurrentPosition());
		// A touch ends the movie: the engine view returns, the video view is gone, and
		// isMovieFinished reports true once, then false.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(v.hasAVideo());
		assertEquals(VISIBLE, a.m_view.getVisibility());
		assertEquals(GONE, v.getVisibility());
		assertTrue(a.isMovieFinished());
		assertFalse(a.isMovieFinished());
		a.playMovieFullScreen("end.mp4");
		// Playback completing ends the movie the same way a touch does.
		sv.getOnCompletionListener().onCompletion(null);
		assertEquals(VISIBLE, a.m_view.getVisibility());
		assertTrue(a.isMovieFinished());
	}

	@Test
	public void musicStreamsAndReportsPrepared() throws Exception
	{
		String song = "http://localhost/song.ogg";
		// A 1000 ms duration with no preparation delay is registered for the URL so the player can
		// prepare, and the create listener captures the player the activity makes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer[] mp = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, s) -> mp[0] = p);
		a.streamMusic(song);
		assertTrue(shadowOf(mp[0]).isReallyPlaying());
		assertEquals(DataSource.toDataSource(song), shadowOf(mp[0]).getDataSource());
		// stopStreaming leaves the player in the END state.
		a.stopStreaming();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp[0]).getState());
		// The prepared player reaches the engine only after glSync.
		a.onPrepared(mp[0]);
		glSync();
		assertEquals(Arrays.asList("onMediaPlayerPrepared(" + mp[0] + ")"), ShadowBulkyEngineJNI.calls());
	}

	@Test
	public void mailGoesThroughChooser()
	{
		a.sendMail("Score", "<b>9</b>", "a@x;b@x", "c@x", "d@x;e@x", "shot.png", "/sd");
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(EXTRA_INTENT);
		assertEquals(ACTION_SEND, mail.getAction());
		assertEquals("Score", mail.getStringExtra(EXTRA_SUBJECT));
		assertEquals("9", mail.getCharSequenceExtra(EXTRA_TEXT).toString());
		assertArrayEquals(new String[] {"a@x", "b@x"}, mail.getStringArrayExtra(EXTRA_EMAIL));
		assertArrayEquals(new String[] {"c@x"}, mail.getStringArrayExtra(EXTRA_CC));
		assertArrayEquals(new String[] {"d@x", "e@x"}, mail.getStringArrayExtra(EXTRA_BCC));
		assertEquals(Uri.parse("file:///sd/shot.png"), mail.getParcelableExtra(EXTRA_STREAM));
	}
}
