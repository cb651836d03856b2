package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import com.taltelin.scanbaggo.transport.models.wow.ApiWowError;

/**
 * Receives the user profile result from the WOW module.
 */
public interface ProfileDelegate {

    /**
     * @param response This is the response after calling the WOW profile service
     *                 This return a ProfileResponse object
     */
    void profileRetrieved(ProfileResponse response);

    /**
     * @param error the error returned
     */
    void profileFailedToRetrieve(ApiWowError error);

    /**
     * Called when the profile request is rejected with 400, 401 or 503.
     */
    void notAutherized();
}
