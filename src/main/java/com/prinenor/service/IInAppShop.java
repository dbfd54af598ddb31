package com.prinenor.service;

import android.app.Activity;

/**
 * An in-app store as BulkyEngineActivity drives it: it follows the activity's lifecycle, knows
 * the items the engine added and reports to an IInAppCallback.
 */
public interface IInAppShop 
{
	void onCreate(Activity activity);
	
	void onStart(Activity activity);
	
	void onResume(Activity activity);
	
	void onDestroy(Activity activity);
	
	void addItem(int itemID, String uid, boolean consumable);
	
	void fetchInAppsInfos(IInAppCallback callback);
	
	void restoreItems(IInAppCallback callback);
	
	void buyItem(Activity activity, int itemID, int quantity);
	
	String getStoreName();
}
