/*
 * Starts a payment for the extension id already stored in the helper's params, making the handler
 * call off the UI thread and reacting on the UI thread: success hands off to CheckInappTask, while
 * -1 and any other code swap the loading dialog for the retry dialog or the failure dialog.
 */
package com.prinenor.service;

import android.os.AsyncTask;

final class InitiateInappTask extends AsyncTask<Void, Integer, Void> {
	final SFRHelper helper;
	private final IInAppCallback activity;
	private final int itemId;

	InitiateInappTask(SFRHelper helper, IInAppCallback activity, int itemId) {
		this.helper = helper;
		this.activity = activity;
		this.itemId = itemId;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		int initiate_result = helper.handler.initiate_inapp(helper.params.extension_id);
		publishProgress(initiate_result);

		return null;
	}

	protected void onProgressUpdate(Integer... result) {
		switch(result[0]) {
			case 1:
				CheckInappTask check_inapp = new CheckInappTask(helper, activity, itemId);
				check_inapp.execute();
				break;
			case -1:
				// hide loading dialog
				SFRHelper.screenE.dismiss();
				// offer to buy again or enter an activation code
				SFRHelper.screenH.show();
				break;
			default:
				// hide loading dialog
				SFRHelper.screenE.dismiss();
				// show failure dialog
				SFRHelper.screenF.show();
				break;
		}
	}
}
