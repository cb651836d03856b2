package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the produce-scale calls: the state the scale session is in, and the item to weigh.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScaleResponse {

    private Status status;
    private String itemName;

    public ScaleResponse() {
    }

    public Status getStatus() {
        return status;
    }

    public String getItemName() {
        return itemName;
    }

    @Override
    public String toString() {
        return "ScaleResponse{status=" + status + ", itemName='" + itemName + "'}";
    }

    public enum Status {
        PRODUCE_SCALE_REMOVE_ALL_ITEMS,
        PRODUCE_SCALE_PLACE_ITEM_ON_SCALE,
        PRODUCE_SCALE_SESSION_ENDED
    }
}
