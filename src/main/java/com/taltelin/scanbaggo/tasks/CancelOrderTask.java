/*
 * Cancels the current order on the server, then either resets the shopping screen or closes it and
 * returns to the shopping-type chooser with a thank-you dialog. The background step swallows
 * service failures, so the UI step runs the same way whatever the server did. The changingCard
 * flag, fixed at construction, picks between the two UI paths. CheckoutFinishedTask also reads the
 * extra-key constants defined here.
 */
package com.taltelin.scanbaggo.tasks;

import android.content.Intent;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.transport.webservices.SessionSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.util.SessionManager;

import java.util.Arrays;

public class CancelOrderTask extends TaltelinAsyncTask<Void, Void> {
    public static final String TAG = CancelOrderTask.class.getSimpleName();
    public static final String SHOW_DIALOG = "showDialog";
    public static final String DIALOG_TEXT = "dialogText";
    public static final String DIALOG_TITLE = "dialogTitle";

    private boolean changingCard;

    public CancelOrderTask(TaskFragment taskFragment, boolean changingCard) {
        super(taskFragment);
        this.changingCard = changingCard;
    }

    @Override
    protected Void handleDoInBackground(SBGSvcEngine engine, Void... param) {
        try {
            new SessionSvc(engine).cancelOrder();
        } catch (Exception e) {
            CrashLogManager.logE(TAG, Arrays.toString(e.getStackTrace()));
        }
        return null;
    }

    @Override
    protected void handlePostExecute(Void result) {
        ShopActivity shopActivity = ShopActivity.getInstance();

        if (changingCard) {
            shopActivity.onResetApp();
        } else {
            shopActivity.finish();
            shopActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            ScanBagGoApplication application = ScanBagGoApplication.getApplication();
            Intent intent = new Intent(shopActivity, WoWChooseShoppingTypeActivity.class);
            intent.putExtra(SHOW_DIALOG, true);
            intent.putExtra(DIALOG_TEXT, shopActivity.getString(R.string.thankyou_forusing_sbg));
            // Store data is attached only when both the application and its current banner store
            // exist. Otherwise the chooser gets just the dialog extras.
            if (application != null && application.getCurrentBannerStore() != null)
            {
                intent.putExtra("home_store_data", new HomeOnBoardingData(true, false, false, application.getCurrentBannerStore()));
                intent.putExtra("store_found", true);

            }
            SessionManager.getInstance().clearSession();
            shopActivity.startActivity(intent);
        }
    }
}
