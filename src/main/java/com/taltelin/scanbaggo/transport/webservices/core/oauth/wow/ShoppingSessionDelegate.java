package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import com.taltelin.scanbaggo.transport.models.wow.ApiWowError;
import com.taltelin.scanbaggo.transport.models.wow.WoWSession;

/**
 * ShoppingSessionDelegate receives shopping session events from the WOW module.
 */
public interface ShoppingSessionDelegate {

    /**
     * @param session the started session.
     */
    void guidedSessionStarted(WoWSession session);


    /**
     * @param apiError failed reason
     */
    void guidedSessionStartFailed(ApiWowError apiError);

    /**
     * @param session the started session.
     */
    void unguidedSessionStarted(WoWSession session);

    /**
     * @param apiError failed reason
     * @param find     additional flag passed with the failure
     */
    void unguidedSessionStartFailed(ApiWowError apiError, boolean find);

    /**
     * @param error failed error reason
     */
    void transferSessionFailed(ApiWowError error);

    /**
     * @param session when duplicate guided session found the session id that was found.
     */
    void duplicateGuidedSession(String session);

    /**
     * @param session when duplicate unguided session found the session id that was found.
     */
    void duplicateUnguidedSession(String session);

    /**
     * unguidedSessionStartFailedWithCanceledMannedLane unguided session start failed with a
     * canceled manned lane.
     *
     * @param apiError failed reason
     */
    void unguidedSessionStartFailedWithCanceledMannedLane(ApiWowError apiError);
}
