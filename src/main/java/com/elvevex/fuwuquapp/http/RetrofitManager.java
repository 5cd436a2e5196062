/*
 * Caches one Retrofit per base URL in a static map. All of them share a single OkHttpClient with
 * 40-second timeouts and no automatic retry, parse bodies with Gson and return RxJava 2 types.
 * Each instance fixes its Retrofit at construction, and createReq builds service interfaces from
 * it.
 */
package com.elvevex.fuwuquapp.http;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the main server, AppConfig.BASE_URL(). One Retrofit is kept per base URL, so a
 * changed "baseurl" setting takes effect for the next screen that creates a RetrofitManager.
 */
public class RetrofitManager {

    private static OkHttpClient client;
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    private final Retrofit mRetrofit;

    public RetrofitManager() {
        mRetrofit = retrofitFor(AppConfig.BASE_URL());
    }

    /** Retrofit for another server, such as AppConfig.WEIXIN_URL(). */
    public RetrofitManager(String baseUrl) {
        mRetrofit = retrofitFor(baseUrl);
    }

    /**
     * Synchronized so two threads asking for the same URL get the same Retrofit; it also guards
     * the map and the lazy client, which is only built from here.
     */
    private static synchronized Retrofit retrofitFor(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            // Retrofit rejects a base URL that does not end in "/" by throwing
            // IllegalArgumentException.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    private static OkHttpClient client() {
        if (client == null) {
            // With retry off, a dropped connection is reported to the caller instead of being
            // tried again.
            client = new OkHttpClient.Builder()
                    .connectTimeout(40, TimeUnit.SECONDS)
                    .readTimeout(40, TimeUnit.SECONDS)
                    .writeTimeout(40, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
        return client;
    }

    public <T> T createReq(Class<T> reqServer) {
        return mRetrofit.create(reqServer);
    }
}
