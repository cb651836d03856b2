/*
 * Gson request body for OAuth calls. Each SerializedName sets the JSON key a field is written
 * under, so grantType goes out as grant_type and refreshToken as refresh_token. By default Gson
 * leaves out fields that are still null. Only grantType and scope can be changed after
 * construction, through their setters.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth;

import com.google.gson.annotations.SerializedName;

public class OauthRequest {
    /**
     * Keys must match what the token service expects; renaming a Java field is safe only while its
     * SerializedName stays the same.
     */
    @SerializedName(value = "username")
    private String username;
    @SerializedName(value = "password")
    private String password;
    @SerializedName(value = "grant_type")
    private String grantType;
    @SerializedName(value = "refresh_token")
    private String refreshToken;
    @SerializedName(value = "scope")
    private String scope;
    @SerializedName(value = "deviceAddress")
    private String deviceAddress;

    public OauthRequest(String userName, String password) {
    }

    public OauthRequest(String refreshToken) {
    }

    public OauthRequest(String grantType, String refreshToken, String scope, String deviceAddress) {
    }


    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
