/*
 * Takes the user out of the shop once checkout is done. The background step does no work, and
 * everything happens in handlePostExecute. It prefers the ShopActivity instance, falls back to
 * WoWShopActivity, and does nothing if neither exists. With changingCard set, the chosen activity
 * is reset. Otherwise it is finished and the shopping-type chooser opens with the same dialog and
 * store extras that CancelOrderTask uses.
 */
package com.taltelin.scanbaggo.tasks;

import android.content.Intent;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class CheckoutFinishedTask extends TaltelinAsyncTask<Void, Void> {

  /**
   * Stays false unless setChangingCard is called before the task runs, because the constructor
   * does not take it.
   */
  private boolean changingCard;

  public CheckoutFinishedTask(TaskFragment taskFragment) {
    super(taskFragment);
  }

  @Override
  protected Void handleDoInBackground(SBGSvcEngine engine, Void... parameter) {
    return null;
  }

  @Override
  protected void handlePostExecute(Void result) {
    ShopActivity shopActivity = ShopActivity.getInstance();
    ScanBagGoApplication application = ScanBagGoApplication.getApplication();
    if (shopActivity != null) {
      if (changingCard) {
        shopActivity.onResetApp();
      } else {
        // Unlike CancelOrderTask, this path sets no fade transition and does not clear the
        // session.
        shopActivity.finish();

        Intent intent = new Intent(shopActivity, WoWChooseShoppingTypeActivity.class);
        intent.putExtra(CancelOrderTask.SHOW_DIALOG, true);
        intent.putExtra(CancelOrderTask.DIALOG_TEXT, shopActivity.getString(R.string.thankyou_forusing_sbg));
        if (application != null && application.getCurrentBannerStore() != null)
        {
          intent.putExtra("home_store_data", new HomeOnBoardingData(true, false, false, application.getCurrentBannerStore()));
          intent.putExtra("store_found", true);
        }
        shopActivity.startActivity(intent);
      }
    } else {
      // Reached only when ShopActivity has no instance. The branch below repeats the same steps
      // for WoWShopActivity.
      WoWShopActivity wowshopActivity = WoWShopActivity.getInstance();
      if (wowshopActivity != null) {
        if (changingCard) {
          wowshopActivity.onResetApp();
        } else {
          wowshopActivity.finish();

          Intent intent = new Intent(wowshopActivity, WoWChooseShoppingTypeActivity.class);
          intent.putExtra(CancelOrderTask.SHOW_DIALOG, true);
          intent.putExtra(CancelOrderTask.DIALOG_TEXT, wowshopActivity.getString(R.string.thankyou_forusing_sbg));
          if (application != null && application.getCurrentBannerStore() != null)
          {
            intent.putExtra("home_store_data", new HomeOnBoardingData(true, false, false, application.getCurrentBannerStore()));
            intent.putExtra("store_found", true);
          }
          wowshopActivity.startActivity(intent);
        }
      }
    }
  }

  public void setChangingCard(boolean changingCard) {
    this.changingCard = changingCard;
  }
}
