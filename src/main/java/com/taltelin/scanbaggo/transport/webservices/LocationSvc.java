package com.taltelin.scanbaggo.transport.webservices;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface LocationSvc {

  @GET("http://location.example")
  @Headers("Content-Type:application/json")
  Call<ResponseBody> getStoreLocation();
}
