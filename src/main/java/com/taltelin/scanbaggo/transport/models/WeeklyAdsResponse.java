/*
 * Wraps the weekly-ad item list. Unknown keys are ignored, and the items stay null when the JSON
 * omits them.
 */
package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The items of GET /weekly-ad-item/list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeeklyAdsResponse {

    private List<WeeklyAd> items;

    public WeeklyAdsResponse() {
    }

    public List<WeeklyAd> getItems() {
        return items;
    }
}
