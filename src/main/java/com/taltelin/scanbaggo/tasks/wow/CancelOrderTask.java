/*
 * Cancels the current order through SessionSvc in the background. Afterwards it either resets the
 * WoW shop app, or closes the shop screen and opens the shopping-type chooser with a thank-you
 * dialog. A failing cancel call is only written to the crash log and never rethrown, so cancel
 * failures never leave handleDoInBackground.
 */
package com.taltelin.scanbaggo.tasks.wow;

import android.content.Intent;
import android.util.Log;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.transport.webservices.SessionSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;
import com.taltelin.scanbaggo.util.SessionManager;

public class CancelOrderTask extends TaltelinAsyncTask<Void, Void> {
	/**
	 * True resets the app in place instead of navigating to the chooser.
	 */
	private boolean changingCard;
	
	public CancelOrderTask(TaskFragment taskFragment, boolean changingCard) {
		super(taskFragment);
		this.changingCard = changingCard;
	}

	@Override
	protected Void handleDoInBackground(SBGSvcEngine engine,
			Void... params) {
		try {
			SessionSvc svc = new SessionSvc(engine);
			svc.cancelOrder();
		} catch(Exception ee) {
			CrashLogManager.logE("CancelOrderTask", Log.getStackTraceString(ee));
		}
		
		return null;
	}

	@Override
	protected void handlePostExecute(Void result) {
		WoWShopActivity activity = WoWShopActivity.getInstance();
		
		if(changingCard) {
			activity.onResetApp();
		} else {
			activity.finish();
			ScanBagGoApplication app = ScanBagGoApplication.getApplication();
			Intent intent = new Intent(activity, WoWChooseShoppingTypeActivity.class);
			intent.putExtra("showDialog", true);
			intent.putExtra("dialogText", activity.getString(R.string.thankyou_forusing_sbg));
			// Store extras are added only when the application and its current banner store are
			// both available. Otherwise the chooser gets just the dialog extras.
			if(app != null && app.getCurrentBannerStore() != null) {
				intent.putExtra("home_store_data", new HomeOnBoardingData(true, false, false, app.getCurrentBannerStore()));
				intent.putExtra("store_found", true);
			}
			// The session is cleared before the chooser activity is started.
			SessionManager.getInstance().clearSession();
			activity.startActivity(intent);
		}
	}

}
