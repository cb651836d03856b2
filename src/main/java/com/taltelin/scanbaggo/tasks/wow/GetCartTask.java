/*
 * Fetches the cart through CartSvc in the background and then asks WoWShopActivity to refresh its
 * cart view.
 */
package com.taltelin.scanbaggo.tasks.wow;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.Cart;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class GetCartTask extends TaltelinAsyncTask<Void, Cart> {

	public GetCartTask(TaskFragment taskFragment) {
		super(taskFragment, taskFragment.getString(R.string.updating));
	}

	@Override
	protected Cart handleDoInBackground(SBGSvcEngine engine,
			Void... params) {
		CartSvc svc = new CartSvc(engine); 
		// The returned Cart is not read afterwards, because updateCart takes no argument.
		return svc.cart();
	}

	@Override
	protected void handlePostExecute(Cart result) {
		// The shop refresh runs only while the task's activity is a WoWShopActivity. A null or
		// different activity skips it.
		if(getActivity() instanceof WoWShopActivity) {
			WoWShopActivity activity = WoWShopActivity.getInstance();
			activity.updateCart();
		}
	}
}
