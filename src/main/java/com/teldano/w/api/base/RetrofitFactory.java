package com.teldano.w.api.base;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit per base URL, built from a RetrofitWrap.
 */
public class RetrofitFactory {

    private static final Map<String, RetrofitFactory> INSTANCES = new HashMap<>();

    private final Retrofit retrofit;

    private RetrofitFactory(RetrofitWrap wrap) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(wrap.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized RetrofitFactory getInstance(RetrofitWrap wrap) {
        RetrofitFactory factory = INSTANCES.get(wrap.getBaseUrl());
        if (factory == null) {
            factory = new RetrofitFactory(wrap);
            INSTANCES.put(wrap.getBaseUrl(), factory);
        }
        return factory;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
