/*
 * Asks the scale service to remove the weighed item and turns every answer into a
 * ServiceException, so handleDoInBackground never returns a ScaleResponse normally. Three known
 * scale statuses each become a ServiceError with its own code, and any other status is written to
 * the crash log and wrapped around an InvalidParameterException. The constructor passes no
 * progress message, and no post-execute handling is defined here.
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

public class RemoveWeighedItemTask extends TaltelinAsyncTask<Void, ScaleResponse> {

    private final static String TAG = RemoveWeighedItemTask.class.getSimpleName();

    public RemoveWeighedItemTask(TaskFragment taskFragment) {
        super(taskFragment);
    }

    @Override
    protected ScaleResponse handleDoInBackground(SBGSvcEngine sbgSvcEngine, Void... voids) {

        ScaleSvc scaleSvc = new ScaleSvc(sbgSvcEngine);
        ScaleResponse response = scaleSvc.removeWeighedItem();
        ScaleResponse.Status status = response.getStatus();
        // Each known status carries different detail: remove-all-items uses a localized message,
        // place-item-on-scale passes the response's item name as the third argument, and
        // session-ended uses ServiceError.ErrorCode rather than AppErrorCode with no text at all.
        if (status == ScaleResponse.Status.PRODUCE_SCALE_REMOVE_ALL_ITEMS) {
            ServiceError serviceError = new ServiceError(ServiceError.AppErrorCode.PRODUCE_SCALE_REMOVE_ALL_ITEMS, taskFragment
                    .getString(R.string.scale_remove_all_items_message), null);
            throw new ServiceException(serviceError);
        } else if (status == ScaleResponse.Status.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE) {
            ServiceError serviceError = new ServiceError(
                    ServiceError.AppErrorCode.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE, null, response.getItemName());
            throw new ServiceException(serviceError);
        } else if(status == ScaleResponse.Status.PRODUCE_SCALE_SESSION_ENDED) {
            ServiceError serviceError = new ServiceError(
                ServiceError.ErrorCode.PRODUCE_SCALE_SESSION_ENDED, null, null);
            throw new ServiceException(serviceError);
        } else {
            // The unexpected status and the full response are both logged before the exception is
            // thrown.
            CrashLogManager.logE(TAG, "Unexpected status in RemoveWeighedItemTask: " + status.toString());
            CrashLogManager.logE(TAG, "Response in RemoveWeighedItemTask: " + response.toString());
            throw new ServiceException(new InvalidParameterException());
        }

    }

}
