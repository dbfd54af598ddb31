package com.prinenor.service;

/**
 * Told what a store or payment helper did: an item bought or cancelled, or the item infos.
 */
public interface IInAppCallback 
{
	void onInAppItemPurchased(int itemID);
	
	void onInAppItemCanceled(int itemID);
	
	/** A flat list: itemID, title and price for each known item. */
	void onInAppItemInfoRetrieved(Object[] items);
}
