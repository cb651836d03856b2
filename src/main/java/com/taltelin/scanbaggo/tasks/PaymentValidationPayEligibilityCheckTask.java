/*
 * Runs the same eligibility check as a plain AsyncTask, outside the base task, so there is no
 * progress dialog or fragment bookkeeping. The engine comes from the first argument to execute,
 * and the outcome goes to the delegate on the UI thread.
 */
package com.taltelin.scanbaggo.tasks;

import android.os.AsyncTask;

import com.taltelin.scanbaggo.transport.models.seamlesspay.EligibilityCheckResponse;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay.EligibilitySvc;
import com.taltelin.scanbaggo.ui.payment.PayEligibilityDelegate;

public class PaymentValidationPayEligibilityCheckTask extends AsyncTask<SBGSvcEngine, Void, EligibilityCheckResponse> {
	
	private PayEligibilityDelegate mDelegate;
	
	private Throwable throwable;
	
	public PaymentValidationPayEligibilityCheckTask(PayEligibilityDelegate delegate) {
		this.mDelegate = delegate;
	}

	@Override
	protected EligibilityCheckResponse doInBackground(SBGSvcEngine... taltelinTransport) {
	    // The engine must be passed to execute; this index lookup sits outside the try block, so
	    // calling execute with no arguments fails instead of reaching the delegate.
	    EligibilitySvc eligibilitySvc = new EligibilitySvc(taltelinTransport[0]);
	    EligibilityCheckResponse response = null;
	    try {
	        response = eligibilitySvc.checkEligibility();
	    }
	    catch(Exception e) {
	        this.throwable = e;
	    }
		return response;
	}
	
	@Override
	protected void onPostExecute(EligibilityCheckResponse response) {
	    // An exception from the service is reported through onErrorOccurred; otherwise the
	    // response goes to the delegate, and that response may still be null.
	    if(this.throwable == null) {
		    mDelegate.onPayEligibleResponseReceived(response);
	    }
	    else {
	        mDelegate.onErrorOccurred(throwable);
	    }
	}
}
