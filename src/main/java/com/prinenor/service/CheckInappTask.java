package com.prinenor.service;

import android.os.AsyncTask;
import android.util.Log;

final class CheckInappTask extends AsyncTask<Void, Integer, Void> {
	final SFRHelper helper;
	private final IInAppCallback activity;
	private final int itemId;

	CheckInappTask(SFRHelper h, IInAppCallback act, int id) {
		helper = h;
		activity = act;
		itemId = id;
	}

	int tryCount = 0;

	@Override
	protected Void doInBackground(Void... arg0) {
		// check payment result
		int checkResult = helper.handler.check_inapp(helper.params.extension_id);

		switch(checkResult) {
			case 1:
				publishProgress(checkResult);
				break;
			case -1:
				// not completed yet, wait a while and try again
				try {
					Thread.sleep(1000);
					tryCount++;
					Log.d("SFR", "Waiting for " + tryCount + " seconds");
					if(tryCount < 30) {
						doInBackground((Void)null);
						break;
					}
					// if there was no response even after 30 seconds, notify the error
					publishProgress(checkResult);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			default:
				// error
				publishProgress(-2);
				break;
		}

		return null;
	}

	protected void onProgressUpdate(Integer... result) {
		switch(result[0]) {
			case 1:
				// success
				// hide loading dialog
				SFRHelper.screenE.dismiss();
				// show success dialog
				SFRHelper.screenG.show();

				// give user the item they bought
				activity.onInAppItemPurchased(itemId);
				helper.handler.clear_inapp(helper.params.extension_id);
				break;
			case -2:
			case -1:
				// hide loading dialog
				SFRHelper.screenE.dismiss();
				// offer to buy again or enter an activation code
				SFRHelper.screenH.show();
				break;
			default:
				// error
				// hide loading dialog
				SFRHelper.screenE.dismiss();
				// show failure dialog
				SFRHelper.screenF.show();
				break;
		}
	}
}
