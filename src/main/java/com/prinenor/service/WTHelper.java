/*
 * Ties purchases reported by the service client to the game's numbered items: init fills a static
 * table from ids 0 to 5 to item names and stores the callback, and grantItem, given a
 * transaction's JSON, finds the id whose name matches ItemName and reports it to that callback.
 * getUserId_2 returns the static GAME_USER_ID.
 */
package com.prinenor.service;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import com.wildtangent.igp.PurchaseServiceClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WTHelper extends PurchaseServiceClient {
	public static final boolean USE_SIGNATURES = false;
	public static final String GAME_NAME = "redeneckrevengeandroid";
	public static final String PARTNER_NAME = "prinenor";
	public static final String SITE_NAME = "redneckrevengeandroid_1";
	public static final String PUBLIC_SIGNATURE_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa1AwygEdpwwg4cTh0ELy/dhURlXEfBtZaj78xiOPzqIA5CrFcY/G3cX14zZzuq60bdOhLKkJvC9baa1xEQxW2NjNY860qjeBnOHZ0VDlAvnfvHwCJiuJYz6UZzpFtASNzMW43QP87rpko8ETeO4HJggNPYWtV/AKZcQ5z11Be8wIDAQAB";
	public static final String GAME_USER_ID = (Settings.Secure.ANDROID_ID != null) ? Settings.Secure.ANDROID_ID : "user";

	public WTHelper(Context context, String game_name) {
		super(context, game_name);
	}

	public WTHelper() {
	}

	private static HashMap<Integer,String> items;
	private static IInAppCallback m_activity;

	/**
	 * Must run before grantItem, which iterates items; each call replaces the table and the
	 * callback that every instance shares.
	 */
	public static void init(IInAppCallback activity) {
		items = new HashMap<Integer,String>();
		items.put(0, "50000coins");
		items.put(1, "120000coins");
		items.put(2, "250000coins");
		items.put(3, "600000coins");
		items.put(4, "1500000coins");
		items.put(5, "coinsx2");
		m_activity = activity;
	}

	public static String getItem(int id) {
		return items.get(id);
	}

	@Override
    public String grantItem(Context context, String itemDataJson) {
    	try {
    		// For {"ItemName":"250000COINS"} the case-insensitive match finds id 2 and calls
    		// onInAppItemPurchased(2); an unknown name grants nothing, and a missing field or
    		// malformed JSON shows a toast instead. The method returns null in every case.
    		JSONObject jdata = new JSONObject(itemDataJson);
    		String item = jdata.getString("ItemName");
    		Iterator<Map.Entry<Integer, String>> it = items.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<Integer, String> pairs = it.next();
				if(pairs.getValue().equalsIgnoreCase(item)) {
					if(m_activity != null) {
						m_activity.onInAppItemPurchased(pairs.getKey());
					}
					break;
				}
			}
    	} catch(JSONException e) {
    		Toast.makeText(context, "Error while parsing the transaction data", Toast.LENGTH_LONG).show();
    	}
        
        return null;
    }
	
	@Override
	public String getUserId_2() {
		return GAME_USER_ID;
	}
}
