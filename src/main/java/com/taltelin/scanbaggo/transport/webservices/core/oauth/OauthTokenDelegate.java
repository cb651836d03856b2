package com.taltelin.scanbaggo.transport.webservices.core.oauth;

/**
 * Receives the result of an OAuth token request. A locked account reports its lock date as a
 * string.
 */
public interface OauthTokenDelegate {
    void tokenRetrieved();

    void userNotAutherized();

    void userAccountLocked(String lockDate);
}
