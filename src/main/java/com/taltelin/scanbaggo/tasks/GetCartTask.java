/*
 * Fetches the cart in the background, with the updating text given to the base task, then asks the
 * ShopActivity instance to refresh its cart. The fetched Cart itself is not passed on, and nothing
 * is refreshed when the current activity is not a ShopActivity.
 */
package com.taltelin.scanbaggo.tasks;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.Cart;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

public class GetCartTask extends TaltelinAsyncTask<Void, Cart> {

  public GetCartTask(TaskFragment taskFragment) {
    super(taskFragment, taskFragment.getString(R.string.updating));
  }

  @Override
  protected Cart handleDoInBackground(SBGSvcEngine engine, Void... parameters) {
    return new CartSvc(engine).cart();
  }

  @Override
  protected void handlePostExecute(Cart result) {
    if (getActivity() instanceof ShopActivity) {
      ShopActivity shopActivity= ShopActivity.getInstance();
      shopActivity.updateCart();
    }
  }
}
