/*
 * Fetches one weekly ad by its identifier through WeeklyAdSvc and hands the WeeklyAd to the
 * ShopActivity instance for display. handleException shows a warning dialog only when the service
 * reports the ad item as not found, and returns false for every other failure.
 */
package com.taltelin.scanbaggo.tasks.weeklyads;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ErrorHandler;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.models.WeeklyAd;
import com.taltelin.scanbaggo.transport.webservices.WeeklyAdSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

public class GetAdDetailsTask extends TaltelinAsyncTask<Void, WeeklyAd> {
	/**
	 * Ad identifier sent to getWeeklyAdDetails; it is set once by the constructor.
	 */
	private int identifier = 0;

	public GetAdDetailsTask(TaskFragment taskFragment, int identifier) {
		super(taskFragment, taskFragment.getString(R.string.loading_ad));
		this.identifier = identifier;
	}

	@Override
	protected WeeklyAd handleDoInBackground(SBGSvcEngine engine,
			Void... params) {
		WeeklyAdSvc svc = new WeeklyAdSvc(engine);
		return svc.getWeeklyAdDetails(identifier);
	}

	@Override
	protected void handlePostExecute(WeeklyAd result) {
		ShopActivity activity = ShopActivity.getInstance();
		// Finally update view with retrieved ad details
		activity.showAdDetails(result);
	}
	
	@Override
	protected boolean handleException(Throwable t) {
		try {
			if (t instanceof ServiceException) {
				ServiceError error = ((ServiceException)t).getError();
				if (error != null) {
					ServiceError.AppErrorCode code = error.getAppErrorCodeEnum();
					// Only WEEKLY_AD_ITEM_NOT_FOUND is handled here: the error code becomes the
					// dialog title and the exception message its body, with a single OK button.
					if (ServiceError.AppErrorCode.WEEKLY_AD_ITEM_NOT_FOUND.equals(code)) {
						ScanBagGoDialog.Builder b = new ScanBagGoDialog.Builder(getActivity());
						b.setIcon(R.drawable.icon_warning)
							.setTitle(code.toString())
							.setMessage(t.getMessage())
							.setPositiveText(getActivity().getString(R.string.ok))
							.show();
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Anything thrown while reading the error or building the dialog goes to
			// ErrorHandler.logPopGeneric, and the method then returns false.
			ErrorHandler.logPopGeneric(getActivity(), e);
		}
		
		return false;
	}
}
