/*
 * Defines the callback pair through which the location engine reports either a retrieved store
 * location or a numeric display error.
 */
package com.taltelin.scanbaggo.transport.webservices;

import com.taltelin.scanbaggo.core.NumericalDisplayError;
import com.taltelin.scanbaggo.transport.models.LocationResponse;

public interface LocationCheckDelegate {

    void locationRetrieved(LocationResponse location);
    void locationFailedToRetrieve(NumericalDisplayError error);
}
