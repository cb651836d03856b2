/*
 * Asks ScaleSvc to continue the produce-scale session and turns the returned status into a
 * ServiceException in every branch. handleDoInBackground therefore never returns normally, and the
 * outcome is carried only by the thrown exception's error.
 */
package com.taltelin.scanbaggo.tasks.wow;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.ScaleResponse;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.webservices.ScaleSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;

import java.security.InvalidParameterException;

public class ContinueScaleSessionTask extends TaltelinAsyncTask<Void, ScaleResponse> {
	private static final String  TAG = "ContinueScaleSessionTask";

	public ContinueScaleSessionTask(TaskFragment taskFragment) {
		super(taskFragment);
	}

	@Override
	protected ScaleResponse handleDoInBackground(SBGSvcEngine engine,
			Void... params) {
		ScaleSvc svc = new ScaleSvc(engine);		
		ScaleResponse result = svc.continueScaleSession();
		ScaleResponse.Status status = result.getStatus();
		
		if (status == ScaleResponse.Status.PRODUCE_SCALE_REMOVE_ALL_ITEMS) {
			// The remove-all-items error carries a message from resources and no item name.
			ServiceError error = new ServiceError(ServiceError.AppErrorCode.PRODUCE_SCALE_REMOVE_ALL_ITEMS, taskFragment.getString(R.string.scale_remove_all_items_message), null);			
			throw new ServiceException(error, 0);
		} else if (status == ScaleResponse.Status.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE) {
			// The place-item error carries the scale's item name instead of a message.
			ServiceError error = new ServiceError(ServiceError.AppErrorCode.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE, null, result.getItemName());			
			throw new ServiceException(error, 0);
		} else if (status == ScaleResponse.Status.PRODUCE_SCALE_SESSION_ENDED) {
			// The session-ended error uses the ServiceError.ErrorCode type rather than
			// AppErrorCode, with neither a message nor an item name.
			ServiceError error = new ServiceError(ServiceError.ErrorCode.PRODUCE_SCALE_SESSION_ENDED, null, null);
			throw new ServiceException(error, 0);
		} else {
			// Any other status, null included, is crash-logged and wrapped around an
			// InvalidParameterException.
			CrashLogManager.logE(TAG, "Unexpected status: " + status);
			throw new ServiceException(new InvalidParameterException());
		}
	}

}
