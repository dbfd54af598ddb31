/*
 * Exercises the ad, analytics and offer integrations on a fully set-up BulkyEngineActivity,
 * resetting the static state of the Tapjoy and Flurry classes before each run. The banner test
 * checks layout, visibility and when a load is triggered. The Tapjoy test checks that awarded
 * points reach the engine once on resume, the Flurry test checks event parameters and session
 * bounds, and the last test checks that the other ad calls leave the activity running until back
 * is pressed.
 */
package com.prinenor.engine;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.RelativeLayout;
import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubView;
import com.tapjoy.TapjoyConnect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BulkyEngineAdsTest
{
	ActivityController<BulkyEngineActivity> c;
	BulkyEngineActivity a;

	@Before
	public void setUp()
	{
		TapjoyConnect.reset();
		FlurryAgent.reset();
		c = Robolectric.buildActivity(BulkyEngineActivity.class).setup();
		a = c.get();
		// Cleared after setup so the log holds only calls made by the test itself.
		ShadowBulkyEngineJNI.clear();
	}

	@Test
	public void bannerIsHiddenAtBottomLeftAndRefreshesOnlyWhenShownIdle()
	{
		// initMopub adds the banner as the layout's last child, so it is drawn above the engine
		// view.
		a.initMopub("unit");
		MoPubView v = a.mAdView;
		RelativeLayout l = a.m_mainLayout;
		assertSame(v, l.getChildAt(l.getChildCount() - 1));
		int[] rules = ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(View.INVISIBLE, v.getVisibility());
		// n is the load count after init; a load is expected only on a show while the banner is
		// hidden and no load is in progress.
		int n = v.getLoadCount();
		a.showBannerAds(true);
		assertEquals(View.VISIBLE, v.getVisibility());
		assertTrue(v.getAutorefreshEnabled());
		assertEquals(n + 1, v.getLoadCount());
		// Showing an already visible banner does not load again.
		a.showBannerAds(true);
		assertEquals(n + 1, v.getLoadCount());
		a.showBannerAds(false);
		assertEquals(View.INVISIBLE, v.getVisibility());
		assertFalse(v.getAutorefreshEnabled());
		// With bIsAdLoading set, showing again starts no new load even though the banner was
		// hidden.
		a.bIsAdLoading = true;
		a.showBannerAds(true);
		assertEquals(n + 1, v.getLoadCount());
	}

	@Test
	public void tapjoyPointsAreRedeemedOnceOnResume()
	{
		a.initTapJoy("app", "key");
		// The 7 awarded points are reported on the next resume as onCurrencyRedeemed(7).
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(7);
		c.pause().resume();
		assertTrue(ShadowBulkyEngineJNI.calls().contains("onCurrencyRedeemed(7)"));
		ShadowBulkyEngineJNI.clear();
		// A second pause and resume must report nothing, so the same points are not redeemed
		// twice.
		c.pause().resume();
		assertFalse(ShadowBulkyEngineJNI.calls().toString().contains("onCurrencyRedeemed"));
	}

	@Test
	public void flurryLogsPairsOrNameAndEndsSessionOnStop()
	{
		a.initFlurry("fk");
		a.logFlurryEvent("level", new String[] {"n", "3", "mode", "hard"});
		a.logFlurryEvent("quit", null);
		c.pause().stop();
		// Name-value pairs from the array become the event's parameters and a null array logs the
		// name alone; stopping the activity ends the session opened by initFlurry with key fk.
		assertEquals("[level{mode=hard, n=3}, quit{}]", FlurryAgent.getEvents().toString());
		assertEquals("[start fk, end]", FlurryAgent.getSessions().toString());
	}

	@Test
	public void otherAdsRunAndBackWithNoInterstitialFinishes()
	{
		a.initChartboost("id", "sig");
		a.showChartboostInterstitial("menu");
		a.initPlayhaven("tok", "sec");
		a.showPlayhavenInterstitial("menu");
		a.initTapJoy("app", "key");
		a.TapJoyShowOffers();
		// With no interstitial left on screen, back finishes the activity.
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
