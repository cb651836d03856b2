/*
 * Asks the scale service, on a background thread, to remove the weighed item, then turns the
 * scale's reply into an error for the task framework. Three known statuses each become a
 * ServiceException carrying a ServiceError. Any other status is logged together with the full
 * response and thrown as a ServiceException wrapping an InvalidParameterException. No branch
 * returns the response, so callers receive every outcome through the exception path.
 */
package com.taltelin.scanbaggo.tasks;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.transport.models.ScaleResponse;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.webservices.ScaleSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;

import java.security.InvalidParameterException;

public class RemoveWeighedItemTask extends TaltelinAsyncTask<Void, ScaleResponse> {
	
	private static final String TAG = RemoveWeighedItemTask.class.getSimpleName();
	
	public RemoveWeighedItemTask(TaskFragment taskFragment) {
		super(taskFragment);
	}

	@Override
	protected ScaleResponse handleDoInBackground(SBGSvcEngine svcEngine, Void... params) {
		ScaleSvc scaleSvc = new ScaleSvc(svcEngine);
		ScaleResponse response = scaleSvc.removeWeighedItem();
		
		ScaleResponse.Status status = response.getStatus();
		
		// The remove-all message text is read from string resources through the fragment, so the
		// fragment must still be attached when this branch runs.
		if (status == ScaleResponse.Status.PRODUCE_SCALE_REMOVE_ALL_ITEMS) {
			ServiceError error = new ServiceError(ServiceError.AppErrorCode.PRODUCE_SCALE_REMOVE_ALL_ITEMS, 
					taskFragment.getString(R.string.scale_remove_all_items_message), null);
			throw new ServiceException(error);
		} else if (status == ScaleResponse.Status.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE) {
			// The item name from the response is passed as the third argument, so the error
			// carries the item this status refers to.
			ServiceError error = new ServiceError(ServiceError.AppErrorCode.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE, null, response.getItemName());
			throw new ServiceException(error);
		} else if (status == ScaleResponse.Status.PRODUCE_SCALE_SESSION_ENDED) {
			// Unlike the two branches above, this one uses ServiceError.ErrorCode rather than
			// AppErrorCode, and passes no message or item.
			ServiceError error = new ServiceError(ServiceError.ErrorCode.PRODUCE_SCALE_SESSION_ENDED, null, null);
			throw new ServiceException(error);
		}
		
		// Reached for any status not matched above; both the status and the whole response are
		// logged before failing.
		CrashLogManager.logE(TAG, "Unexpected status in RemoveWeighedItemTask: " + status.toString());
		CrashLogManager.logE(TAG, "Response in RemoveWeighedItemTask: " + response.toString());
		throw new ServiceException(new InvalidParameterException());
	}
}
