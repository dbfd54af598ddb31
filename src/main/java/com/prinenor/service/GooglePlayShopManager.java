package com.prinenor.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.prinenor.engine.BulkyEngineActivity;

/**
 * The in-app store on Google Play, through the Play store's in-app billing service (version 3).
 * Binder calls that may wait on the network (item infos, owned items, consuming) run on their own
 * thread and report from it. While no billing service is bound, nothing is ever bought.
 */
public class GooglePlayShopManager implements IInAppShop 
{
	private static final String TAG = "GooglePlayShop";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE = "inapp";
	
	private static class Item
	{
		final int id;
		final String uid;
		final boolean consumable;
		
		Item(int id, String uid, boolean consumable)
		{
			this.id = id;
			this.uid = uid;
			this.consumable = consumable;
		}
	}
	
	/** By itemID, in the order added. */
	private final Map<Integer, Item> m_items = new LinkedHashMap<Integer, Item>();
	private volatile IInAppBillingService m_service;
	private String m_packageName;
	private boolean m_bound;
	/** The item of the last buy; a result with no purchase in it is reported for it. */
	private volatile int m_pendingItem = -1;
	
	private final ServiceConnection m_connection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
			try
			{
				if(service != null && service.isBillingSupported(API_VERSION, m_packageName, ITEM_TYPE) == 0)
					m_service = service;
			}
			catch(RemoteException e)
			{
				Log.w(TAG, "billing service failed", e);
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			m_service = null;
		}
	};
	
	@Override
	public void onCreate(Activity activity)
	{
		m_packageName = activity.getPackageName();
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		try
		{
			m_bound = activity.bindService(intent, m_connection, Context.BIND_AUTO_CREATE);
		}
		catch(SecurityException e)
		{
			Log.w(TAG, "no billing service", e);
		}
	}
	
	@Override
	public void onStart(Activity activity) {}
	
	@Override
	public void onResume(Activity activity) {}
	
	@Override
	public void onDestroy(Activity activity)
	{
		if(m_bound)
			activity.unbindService(m_connection);
		m_bound = false;
		m_service = null;
	}
	
	@Override
	public synchronized void addItem(int itemID, String uid, boolean consumable)
	{
		m_items.put(itemID, new Item(itemID, uid, consumable));
	}
	
	private synchronized List<Item> items()
	{
		return new ArrayList<Item>(m_items.values());
	}
	
	private synchronized Item itemForUid(String uid)
	{
		for(Item item : m_items.values())
			if(item.uid.equals(uid))
				return item;
		return null;
	}
	
	@Override
	public String getStoreName()
	{
		return "GOOGLE_PLAY";
	}
	
	/** RESPONSE_CODE of an answer; the store leaves it out when it is 0 (OK). */
	private static int responseCode(Bundle answer)
	{
		Object code = answer == null ? -1 : answer.get("RESPONSE_CODE");
		if(code == null)
			return 0;
		return code instanceof Number ? ((Number)code).intValue() : -1;
	}
	
	/** Hands the engine itemID, title and price of each known item that the store sells. */
	@Override
	public void fetchInAppsInfos(final IInAppCallback callback)
	{
		final List<Item> items = items();
		final IInAppBillingService service = m_service;
		new Thread(new Runnable() {
			public void run() {
				List<Object> infos = new ArrayList<Object>();
				if(service != null && !items.isEmpty())
				{
					ArrayList<String> uids = new ArrayList<String>();
					for(Item item : items)
						uids.add(item.uid);
					Bundle query = new Bundle();
					query.putStringArrayList("ITEM_ID_LIST", uids);
					try
					{
						Bundle answer = service.getSkuDetails(API_VERSION, m_packageName, ITEM_TYPE, query);
						ArrayList<String> details = answer.getStringArrayList("DETAILS_LIST");
						if(responseCode(answer) == 0 && details != null)
							for(String json : details)
							{
								JSONObject detail = new JSONObject(json);
								Item item = itemForUid(detail.getString("productId"));
								if(item == null)
									continue;
								infos.add(item.id);
								infos.add(detail.optString("title"));
								infos.add(detail.optString("price"));
							}
					}
					catch(RemoteException | JSONException e)
					{
						Log.w(TAG, "no item infos", e);
					}
				}
				callback.onInAppItemInfoRetrieved(infos.toArray());
			}
		}).start();
	}
	
	/** Reports each owned item as purchased; an owned consumable is consumed first. */
	@Override
	public void restoreItems(final IInAppCallback callback)
	{
		final IInAppBillingService service = m_service;
		if(service == null)
			return;
		new Thread(new Runnable() {
			public void run() {
				try
				{
					String continuation = null;
					do
					{
						Bundle answer = service.getPurchases(API_VERSION, m_packageName, ITEM_TYPE, continuation);
						ArrayList<String> purchases = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						if(responseCode(answer) != 0 || purchases == null)
							break;
						for(String purchase : purchases)
							deliver(service, purchase, callback);
						continuation = answer.getString("INAPP_CONTINUATION_TOKEN");
					}
					while(continuation != null);
				}
				catch(RemoteException e)
				{
					Log.w(TAG, "no owned items", e);
				}
			}
		}).start();
	}
	
	/**
	 * Reports a purchase (JSON: productId, purchaseToken) of a known item, consuming a consumable
	 * first; false when it was not reported.
	 */
	private boolean deliver(IInAppBillingService service, String purchase, IInAppCallback callback)
	{
		try
		{
			JSONObject data = new JSONObject(purchase);
			Item item = itemForUid(data.getString("productId"));
			if(item == null)
				return false;
			if(item.consumable && (service == null
					|| service.consumePurchase(API_VERSION, m_packageName, data.getString("purchaseToken")) != 0))
				return false;
			callback.onInAppItemPurchased(item.id);
			return true;
		}
		catch(RemoteException | JSONException e)
		{
			Log.w(TAG, "purchase not delivered", e);
			return false;
		}
	}
	
	/**
	 * Starts the store's buy screen for the item; its answer comes back to the activity's
	 * onActivityResult under REQUEST_BUY_ITEM. The store sells one at a time: quantity is not used.
	 */
	@Override
	public void buyItem(final Activity activity, final int itemID, int quantity)
	{
		m_pendingItem = itemID;
		Item item;
		synchronized(this)
		{
			item = m_items.get(itemID);
		}
		IInAppBillingService service = m_service;
		PendingIntent buy = null;
		if(item != null && service != null)
		{
			try
			{
				Bundle answer = service.getBuyIntent(API_VERSION, m_packageName, item.uid, ITEM_TYPE, "");
				if(responseCode(answer) == 0)
					buy = answer.getParcelable("BUY_INTENT");
			}
			catch(RemoteException e)
			{
				Log.w(TAG, "no buy intent", e);
			}
		}
		final PendingIntent buyIntent = buy;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try
				{
					if(buyIntent != null)
					{
						activity.startIntentSenderForResult(buyIntent.getIntentSender(), BulkyEngineActivity.REQUEST_BUY_ITEM, new Intent(), 0, 0, 0);
						return;
					}
				}
				catch(IntentSender.SendIntentException e)
				{
					Log.w(TAG, "buy screen not started", e);
				}
				if(activity instanceof IInAppCallback)
					((IInAppCallback)activity).onInAppItemCanceled(itemID);
			}
		});
	}
	
	/** The buy screen's answer: the item is reported bought (a consumable once consumed) or cancelled. */
	public void processPurchaseResult(Intent data, final IInAppCallback callback)
	{
		final int itemID = m_pendingItem;
		final String purchase = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if(data == null || responseCode(data.getExtras()) != 0 || purchase == null)
		{
			callback.onInAppItemCanceled(itemID);
			return;
		}
		final IInAppBillingService service = m_service;
		Runnable report = new Runnable() {
			public void run() {
				if(!deliver(service, purchase, callback))
					callback.onInAppItemCanceled(itemID);
			}
		};
		// Only consuming talks to the store; a permanent item is reported at once.
		if(isConsumable(purchase))
			new Thread(report).start();
		else
			report.run();
	}
	
	private boolean isConsumable(String purchase)
	{
		try
		{
			Item item = itemForUid(new JSONObject(purchase).getString("productId"));
			return item != null && item.consumable;
		}
		catch(JSONException e)
		{
			return false;
		}
	}
}
