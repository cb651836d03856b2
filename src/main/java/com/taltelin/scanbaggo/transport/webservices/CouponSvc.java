/*
 * Calls the digital-coupon endpoints with the engine's service token: GET for the list and for one
 * coupon, PUT to load a coupon and DELETE to remove it. The id is appended to the path, e.g. 42
 * gives "/digital-coupon/42", and load and remove return nothing.
 */
package com.taltelin.scanbaggo.transport.webservices;

import com.taltelin.scanbaggo.transport.models.DigitalCoupon;
import com.taltelin.scanbaggo.transport.models.DigitalCouponsResponse;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

public class CouponSvc extends SBGSvc {
  public CouponSvc(SBGSvcEngine ase) {
    super(ase);
  }

  public DigitalCouponsResponse getDigitalCoupons() {
    String resp = serviceEngine.get("/digital-coupon/list", this.serviceEngine.scanBagGoServiceToken);
    return mapToClass(resp, DigitalCouponsResponse.class);
  }

  public DigitalCoupon getDigitalCouponDetails(int digitalCouponId) {
    String resp = serviceEngine.get("/digital-coupon/" + digitalCouponId, this.serviceEngine.scanBagGoServiceToken);
    return mapToClass(resp, DigitalCoupon.class);
  }

  public void loadDigitalCoupon(int digitalCouponId) {
    serviceEngine.put("/digital-coupon/" + digitalCouponId, this.serviceEngine.scanBagGoServiceToken);
  }

  public void removeDigitalCoupon(int digitalCouponId) {
    serviceEngine.delete("/digital-coupon/" + digitalCouponId, this.serviceEngine.scanBagGoServiceToken);
  }
}
