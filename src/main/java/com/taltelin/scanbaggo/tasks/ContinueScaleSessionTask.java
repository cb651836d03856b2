/*
 * Continues the produce-scale session through the scale service and turns the reply status into an
 * exception in every case, so handleDoInBackground never returns a ScaleResponse. The three known
 * statuses become ServiceErrors with matching codes. Anything else, null included, is logged and
 * wrapped around an InvalidParameterException. The mapping matches ConfirmWeightTask, but here the
 * unexpected case shows no message of its own.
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

public class ContinueScaleSessionTask extends TaltelinAsyncTask<Void, ScaleResponse> {

  private static final String TAG = ContinueScaleSessionTask.class.getSimpleName();

  public ContinueScaleSessionTask(TaskFragment taskFragment) {
    super(taskFragment);
  }

  @Override
  protected ScaleResponse handleDoInBackground(SBGSvcEngine engine, Void... param) {
    ScaleResponse scaleResponse = new ScaleSvc(engine).continueScaleSession();

    ScaleResponse.Status status = scaleResponse.getStatus();
    if (status == ScaleResponse.Status.PRODUCE_SCALE_REMOVE_ALL_ITEMS) {
      // Remove-all-items is the only case given a message, taken from the fragment's string
      // resources. The other cases pass null there and, for place-item, send the reply's item name
      // instead.
      ServiceError error = new ServiceError(ServiceError.AppErrorCode.PRODUCE_SCALE_REMOVE_ALL_ITEMS, taskFragment.getString(R.string.scale_remove_all_items_message), null);
      throw new ServiceException(error, 0);
    } else if (status == ScaleResponse.Status.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE) {
      ServiceError error = new ServiceError(ServiceError.AppErrorCode.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE, null, scaleResponse.getItemName());
      throw new ServiceException(error, 0);
    } else if (status == ScaleResponse.Status.PRODUCE_SCALE_SESSION_ENDED) {
      ServiceError error = new ServiceError(ServiceError.ErrorCode.PRODUCE_SCALE_SESSION_ENDED, null, null);
      throw new ServiceException(error, 0);
    } else {
      CrashLogManager.logE(TAG, "Unexpected status: " + status);
      throw new ServiceException(new InvalidParameterException());
    }
  }

}
