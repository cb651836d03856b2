/*
 * Removes one digital coupon by its identifier, then starts a coupon refresh and shows a short
 * confirmation. Coupon-specific service errors get a warning dialog here, and all other failures
 * go to the base task's generic error dialog.
 */
package com.taltelin.scanbaggo.tasks;

import android.widget.Toast;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.tasks.coupons.GetCouponsTask;
import com.taltelin.scanbaggo.transport.models.DigitalCoupon;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.webservices.CouponSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;

public class RemoveCouponTask extends TaltelinAsyncTask<Void, Void> {
    
    private DigitalCoupon coupon;

    public RemoveCouponTask(TaskFragment taskFragment, DigitalCoupon coupon) {
        super(taskFragment, taskFragment.getString(R.string.removing_coupon));
        this.coupon = coupon;
    }

    @Override
    protected Void handleDoInBackground(SBGSvcEngine taltelinTransport, Void... params) {
        // Only the coupon's identifier is sent; the returned value is discarded because success is
        // signalled by no exception.
        new CouponSvc(taltelinTransport).removeDigitalCoupon(coupon.getIdentifier());
        return null;
    }

    /**
     * Runs only after the removal succeeded, so the coupon list is reloaded by a new
     * GetCouponsTask rather than edited in place.
     */
    @Override
    protected void handlePostExecute(Void result) {
        //lazy refresh
        new GetCouponsTask(taskFragment).execute();
        Toast.makeText(getActivity(), getActivity().getString(R.string.coupon_removed), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean handleException(Throwable thrown) {
        // Only a ServiceException with a non-null error whose code is one of the four coupon codes
        // is handled here. The dialog uses the error code as its title and the exception message
        // as its body.
        if(thrown instanceof ServiceException) {
            ServiceError serviceError = ((ServiceException) thrown).getError();
        
            if(serviceError != null) {
                ServiceError.AppErrorCode errorCode = serviceError.getAppErrorCodeEnum();
                if(ServiceError.AppErrorCode.COUPON_SERVER_ERROR.equals(errorCode) ||
                   ServiceError.AppErrorCode.COUPON_NOT_AVAILABLE.equals(errorCode) ||
                   ServiceError.AppErrorCode.COUPON_NOT_FOUND.equals(errorCode) ||
                   ServiceError.AppErrorCode.COUPON_CANNOT_BE_REMOVED.equals(errorCode)) {
                     new ScanBagGoDialog.Builder(getActivity())
                     .setIcon(R.drawable.icon_warning)
                     .setTitle(errorCode.toString())
                     .setMessage(thrown.getMessage())
                     .setPositiveText(getActivity().getString(R.string.ok))
                     .show();
                
                     // True tells the base task the error has been shown, so it skips the generic
                     // service error dialog.
                     return true;
                }
            }
        }
        // Any other exception, or a ServiceException without one of these codes, falls back to the
        // base task's dialog.
        return false;
    }
}
