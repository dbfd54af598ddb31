/* Stand-in for the Tapjoy SDK's points callback, which no registry serves: what TapjoyConnect.getTapPoints answers. */
package com.tapjoy;

public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);
	
	void getUpdatePointsFailed(String error);
}
