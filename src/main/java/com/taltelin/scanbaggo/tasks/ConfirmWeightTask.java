/*
 * Asks the scale service to confirm the weight on the produce scale and turns the reply status
 * into a failure. Every branch of handleDoInBackground throws a ServiceException, so the task
 * never returns a ScaleResponse and each status reaches the caller as an error. The three known
 * statuses carry a ServiceError with a matching code. Any other status is logged and wrapped
 * around an InvalidParameterException.
 */
package com.taltelin.scanbaggo.tasks;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.transport.models.ScaleResponse;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.webservices.ScaleSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;
import com.taltelin.scanbaggo.ui.Utils;

import java.security.InvalidParameterException;

public class ConfirmWeightTask extends TaltelinAsyncTask<Void, ScaleResponse> {

    private static final String TAG = ConfirmWeightTask.class.getSimpleName();

    public ConfirmWeightTask(TaskFragment taskFragment) {
        super(taskFragment);
    }

    @Override
    protected ScaleResponse handleDoInBackground(SBGSvcEngine engine, Void... param) {
        ScaleResponse scaleResponse = new ScaleSvc(engine).confirmWeight();
        // A null status matches none of the comparisons, so it falls to the final branch and is
        // logged as null.
        ScaleResponse.Status status = scaleResponse.getStatus();

        if (status == ScaleResponse.Status.PRODUCE_SCALE_REMOVE_ALL_ITEMS) {
            // Only this case fills the message field, using the fragment's remove-all-items
            // string. The other known cases leave it null.
            ServiceError error = new ServiceError(ServiceError.AppErrorCode.PRODUCE_SCALE_REMOVE_ALL_ITEMS, taskFragment.getString(R.string.scale_remove_all_items_message), null);
            throw new ServiceException(error, 0);
        } else if (status == ScaleResponse.Status.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE) {
            // The reply's item name is passed as the third argument, and no message is given.
            ServiceError error = new ServiceError(ServiceError.AppErrorCode.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE, null, scaleResponse.getItemName());
            throw new ServiceException(error, 0);
        } else if (status == ScaleResponse.Status.PRODUCE_SCALE_SESSION_ENDED) {
            ServiceError error = new ServiceError(ServiceError.ErrorCode.PRODUCE_SCALE_SESSION_ENDED, null, null);
            throw new ServiceException(error, 0);
        } else {
            CrashLogManager.logE(TAG, "Unexpected status: " + status);
            // Unlike ContinueScaleSessionTask, an unexpected status here also shows the generic
            // technical-difficulty message (a toast, so on the UI thread).
            getActivity().runOnUiThread(() -> Utils.displayMessage(getActivity(), R.string.technical_difficulty_error));
            throw new ServiceException(new InvalidParameterException());
        }
    }
}
