// Stand-in for the WildTangent in-game purchase client (com.wildtangent.igp), which no registry serves.
// The service would call grantItem for each item the user bought; here no purchase ever arrives,
// so it grants nothing by itself: only a caller (or a test) calling grantItem does.
package com.wildtangent.igp;

import android.content.Context;

public abstract class PurchaseServiceClient {
	protected Context context;
	protected String gameName;

	public PurchaseServiceClient() {
	}

	public PurchaseServiceClient(Context context, String gameName) {
		this.context = context;
		this.gameName = gameName;
	}

	/** Gives the user the item described by itemDataJson; returns an error text or null. */
	public abstract String grantItem(Context context, String itemDataJson);

	public abstract String getUserId_2();
}
