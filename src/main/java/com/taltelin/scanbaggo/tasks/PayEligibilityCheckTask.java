/*
 * Asks the eligibility service, through the shared engine supplied by the base task, whether the
 * cart can be paid for, while a fixed progress message is shown. The response goes to the
 * ShopActivity instance. Exceptions are caught by the base task and reported through its error
 * dialog.
 */
package com.taltelin.scanbaggo.tasks;

import com.taltelin.scanbaggo.transport.models.seamlesspay.EligibilityCheckResponse;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay.EligibilitySvc;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

public class PayEligibilityCheckTask extends TaltelinAsyncTask<Void, EligibilityCheckResponse> {

	public PayEligibilityCheckTask(TaskFragment taskFragment) {
		super(taskFragment, "Verifying Cart Contents....");
	}

	@Override
	protected EligibilityCheckResponse handleDoInBackground(SBGSvcEngine taltelinTransport, Void... params) {
		EligibilitySvc eligibilitySvc = new EligibilitySvc(taltelinTransport);
		// Any exception thrown here is stored by the base doInBackground, and handlePostExecute is
		// then skipped.
		EligibilityCheckResponse response = eligibilitySvc.checkEligibility();
		return response;
	}
	
	@Override
    protected void handlePostExecute(EligibilityCheckResponse response) {
        //super handle dismiss dialog before we handle this.
        ShopActivity.getInstance().processEligibilityCheck(response);
    }
	
}
