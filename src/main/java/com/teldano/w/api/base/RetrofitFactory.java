package com.teldano.w.api.base;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client per base url, made on first use.
 */
public class RetrofitFactory {

    private static final Map<String, RetrofitFactory> FACTORIES = new HashMap<>();

    private final Retrofit retrofit;

    private RetrofitFactory(RetrofitWrap wrap) {
        retrofit = new Retrofit.Builder()
                .baseUrl(wrap.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                // Answers are handed on from the network thread; a caller blocking the main thread
                // on a suspend call would otherwise never get its answer.
                .callbackExecutor(Runnable::run)
                .build();
    }

    public static synchronized RetrofitFactory getInstance(RetrofitWrap wrap) {
        RetrofitFactory factory = FACTORIES.get(wrap.getBaseUrl());
        if (factory == null) {
            factory = new RetrofitFactory(wrap);
            FACTORIES.put(wrap.getBaseUrl(), factory);
        }
        return factory;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
