// Stand-in for the Pixtel SMS unlock SDK (SFR SMS billing), which no registry serves.
// No SMS can be sent here, so it answers unpaid: no extension is paid, no activation code is valid
// and no price is known, unless a test's own call (setPaid, acceptSms, addValidCode, setPrice) says so.
// A test's own call (leaveSmsUnconfirmed) has the next SMS go out unconfirmed: it pays nothing.
// The SFR pages are under the system property sfr.url (default http://localhost/sfr).
package com.pixtel.pxsmsunlock2;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Pxsmsunlock_handler {
	private static final Set<String> paid = new HashSet<String>();
	private static final Set<String> accepted = new HashSet<String>();
	private static final Set<String> unconfirmed = new HashSet<String>();
	private static final Map<String, Integer> codes = new HashMap<String, Integer>();
	private static final Map<String, String> prices = new HashMap<String, String>();

	/** The operator has taken the payment for this extension. */
	public static synchronized void setPaid(String extension) {
		paid.add(extension);
	}

	/** The next payment SMS for this extension goes through and the operator takes the payment. */
	public static synchronized void acceptSms(String extension) {
		accepted.add(extension);
	}

	/** The next payment SMS for this extension goes out, but its payment is never confirmed. */
	public static synchronized void leaveSmsUnconfirmed(String extension) {
		unconfirmed.add(extension);
	}

	/** An activation code that unlocks the given item (once). */
	public static synchronized void addValidCode(String code, int itemId) {
		codes.put(code, itemId);
	}

	public static synchronized void setPrice(String extension, String price) {
		prices.put(extension, price);
	}

	public static synchronized void reset() {
		paid.clear();
		accepted.clear();
		unconfirmed.clear();
		codes.clear();
		prices.clear();
	}

	/** The SDK keeps the screen and the distributor settings; this stand-in needs neither. */
	public Pxsmsunlock_handler(Activity activity, Pxsmsunlock_params params) {
	}

	/** The price text of an extension, "" when unknown. */
	public String display_prix(String extension) {
		synchronized (Pxsmsunlock_handler.class) {
			String p = extension == null ? null : prices.get(extension);
			return p == null ? "" : p;
		}
	}

	/** 1 paid, -2 not bought (no SMS is ever pending here, so never -1). */
	public int check_inapp(String extension) {
		synchronized (Pxsmsunlock_handler.class) {
			return extension != null && paid.contains(extension) ? 1 : -2;
		}
	}

	/** 1 when the SMS went and was paid (acceptSms), -1 when it went unconfirmed (leaveSmsUnconfirmed),
	 * -2 (error) otherwise: no SMS can be sent. */
	public int initiate_inapp(String extension) {
		synchronized (Pxsmsunlock_handler.class) {
			if (extension != null && unconfirmed.remove(extension)) {
				return -1;
			}
			if (extension == null || !accepted.remove(extension)) {
				return -2;
			}
			paid.add(extension);
			return 1;
		}
	}

	public void clear_inapp(String extension) {
		synchronized (Pxsmsunlock_handler.class) {
			paid.remove(extension);
		}
	}

	/** The item id a valid code unlocks (the code is used up), -1 otherwise. */
	public int check_code(String code) {
		synchronized (Pxsmsunlock_handler.class) {
			Integer id = code == null ? null : codes.remove(code.trim());
			return id == null ? -1 : id;
		}
	}

	public String get_sfr_url(String page, String param) {
		String url = System.getProperty("sfr.url", "http://localhost/sfr") + "/" + page.toLowerCase();
		return param == null ? url : url + "?" + param;
	}

	/** Reads the activation codes arrived by SMS: none arrive here. */
	public void check_inbox(Activity activity) {
	}
}
