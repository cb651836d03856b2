/*
 * Removal result with exactly the fields of AddItemResponse; unknown JSON properties are ignored.
 */
package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoveItemResponse extends AddItemResponse {

    public RemoveItemResponse()
    {
    }

}
