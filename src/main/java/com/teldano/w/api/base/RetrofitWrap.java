/*
 * Holds the settings that RetrofitFactory keys its clients by and builds them from; at present
 * that is only the base url. Builder takes the url, and build copies it into an immutable
 * instance.
 */
package com.teldano.w.api.base;

/**
 * The settings one Retrofit client is made from (see RetrofitFactory).
 */
public class RetrofitWrap {

    private final String baseUrl;

    private RetrofitWrap(Builder builder) {
        this.baseUrl = builder.baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public static class Builder {

        private final String baseUrl;

        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public RetrofitWrap build() {
            return new RetrofitWrap(this);
        }
    }
}
