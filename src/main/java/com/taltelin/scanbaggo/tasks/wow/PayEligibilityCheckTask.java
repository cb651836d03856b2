/*
 * Runs the seamless-pay eligibility check off the UI thread while "Verifying Cart Contents...." is
 * shown. handleDoInBackground builds an EligibilitySvc on the supplied engine and returns its
 * answer, which handlePostExecute passes to the WoWShopActivity instance from getInstance.
 */
package com.taltelin.scanbaggo.tasks.wow;

import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.seamlesspay.EligibilityCheckResponse;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay.EligibilitySvc;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class PayEligibilityCheckTask extends TaltelinAsyncTask<Void, EligibilityCheckResponse> {

    public PayEligibilityCheckTask(TaskFragment taskFragment) {
        super(taskFragment,"Verifying Cart Contents....");
    }

    @Override
    protected EligibilityCheckResponse handleDoInBackground(SBGSvcEngine engine, Void... voids) {
        EligibilitySvc eligibilitySvc = new EligibilitySvc(engine);
        return eligibilitySvc.checkEligibility();
    }

    @Override
    protected void handlePostExecute(EligibilityCheckResponse response) {
        // The response is passed on without a null check here.
        WoWShopActivity.getInstance().processEligibilityCheck(response);
    }

}
