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
import com.taltelin.scanbaggo.ui.Utils;

import java.security.InvalidParameterException;

/**
 * Asks the scale service to confirm the weight and turns the returned status into a
 * ServiceException.
 */
public class ConfirmWeightTask extends TaltelinAsyncTask<Void, ScaleResponse> {
	private static final String  TAG = "ConfirmWeightTask";
	

	/**
	 * Constructor
	 * 
	 * @param taskFragment The fragment that is managing this task.
	 */
	public ConfirmWeightTask(TaskFragment taskFragment) {
		super(taskFragment);
	}

	/**
	 * Background execution. Asynchronous processing to confirm the weight.
	 * 
	 * @param engine 
	 *            A service engine for handling transactions with the service.
	 * @param params none
	 */
	@Override
	protected ScaleResponse handleDoInBackground(SBGSvcEngine engine,
			Void... params) {

		// Calling to the scale service and confirming that the weight we are receiving is actually correct to the user
		ScaleSvc svc = new ScaleSvc(engine);		
		ScaleResponse result = svc.confirmWeight();
		// Every branch below throws, so this method never returns a ScaleResponse. Callers see the
		// outcome only through exception handling.
		ScaleResponse.Status status = result.getStatus();
		if (status == ScaleResponse.Status.PRODUCE_SCALE_REMOVE_ALL_ITEMS) {
			// Remove-all carries a local message string, place-item carries the item name, and
			// session-ended uses an ErrorCode rather than an AppErrorCode.
			ServiceError error = new ServiceError(ServiceError.AppErrorCode.PRODUCE_SCALE_REMOVE_ALL_ITEMS, 	taskFragment.getString(R.string.scale_remove_all_items_message), null);
			throw new ServiceException(error, 0);
		} else if (status == ScaleResponse.Status.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE) {
			ServiceError error = new ServiceError(ServiceError.AppErrorCode.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE, null, result.getItemName());
			throw new ServiceException(error, 0);
		} else if (status == ScaleResponse.Status.PRODUCE_SCALE_SESSION_ENDED) {
			ServiceError error = new ServiceError(ServiceError.ErrorCode.PRODUCE_SCALE_SESSION_ENDED, null, null);
			throw new ServiceException(error, 0);
		} else {
			// Any other status, including null, is logged, a technical-difficulty message is
			// shown, and an InvalidParameterException is thrown wrapped.
			CrashLogManager.logE(TAG, "Unexpected status: " + status);
		   	getActivity().runOnUiThread(() -> Utils.displayMessage(getActivity(), R.string.technical_difficulty_error));
			throw new ServiceException(new InvalidParameterException());
		}
	}
}
