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
     * @param showServerText true when the error holds the server's own text for the shopper
     */
    void unguidedSessionStartFailed(ApiWowError apiError, boolean showServerText);

    /**
     * @param error failed error reason
     */
    void transferSessionFailed(ApiWowError error);

    /**
     * @param message when duplicate guided session found the server's message about it.
     */
    void duplicateGuidedSession(String message);

    /**
     * @param message when duplicate unguided session found the server's message about it.
     */
    void duplicateUnguidedSession(String message);

    /**
     * unguidedSessionStartFailedWithCanceledMannedLane unguided session start failed with a
     * canceled manned lane.
     *
     * @param apiError failed reason
     */
    void unguidedSessionStartFailedWithCanceledMannedLane(ApiWowError apiError);
}
