/*
 * Keeps one lazily created Retrofit client aimed at AppConfig.URL2, decoding JSON with Gson and
 * returning RxJava 2 types. createReq turns service interfaces into proxies over it. The base
 * address is read only once, when the instance is built, so a later change to the stored url2
 * value does not reach this instance.
 */
package com.elvevex.fuwuquapp.http;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager2 {

    private static volatile RetrofitManager2 retrofitManager;
    private Retrofit mRetrofit;
    private String URL;

    /**
     * Double-checked locking: volatile publishes a fully built instance, and the second check
     * stops two threads each creating one.
     */
    public static RetrofitManager2 getInstance() {
        if (retrofitManager == null) {
            synchronized (RetrofitManager2.class) {
                if (retrofitManager == null) {
                    retrofitManager = new RetrofitManager2();
                }
            }
        }
        return retrofitManager;
    }

    public RetrofitManager2() {
        initRetrofit();
    }

    private void initRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(40, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(40, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(40, TimeUnit.SECONDS);
        // A failed connection is not retried by OkHttp, so the error reaches the subscriber.
        httpClientBuilder.retryOnConnectionFailure(false);
        OkHttpClient client = httpClientBuilder.build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.URL2())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Each call builds a new proxy from the shared Retrofit.
     */
    public <T> T createReq(Class<T> reqServer) {
        return mRetrofit.create(reqServer);
    }
}
