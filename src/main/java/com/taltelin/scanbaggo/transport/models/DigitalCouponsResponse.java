/*
 * Wraps the coupon list of the reply. An absent items key leaves the list null, not empty.
 */
package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The coupons of GET /digital-coupon/list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DigitalCouponsResponse {

    private List<DigitalCoupon> items;

    public DigitalCouponsResponse() {
    }

    public List<DigitalCoupon> getItems() {
        return items;
    }
}
