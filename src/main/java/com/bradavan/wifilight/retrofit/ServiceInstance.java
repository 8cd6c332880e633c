/*
 * Builds the Retrofit client for the account server. A shared static builder sets the base URL,
 * the RxJava call adapter and the Moshi JSON converter, and createService adds an OkHttp client
 * with a Stetho network interceptor before returning a WifiService proxy.
 */
package com.bradavan.wifilight.retrofit;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class ServiceInstance {
   static private Retrofit.Builder retrofitBuilder= new Retrofit.Builder()
           .baseUrl(System.getProperty("wifilight.baseUrl", "http://api.lightcloud.example/index.php/"))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create());

    static private OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
    public static WifiService createService() {

        retrofitBuilder.client(okHttpClientBuilder.addNetworkInterceptor(new StethoInterceptor()).build());
        Retrofit retrofit=retrofitBuilder.build();
        return retrofit.create(WifiService.class);
    }
}
