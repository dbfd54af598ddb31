/*
 * Checks that WTHelper.grantItem, given transaction JSON, sends the engine shadow one onItemBought
 * for a known item name and nothing for an unknown one, and that text that is not JSON gets a
 * toast and no engine call.
 */
package com.prinenor.service;

import static com.prinenor.engine.ShadowBulkyEngineJNI.calls;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.prinenor.engine.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WTHelperTest {
	@Test
	public void grantsKnownItemAndToastsBadData() {
		BulkyEngineActivity a = Robolectric.buildActivity(BulkyEngineActivity.class).setup().get();
		// Cleared after setup so that calls() holds only what the grants below record.
		ShadowBulkyEngineJNI.clear();
		WTHelper.init(a);
		WTHelper wt = new WTHelper();
		wt.grantItem(a, "{\"ItemName\":\"250000coins\"}");
		wt.grantItem(a, "{\"ItemName\":\"1coin\"}");
		assertEquals(asList("onItemBought(2)"), calls());
		wt.grantItem(a, "250000coins");
		assertEquals("Error while parsing the transaction data", ShadowToast.getTextOfLatestToast());
		assertEquals(1, calls().size());
	}
}
