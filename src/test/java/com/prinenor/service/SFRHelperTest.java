/*
 * Tests SMS purchases through SFRHelper and Pxsmsunlock_handler, whose static price, SMS outcome,
 * paid flags and valid codes are set per test. setUp routes AsyncTask work to a paused executor so
 * the test decides when background steps run, builds the activity, and starts buying item 3.
 * confirm clicks through the price and SMS dialogs and runs the queued tasks, and the screen shown
 * afterwards depends on how the SMS was set to end.
 */
package com.prinenor.service;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.pixtel.pxsmsunlock2.Pxsmsunlock_handler.*;
import static com.prinenor.engine.ShadowBulkyEngineJNI.calls;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.AlertDialog;
import android.widget.EditText;

import com.prinenor.engine.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SFRHelperTest {
	static final String EXT = "NDg5NTZfMDRfMTJfMTJf36"; // item 3
	BulkyEngineActivity a;
	SFRHelper h = SFRHelper.getInstance();
	PausedExecutorService ex = new PausedExecutorService();

	@Before
	public void setUp() {
		// Set before anything starts a task, so background work runs only when ex.runAll() is
		// called.
		ShadowPausedAsyncTask.overrideExecutor(ex);
		a = Robolectric.buildActivity(BulkyEngineActivity.class).setup().get();
		reset();
		setPrice(EXT, "3 €");
		h.init(a);
		ShadowBulkyEngineJNI.clear();
		h.buyItem(3, a);
	}

	// confirms the buy and the SMS screens, then runs the tasks
	void confirm() {
		AlertDialog d = getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("3 €"));
		d.getButton(BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(SFRHelper.screenE.isShowing());
		// Two rounds of running tasks and idling the main looper let work queued by the first
		// round also finish before screenE is checked.
		for (int i = 0; i < 2; i++) {
			ex.runAll();
			ShadowLooper.idleMainLooper();
		}
		assertFalse(SFRHelper.screenE.isShowing());
	}

	@Test
	public void unpaidSmsEndsOnFailureScreen() {
		confirm();
		assertSame(SFRHelper.screenF, getLatestAlertDialog());
		assertTrue(calls().isEmpty());
	}

	@Test
	public void paidSmsGivesItemOnceThenIsCleared() {
		acceptSms(EXT);
		confirm();
		// An accepted SMS ends on screenG and gives item 3 once.
		assertSame(SFRHelper.screenG, getLatestAlertDialog());
		assertEquals(asList("onItemBought(3)"), calls());
		// Buying again before the item is marked paid shows the buy dialog; after setPaid, a buy
		// gives the item straight away.
		h.buyItem(3, a);
		assertEquals(a.getString(R.string.sfr_buy_expansion), shadowOf(getLatestAlertDialog()).getTitle());
		setPaid(EXT);
		h.buyItem(3, a);
		assertEquals(asList("onItemBought(3)", "onItemBought(3)"), calls());
	}

	@Test
	public void activationCode() {
		leaveSmsUnconfirmed(EXT);
		confirm();
		// An unconfirmed SMS ends on screenH, whose second button opens the activation code
		// dialog.
		assertSame(SFRHelper.screenH, getLatestAlertDialog());
		SFRHelper.screenH.findViewById(R.id.sfr_screenh_button2).performClick();
		AlertDialog k = getLatestAlertDialog();
		EditText in = k.findViewById(R.id.sfr_screenk_input1);
		in.setText("1234");
		k.findViewById(R.id.sfr_screenk_button1).performClick();
		// An unknown code shows the code followed by the failure text, and the code dialog stays
		// open.
		assertEquals("1234 " + a.getString(R.string.sfr_enter_activation_code_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(k.isShowing());
		// Once 1234 is registered for item 4, the same code closes the dialog and gives item 4
		// rather than the item 3 being bought.
		addValidCode("1234", 4);
		in.setText("1234");
		k.findViewById(R.id.sfr_screenk_button1).performClick();
		assertFalse(k.isShowing());
		assertEquals(asList("onItemBought(4)"), calls());
	}
}
