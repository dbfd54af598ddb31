/*
 * Drives BulkyEngineActivity.showBulkyChannel under Robolectric and checks that the started
 * BulkyChannelv2 loads the given URL. It also checks the static isChannelRunning flag: true after
 * setup, false once Back closes the channel. A second instance started from the same intent must
 * raise the flag again and clear it when pause, stop and destroy run.
 */
package com.prinenor.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.prinenor.service.BulkyChannelv2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BulkyChannelTest {
	@Test public void channelShowsUrlWhileRunning() {
		BulkyEngineActivity a = Robolectric.buildActivity(BulkyEngineActivity.class).setup().get();
		a.showBulkyChannel("http://localhost/channel");
		Intent i = shadowOf(a).getNextStartedActivity();
		ActivityController<BulkyChannelv2> c = Robolectric.buildActivity(BulkyChannelv2.class, i).setup();
		// The WebView is the content frame's only child because onCreate passes it to
		// setContentView.
		WebView w = (WebView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://localhost/channel", shadowOf(w).getLastLoadedUrl());
		assertTrue(BulkyEngineActivity.isChannelRunning);
		c.get().onBackPressed();
		assertTrue(c.get().isFinishing());
		assertFalse(BulkyEngineActivity.isChannelRunning);
		c = Robolectric.buildActivity(BulkyChannelv2.class, i).setup();
		assertTrue(BulkyEngineActivity.isChannelRunning);
		c.pause().stop().destroy();
		assertFalse(BulkyEngineActivity.isChannelRunning);
	}
}
