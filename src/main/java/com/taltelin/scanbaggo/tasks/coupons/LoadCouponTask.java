/*
 * Adds one digital coupon through the coupon service in the background. On success it starts a
 * GetCouponsTask to refresh the coupon list and shows a short toast. Seven coupon app error codes,
 * including already added, already claimed and too many coupons, become a warning dialog with an
 * ok button and are reported as handled. Any other throwable returns false.
 */
package com.taltelin.scanbaggo.tasks.coupons;

import android.widget.Toast;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.DigitalCoupon;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.webservices.CouponSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;

public class LoadCouponTask extends TaltelinAsyncTask<Void, Void> {
	
	/**
	 * Only its identifier is used, so the coupon must be non-null when the background step runs.
	 */
	private DigitalCoupon coupon;

	public LoadCouponTask(TaskFragment taskFragment, DigitalCoupon coupon) {
		
		super(taskFragment, taskFragment.getString(R.string.loading_coupon));
		
		this.coupon = coupon;
	}

	@Override
	protected Void handleDoInBackground(SBGSvcEngine svcEngine, Void... params) {
		CouponSvc couponService = new CouponSvc(svcEngine);
		// Nothing from this call is kept; success is signalled only by returning without an
		// exception.
		couponService.loadDigitalCoupon(coupon.getIdentifier());
		
		return null;
	}

	@Override
	protected void handlePostExecute(Void result) {
		// refresh coupon cache now that this coupon has been added
		new GetCouponsTask(taskFragment).execute();
		// The toast needs a live host activity, because getActivity() is dereferenced to read the
		// string.
		Toast.makeText(getActivity(), getActivity().getString(R.string.coupon_added), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected boolean handleException(Throwable t) {
		 if(t instanceof ServiceException){
	         ServiceException se = (ServiceException)t;
	         ServiceError serviceError = se.getError();
	         
	         if(serviceError != null){
	        	 ServiceError.AppErrorCode appError = serviceError.getAppErrorCodeEnum();
	        	 // A ServiceException whose error has none of these codes is left unhandled by
	        	 // returning false, as is one with no error at all.
	        	 if(ServiceError.AppErrorCode.COUPON_SERVER_ERROR.equals(appError) ||
	        			 ServiceError.AppErrorCode.COUPON_NOT_AVAILABLE.equals(appError) ||
	        			 ServiceError.AppErrorCode.COUPON_NOT_FOUND.equals(appError) ||
	        			 ServiceError.AppErrorCode.COUPON_ALREADY_ADDED.equals(appError) ||
	        			 ServiceError.AppErrorCode.UNABLE_TO_LOAD_COUPON.equals(appError) ||
	        			 ServiceError.AppErrorCode.COUPON_ALREADY_CLAIMED.equals(appError) ||
	        			 ServiceError.AppErrorCode.EXCEEDS_MAXIMUM_NUMBER_OF_COUPONS.equals(appError)){
	        		 	ScanBagGoDialog.Builder builder = new ScanBagGoDialog.Builder(getActivity());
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
