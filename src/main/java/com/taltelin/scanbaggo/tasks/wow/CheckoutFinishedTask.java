/*
 * Does no server work. After completion it either resets the app through onResetApp when
 * changingCard is set, or finishes the WoW shop activity and opens WoWLoginActivity.
 */
package com.taltelin.scanbaggo.tasks.wow;

import android.content.Intent;

import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class CheckoutFinishedTask extends TaltelinAsyncTask<Void, Void> {
	private boolean changingCard;
	
	public CheckoutFinishedTask(TaskFragment taskFragment) {
		super(taskFragment);
	}

	@Override
	protected void handlePostExecute(Void result) {
		WoWShopActivity activity = WoWShopActivity.getInstance();
		
		if(changingCard) {
			activity.onResetApp();
		} else {
			activity.finish();
			Intent intent = new Intent(activity, WoWLoginActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * Returns null without any service call, so the task serves only to run the navigation in
	 * handlePostExecute.
	 */
	@Override
	protected Void handleDoInBackground(SBGSvcEngine engine,
			Void... params) {
		// we dont need to do anything here
		return null;
	}

}
