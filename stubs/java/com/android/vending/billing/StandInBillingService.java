/*
 * Stand-in for the Play store's in-app billing service behind IInAppBillingService, which no registry
 * serves. It knows no product and no purchase until a test's own call sets them (addProduct,
 * setPurchased), and it answers unpaid: what its buy screen answers (buyResult) is RESPONSE_CODE 1,
 * not paid, unless the purchase was set as paid. Consuming a purchase takes it away.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class StandInBillingService extends Service {
	static final int OK = 0, NOT_PAID = 1, UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ERROR = 5, NOT_OWNED = 8;

	/** sku -> {title, price} */
	private static final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
	/** sku -> purchase token */
	private static final Map<String, String> purchases = new LinkedHashMap<String, String>();

	public static synchronized void addProduct(String sku, String title, String price) {
		products.put(sku, new String[] { title, price });
	}

	/** The user has paid for sku: it is owned, and a buy of it is answered as paid. */
	public static synchronized void setPurchased(String sku) {
		purchases.put(sku, "token." + sku);
	}

	public static synchronized boolean isPurchased(String sku) {
		return purchases.containsKey(sku);
	}

	public static synchronized void reset() {
		products.clear();
		purchases.clear();
	}

	/** What the buy screen started from a BUY_INTENT gives back as result data. */
	public static synchronized Intent buyResult(Intent buyIntent) {
		String sku = buyIntent.getStringExtra("sku");
		String token = purchases.get(sku);
		Intent result = new Intent();
		if (token == null)
			return result.putExtra("RESPONSE_CODE", NOT_PAID);
		// The signature is always an empty string here, while the Play store answers a signature
		// of the purchase data.
		return result.putExtra("RESPONSE_CODE", OK)
				.putExtra("INAPP_PURCHASE_DATA", purchaseData(sku, token, buyIntent.getStringExtra("developerPayload")))
				.putExtra("INAPP_DATA_SIGNATURE", "");
	}

	private static String purchaseData(String sku, String token, String payload) {
		try {
			return new JSONObject().put("productId", sku).put("purchaseToken", token)
					.put("purchaseState", 0).put("developerPayload", payload).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new Store();
	}

	private class Store extends IInAppBillingService.Stub {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			// Only "inapp" is answered as supported; the Play store can also answer 0 for "subs".
			return apiVersion == 3 && "inapp".equals(type) ? OK : UNAVAILABLE;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle answer = new Bundle();
			ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
			if (skus == null) {
				answer.putInt("RESPONSE_CODE", ERROR);
				return answer;
			}
			ArrayList<String> details = new ArrayList<String>();
			synchronized (StandInBillingService.class) {
				for (String sku : skus) {
					String[] product = products.get(sku);
					if (product != null)
						try {
							details.add(new JSONObject().put("productId", sku).put("type", type)
									.put("title", product[0]).put("price", product[1]).toString());
						} catch (JSONException e) {
							throw new IllegalStateException(e);
						}
				}
			}
			answer.putInt("RESPONSE_CODE", OK);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle answer = new Bundle();
			synchronized (StandInBillingService.class) {
				if (!products.containsKey(sku)) {
					answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
					return answer;
				}
			}
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
					.putExtra("sku", sku).putExtra("developerPayload", developerPayload);
			answer.putInt("RESPONSE_CODE", OK);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(StandInBillingService.this, 0, screen,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			// continuationToken is ignored and INAPP_CONTINUATION_TOKEN is never set, so every
			// purchase comes back in one answer; the Play store may split a long list across
			// pages.
			ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
			synchronized (StandInBillingService.class) {
				for (Map.Entry<String, String> p : purchases.entrySet()) {
					skus.add(p.getKey());
					data.add(purchaseData(p.getKey(), p.getValue(), ""));
					signatures.add("");
				}
			}
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", OK);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return answer;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (StandInBillingService.class) {
				return purchases.values().remove(purchaseToken) ? OK : NOT_OWNED;
			}
		}
	}
}
