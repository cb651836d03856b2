/*
 * Declares a Retrofit GET to a caller-supplied URL that returns the raw body unparsed, so the
 * caller can read it as XML.
 */
package com.taltelin.scanbaggo.transport.webservices;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface LocationSvc {

  @GET
  @Headers("Content-Type:application/json")
  Call<ResponseBody> getStoreLocation(@Url String url);
}
