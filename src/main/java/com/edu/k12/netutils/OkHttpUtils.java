/*
 * Hands out a new GetBuilder or PostFormBuilder on each call. It also holds the single
 * OkHttpClient that RequestCall.execute sends every built request through, so all requests share
 * that client's settings and connections.
 */
package com.edu.k12.netutils;

import com.edu.k12.netutils.builder.GetBuilder;
import com.edu.k12.netutils.builder.PostFormBuilder;
import com.squareup.okhttp.OkHttpClient;

/**
 * 网络请求入口: OkHttpUtils.get()/post() 链式设置后 build().execute(callback);
 * 所有请求共用一个OkHttpClient, 异步执行, 回调在主线程
 */
public class OkHttpUtils {

    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
