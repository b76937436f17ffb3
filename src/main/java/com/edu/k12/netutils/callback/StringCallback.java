/*
 * Reads the whole body into a String, which also closes the body; the charset comes from the
 * Content-Type header and defaults to UTF-8.
 */
package com.edu.k12.netutils.callback;

import com.squareup.okhttp.Response;

/**
 * 以字符串形式返回响应体
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
