/*
 * Adds a scanned item to the cart in the background, with the updating text given to the base
 * task, then passes the service's AddItemResponse to the ShopActivity instance for processing.
 * Only the first Scan given to execute is used, so at least one must be supplied, and any further
 * scans are ignored.
 */
package com.taltelin.scanbaggo.tasks;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.AddItemResponse;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

public class HandleScanTask extends TaltelinAsyncTask<Scan, AddItemResponse> {

  public HandleScanTask(TaskFragment taskFragment) {
    super(taskFragment, taskFragment.getString(R.string.updating));
  }

  @Override
  protected AddItemResponse handleDoInBackground(SBGSvcEngine engine, Scan... parameters) {
    return new CartSvc(engine).addItem(parameters[0]);
  }

  @Override
  protected void handlePostExecute(AddItemResponse result) {
    ShopActivity shopActivity= ShopActivity.getInstance();
    shopActivity.processAddItemResponse(result);
  }
}
