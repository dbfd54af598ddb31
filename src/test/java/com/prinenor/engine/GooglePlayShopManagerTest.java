/*
 * Tests in-app purchases through Google Play billing against StandInBillingService, whose products
 * and purchase flags are set statically per test. start either binds that service for the billing
 * intent or leaves it unbound, then builds the activity and registers item 1 as consumable gold
 * and item 2 as permanent ship. buy requests a purchase, checks it was launched with
 * REQUEST_BUY_ITEM, and feeds the service's result back through onActivityResult. Comparisons use
 * only engine calls mentioning Item, and await waits for those that arrive asynchronously.
 */
package com.prinenor.engine;

import static android.app.Activity.RESULT_OK;
import static com.android.vending.billing.StandInBillingService.*;
import static com.prinenor.engine.BulkyEngineActivity.REQUEST_BUY_ITEM;
import static com.prinenor.engine.ShadowBulkyEngineJNI.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.StandInBillingService;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayShopManagerTest {
	private BulkyEngineActivity a;

	@Before
	public void setUp() {
		// The service state is reset before the two products are added, so purchases from a prior
		// test do not remain.
		reset();
		addProduct("gold", "Gold", "$1");
		addProduct("ship", "Ship", "$2");
	}

	private void start(boolean bound) {
		if (bound)
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
					new ComponentName("com.android.vending", "Billing"),
					Robolectric.setupService(StandInBillingService.class).onBind(null));
		a = Robolectric.buildActivity(BulkyEngineActivity.class).setup().get();
		a.addConsummableItem(1, "gold");
		a.addPermanentItem(2, "ship");
		// Cleared after registration so only store calls made by the test remain.
		clear();
	}

	private List<String> store() {
		return calls().stream().filter(c -> c.contains("Item")).collect(Collectors.toList());
	}

	private void buy(int item) {
		a.buyItem(item, 1);
		assertEquals(REQUEST_BUY_ITEM, shadowOf(a).getLastIntentSenderRequest().requestCode);
		a.onActivityResult(REQUEST_BUY_ITEM, RESULT_OK, buyResult(shadowOf(a).getNextStartedActivity()));
	}

	@Test
	public void infosAndOwnedItemsReachTheEngine() throws Exception {
		setPurchased("ship");
		start(true);
		a.fetchInAppsInfos();
		assertTrue(await("onInAppItemInfoRetrieved"));
		a.restoreItems();
		assertTrue(await("onItemBought"));
		// Infos arrive as id, title and price for each item in order, and restoring reports the
		// purchased ship as item 2.
		assertEquals(List.of("onInAppItemInfoRetrieved([1, Gold, $1, 2, Ship, $2])", "onItemBought(2)"), store());
	}

	@Test
	public void paidBuyIsBoughtAndConsumed() throws Exception {
		setPurchased("gold");
		start(true);
		buy(1);
		assertTrue(await("onItemBought(1)"));
		// A bought consumable is reported and then consumed, so the service no longer lists it as
		// purchased.
		assertFalse(isPurchased("gold"));
	}

	@Test
	public void unpaidOrEmptyResultBuysNothing() {
		start(true);
		// An unpurchased ship and a null result intent both yield no store call.
		buy(2);
		a.onActivityResult(REQUEST_BUY_ITEM, RESULT_OK, null);
		assertEquals(List.of(), store());
	}

	@Test
	public void withoutBillingServiceNothingIsBought() throws Exception {
		setPurchased("ship");
		start(false);
		a.restoreItems();
		a.buyItem(2, 1);
		a.fetchInAppsInfos();
		assertTrue(await("onInAppItemInfoRetrieved"));
		assertNull(shadowOf(a).getLastIntentSenderRequest());
		// Unbound, restore and buy do nothing and no purchase intent is launched, yet the info
		// request still answers, with an empty list.
		assertEquals(List.of("onInAppItemInfoRetrieved([])"), store());
	}
}
