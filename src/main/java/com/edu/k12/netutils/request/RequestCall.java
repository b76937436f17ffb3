/*
 * Wraps one built Request and sends it asynchronously with the shared client, posting the outcome
 * to the main thread through a Handler. Network failures, non-2xx codes and exceptions from
 * parseNetworkResponse each end in a single onError call. A successfully parsed result ends in a
 * single onResponse call.
 */
package com.edu.k12.netutils.request;

import android.os.Handler;
import android.os.Looper;

import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 一次已构建好的请求; execute异步发出, 结果和错误都转到主线程回调.
 * HTTP状态码不是2xx时按错误处理.
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        // Created on the calling thread but bound to the main looper, so execute may be called
        // from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendError(handler, callback, req, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // For example, a 404 closes the body and becomes an IOException whose message
                    // ends in 404, reported through onError.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("request failed, response code is: " + response.code());
                    }
                    // Parsing runs here on OkHttp's worker thread, which keeps blocking reads of
                    // the body off the main thread.
                    final T result = callback.parseNetworkResponse(response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // Passes the Request given to the constructor, whereas onFailure passes the
                    // one OkHttp reports.
                    sendError(handler, callback, request, e);
                }
            }
        });
    }

    private static <T> void sendError(Handler handler, final Callback<T> callback,
                                      final Request request, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }
}
