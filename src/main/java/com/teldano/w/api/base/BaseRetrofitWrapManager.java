/*
 * Each instance builds one RetrofitWrap in its constructor from getBaseUrl and applyOptions, which
 * run before any subclass fields are set, and creates service proxies from it through
 * RetrofitFactory.
 */
package com.teldano.w.api.base;

public abstract  class BaseRetrofitWrapManager {

    private final RetrofitWrap retrofitWrap;

    public BaseRetrofitWrapManager() {
        RetrofitWrap.Builder builder = new RetrofitWrap.Builder(getBaseUrl());
        applyOptions(builder);
        retrofitWrap = builder.build();
    }

    public abstract String getBaseUrl();

    public abstract void applyOptions(RetrofitWrap.Builder builder);

    public <T> T create(final Class<T> service) {
        return RetrofitFactory.getInstance(retrofitWrap).create(service);
    }

}
