/*
 * Loads the week's ad list through WeeklyAdSvc and passes the items of the WeeklyAdsResponse to
 * ShopActivity, which updates its weekly-ads fragment. handleException turns two service error
 * codes into warning dialogs that share AdsNotLoadedDialogHandler. Any other failure returns
 * false, including a ServiceException that carries no error.
 */
package com.taltelin.scanbaggo.tasks.weeklyads;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ErrorHandler;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.dialog.AdsNotLoadedDialogHandler;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.models.WeeklyAd;
import com.taltelin.scanbaggo.transport.models.WeeklyAdsResponse;
import com.taltelin.scanbaggo.transport.webservices.WeeklyAdSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import java.util.List;

public class GetAdsTask extends TaltelinAsyncTask<Void, WeeklyAdsResponse> {

	public GetAdsTask(TaskFragment taskFragment) {
		super(taskFragment, taskFragment.getString(R.string.loading_ads));
	}

	@Override
	protected WeeklyAdsResponse handleDoInBackground(SBGSvcEngine engine,
			Void... params) {
		WeeklyAdSvc svc = new WeeklyAdSvc(engine);
		return svc.getWeeklyAds();
	}

	@Override
	protected void handlePostExecute(WeeklyAdsResponse result) {
		// The item list is forwarded as returned. The result itself must be non-null here, since
		// getItems is called on it.
		List<WeeklyAd> adsList = result.getItems();
		ShopActivity activity = ShopActivity.getInstance();
		// Finally update view with retrieved ads
		activity.updateWeekAdsFragment(adsList);
	}

	@Override
	protected boolean handleException(Throwable t) {
		try {
			if (t instanceof ServiceException) {
				ServiceError error = ((ServiceException)t).getError();
				if (error != null) {
					ServiceError.AppErrorCode code = error.getAppErrorCodeEnum();
					// Ads not available: the dialog has only a negative OK button, so it offers no
					// retry.
					if (ServiceError.AppErrorCode.WEEKLY_ADS_NOT_AVAILABLE.equals(code)) {
						ScanBagGoDialog.Builder b = new ScanBagGoDialog.Builder(getActivity());
						b.setIcon(R.drawable.icon_warning)
							.setTitle(code.toString())
							.setMessage(t.getMessage())
							.setDialogHandler(new AdsNotLoadedDialogHandler())
							.setNegativeText(getActivity().getString(R.string.ok))
							.show();
						return true;
					}
					else if (ServiceError.AppErrorCode.WEEKLY_ADS_NOT_LOADED.equals(code)) {
						ScanBagGoDialog.Builder b = new ScanBagGoDialog.Builder(getActivity());
						b.setIcon(R.drawable.icon_warning)
							.setTitle(code.toString())
							.setMessage(t.getMessage())
							.setDialogHandler(new AdsNotLoadedDialogHandler())
							.setPositiveText(getActivity().getString(R.string.try_again))
							.setNegativeText(getActivity().getString(R.string.cancel))
							.show();
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Errors raised while reading the error or showing a dialog go to
			// ErrorHandler.logPopGeneric, and the method still returns false.
			ErrorHandler.logPopGeneric(getActivity(), e);
		}
		
		return false;
	}

}
