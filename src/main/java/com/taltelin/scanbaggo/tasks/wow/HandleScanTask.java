/*
 * Sends a scanned item to CartSvc.addItem in the background and passes the AddItemResponse to
 * WoWShopActivity for processing.
 */
package com.taltelin.scanbaggo.tasks.wow;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.AddItemResponse;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class HandleScanTask extends TaltelinAsyncTask<Scan, AddItemResponse> {
	
	public HandleScanTask(TaskFragment taskFragment) {
		super(taskFragment, taskFragment.getString(R.string.updating));
	}

	@Override
	protected AddItemResponse handleDoInBackground(SBGSvcEngine engine,
			Scan... params) {
		CartSvc svc = new CartSvc(engine);
		// Only the first Scan is sent. execute must be given at least one, or params[0] throws,
		// and any further scans are ignored.
		return svc.addItem(params[0]);
	}

	@Override
	protected void handlePostExecute(AddItemResponse response) {
		WoWShopActivity activity = WoWShopActivity.getInstance();
		// The response is handed over unchanged, so interpreting it rests with
		// processAddItemResponse.
		activity.processAddItemResponse(response);
	}
}
