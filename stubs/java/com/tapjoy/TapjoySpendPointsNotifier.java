/* Stand-in for the Tapjoy SDK's spend callback, which no registry serves: what TapjoyConnect.spendTapPoints answers. */
package com.tapjoy;

public interface TapjoySpendPointsNotifier
{
	void getSpendPointsResponse(String currencyName, int pointTotal);
	
	void getSpendPointsResponseFailed(String error);
}
