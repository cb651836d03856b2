/*
 * Loads the list of digital coupons from the coupon service in the background and hands the
 * response items to the current ShopActivity. Errors are handled three ways. COUPONS_NOT_LOADED
 * shows a warning with try_again and cancel buttons. COUPONS_NOT_AVAILABLE or COUPON_SERVER_ERROR
 * shows a warning with a single ok button. Both dialogs use a CouponsNotLoadedDialogHandler and
 * count as handled. Any other error code, a ServiceException without a ServiceError, or any other
 * throwable returns false. LoadCouponTask also starts this task to refresh the coupon list after a
 * coupon is added.
 */
package com.taltelin.scanbaggo.tasks.coupons;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.dialog.CouponsNotLoadedDialogHandler;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.DigitalCoupon;
import com.taltelin.scanbaggo.transport.models.DigitalCouponsResponse;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.webservices.CouponSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import java.util.List;

public class GetCouponsTask extends TaltelinAsyncTask<Void, DigitalCouponsResponse> {

	public GetCouponsTask(TaskFragment taskFragment){
		super(taskFragment, taskFragment.getString(R.string.loading_coupons));
	}
	
	@Override
	protected DigitalCouponsResponse handleDoInBackground(
			SBGSvcEngine svcEngine, Void... params) {
		
		CouponSvc couponsService = new CouponSvc(svcEngine);
		return couponsService.getDigitalCoupons();
	}

	@Override
	protected void handlePostExecute(DigitalCouponsResponse couponsResponse) {
		 
		// The response is dereferenced directly, so the background step must have returned a
		// non-null response.
		List<DigitalCoupon> digitalCoupons = couponsResponse.getItems();
        // Uses the static ShopActivity instance, not the host activity, so that instance must
        // exist when loading ends.
        ShopActivity shopActivity = ShopActivity.getInstance();
        shopActivity.processCoupons(digitalCoupons);
	}
	
	@Override
	protected boolean handleException(Throwable t){
		if(t instanceof ServiceException){
	         ServiceException se = (ServiceException)t;
	         ServiceError serviceError = se.getError();
	         if(serviceError != null){
	        	 ServiceError.AppErrorCode appError = serviceError.getAppErrorCodeEnum();
	               if(ServiceError.AppErrorCode.COUPONS_NOT_LOADED.equals(appError)){
	            	   // The title is the enum constant's toString and the body is the exception's
	            	   // message, as in the other coupon tasks.
	            	   ScanBagGoDialog.Builder builder = new ScanBagGoDialog.Builder(getActivity());
	            	   builder.setIcon(R.drawable.icon_warning).
	            	   setTitle(appError.toString()).
	            	   setMessage(t.getMessage()).
	            	   setDialogHandler(new CouponsNotLoadedDialogHandler()).
	            	   setPositiveText(getActivity().getString(R.string.try_again)).
	            	   setNegativeText(getActivity().getString(R.string.cancel));
	            	   builder.show();
	            	   
	            	   return true;
	               } else if(ServiceError.AppErrorCode.COUPONS_NOT_AVAILABLE.equals(appError) ||
	            		   ServiceError.AppErrorCode.COUPON_SERVER_ERROR.equals(appError)){
		       	 			ScanBagGoDialog.Builder builder = new ScanBagGoDialog.Builder(getActivity());
		       	 			builder.setIcon(R.drawable.icon_warning).
							setTitle(appError.toString()).
							setMessage(t.getMessage()).
							setNegativeText(getActivity().getString(R.string.ok)).
							setDialogHandler(new CouponsNotLoadedDialogHandler());
		       	 			builder.show();
		       	 			
		       	 			return true;
	               } else {
	            	   // Any other app error code is left unhandled by returning false.
	            	   return false;
	               }
	         } 
		}
		return false;
	}
}
