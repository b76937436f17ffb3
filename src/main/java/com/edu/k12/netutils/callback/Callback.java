/*
 * Contract used by RequestCall.execute: parseNetworkResponse runs on the HTTP worker thread for a
 * 2xx response, and any exception it throws is delivered to onError instead of onResponse.
 */
package com.edu.k12.netutils.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 请求回调: parseNetworkResponse在工作线程把响应转成T, onResponse/onError在主线程调用
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
