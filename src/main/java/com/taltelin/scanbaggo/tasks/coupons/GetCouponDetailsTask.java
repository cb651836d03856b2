/*
 * Fetches the details of one digital coupon, selected by an integer identifier, on a background
 * thread and shows them in the current ShopActivity. Failures carrying one of three coupon app
 * error codes are shown as a warning dialog and reported as handled. Every other throwable makes
 * handleException return false.
 */
package com.taltelin.scanbaggo.tasks.coupons;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.DigitalCoupon;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.webservices.CouponSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

public class GetCouponDetailsTask extends TaltelinAsyncTask<Void, DigitalCoupon> {
	
	/**
	 * Passed unchanged to CouponSvc.getDigitalCouponDetails.
	 */
	private int identifier;
	
	public GetCouponDetailsTask(TaskFragment taskFragment, int identifier){
		super(taskFragment, taskFragment.getString(R.string.loading_coupon));
		this.identifier = identifier;
	}
	
	@Override
	protected DigitalCoupon handleDoInBackground(SBGSvcEngine svcEngine,
			Void... params) {
		
		CouponSvc couponService = new CouponSvc(svcEngine);
		
		return couponService.getDigitalCouponDetails(identifier); 
	}

	@Override
	protected void handlePostExecute(DigitalCoupon coupon) {
		// Uses the static ShopActivity instance rather than the task's host activity, so that
		// instance must exist when the task finishes.
		ShopActivity shopActivity = ShopActivity.getInstance();
		shopActivity.showCouponDetails(coupon);
	}

	@Override
	protected boolean handleException(Throwable t) {
		
		if(t instanceof ServiceException){
			ServiceException se = (ServiceException)t;
			ServiceError error = se.getError();
       	 	// A ServiceException without a ServiceError falls through to return false.
       	 	if(error != null){
       	 		ServiceError.AppErrorCode appError = error.getAppErrorCodeEnum();
       	 		if(ServiceError.AppErrorCode.COUPON_SERVER_ERROR.equals(appError) ||
       	 				ServiceError.AppErrorCode.COUPON_NOT_AVAILABLE.equals(appError) ||
       	 				ServiceError.AppErrorCode.COUPON_NOT_FOUND.equals(appError)){
       	 			ScanBagGoDialog.Builder builder = new ScanBagGoDialog.Builder(getActivity());
       	 			// The dialog title is the enum constant's toString and the body is the
       	 			// exception's message.
       	 			builder.setIcon(R.drawable.icon_warning).
					setTitle(appError.toString()).
					setMessage(t.getMessage()).
					setPositiveText(getActivity().getString(R.string.ok));
       	 			builder.show();
       	 			
       	 			return true;
       	 		} else {
       	 			return false;
       	 		}
       	 	}  
		}
		return false;
	}
}
