package com.taltelin.scanbaggo.transport.webservices.core.oauth;

/**
 * Receives the result of an OAuth token request. A locked account reports the server's error
 * message as a string.
 */
public interface OauthTokenDelegate {
    void tokenRetrieved();

    void userNotAutherized();

    void userAccountLocked(String message);
}
