/*
 * Collects url, tag, query params and headers through chained setters. build() then appends the
 * params to the url's query string and wraps a GET Request in a RequestCall. The setters only
 * store state, so they may be called in any order before build. Calling build again yields another
 * request from the same state.
 */
package com.edu.k12.netutils.builder;

import com.edu.k12.netutils.request.RequestCall;
import com.edu.k12.netutils.utils.Exceptions;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET请求; 调用方通常传入已签名的完整url, 额外的params会追加到查询串
 */
public class GetBuilder extends OkHttpRequestBuilder {

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        // The caller's map is stored as is, so later addParams calls write into that same map.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (params == null) {
            // Created on first use; LinkedHashMap keeps the order in which params were added,
            // which is the order they appear in the query string.
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        String fullUrl = url;
        // Without params the url is used untouched, so a pre-signed url with its own query string
        // passes through unchanged.
        if (params != null && !params.isEmpty()) {
            // HttpUrl.parse returns null for text it cannot parse, so when params are present url
            // must be a full http or https address.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                urlBuilder.addQueryParameter(p.getKey(), p.getValue());
            }
            fullUrl = urlBuilder.build().toString();
        }
        Request.Builder builder = new Request.Builder().url(fullUrl).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                // addHeader appends rather than replaces, but the keys come from a map, so each
                // header name appears once.
                builder.addHeader(h.getKey(), h.getValue());
            }
        }
        return new RequestCall(builder.get().build());
    }
}
