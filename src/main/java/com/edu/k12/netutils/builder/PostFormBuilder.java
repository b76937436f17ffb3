/*
 * Gathers url, tag, form fields, headers and files, then build() picks the POST body. With no file
 * added, the body is url-encoded. Otherwise it is multipart form-data holding every field,
 * followed by every file in the order added. The body goes into a Request with the collected
 * headers and is wrapped in a RequestCall for sending. The files list starts empty and only grows,
 * so the choice depends solely on whether addFile was ever called.
 */
package com.edu.k12.netutils.builder;

import com.edu.k12.netutils.request.RequestCall;
import com.edu.k12.netutils.utils.Exceptions;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST表单请求; 添加了文件时以multipart/form-data上传, 否则为普通表单
 */
public class PostFormBuilder extends OkHttpRequestBuilder {

    /**
     * Never null; once it is non-empty, build() switches to multipart.
     */
    private List<FileInput> files = new ArrayList<FileInput>();

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        // Duplicates are kept: adding the same name twice yields two parts with that name.
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            // A null params map gives an empty form body.
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    form.add(p.getKey(), p.getValue());
                }
            }
            body = form.build();
        } else {
            // This branch always has at least one part because files is non-empty, which
            // MultipartBuilder.build requires.
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    multipart.addFormDataPart(p.getKey(), p.getValue());
                }
            }
            for (FileInput f : files) {
                // The content type is guessed from the filename's extension, not from the file's
                // bytes. For example, a name ending in .jpg usually maps to image/jpeg, while an
                // unknown extension returns null and falls back to application/octet-stream.
                String type = URLConnection.getFileNameMap().getContentTypeFor(f.filename);
                if (type == null) {
                    type = "application/octet-stream";
                }
                // The file is read when the body is written during sending on OkHttp's worker
                // thread, so it must still exist until the request goes out.
                multipart.addFormDataPart(f.name, f.filename,
                        RequestBody.create(MediaType.parse(type), f.file));
            }
            body = multipart.build();
        }
        // Unlike GET, the url is used as given; params travel only in the body.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.addHeader(h.getKey(), h.getValue());
            }
        }
        return new RequestCall(builder.post(body).build());
    }

    private static class FileInput {
        /**
         * name is the form field name, filename is the name sent in the part's Content-Disposition
         * and used for the type guess, and file is the data source.
         */
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
