/*
 * An OkHttp interceptor set up through its Builder. With loggable off, it forwards the request
 * untouched. Otherwise it logs the method, URL, headers and, at BODY level, the request body, then
 * proceeds and logs the response code, URL, headers and body. The Builder object itself is kept
 * and its fields are read on each call, so changing the Builder after build changes what later
 * calls log.
 */
package com.torsatro.qcfx.common.utils.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Writes each request and its response to the Android log, at the priority and under the tags the
 * Builder sets.
 */
public class LoggingInterceptor implements Interceptor {

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // loggable defaults to false, so a Builder that never calls loggable(true) produces an
        // interceptor that logs nothing.
        if (!builder.loggable) {
            return chain.proceed(request);
        }
        StringBuilder out = new StringBuilder(request.method()).append(' ').append(request.url())
                .append('\n').append(request.headers());
        if (builder.level == Level.BODY && request.body() != null) {
            // The body is written into a separate Buffer, so the request sent on by proceed still
            // carries its own body.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            out.append(buffer.readUtf8());
        }
        Log.println(builder.priority, builder.requestTag, out.toString());
        Response response = chain.proceed(request);
        out = new StringBuilder().append(response.code()).append(' ').append(request.url())
                .append('\n').append(response.headers());
        if (builder.level == Level.BODY) {
            // peekBody copies the body without consuming it, so the caller can still read the
            // returned response. Long.MAX_VALUE sets no size cap, so the whole body is buffered in
            // memory.
            out.append(response.peekBody(Long.MAX_VALUE).string());
        }
        Log.println(builder.priority, builder.responseTag, out.toString());
        return response;
    }

    public static class Builder {
        private boolean loggable;
        /**
         * BODY is both the default and the only constant that Level declares.
         */
        private Level level = Level.BODY;
        private int priority = Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder level(Level level) {
            this.level = level;
            return this;
        }

        /**
         * The android.util.Log priority, as Log.INFO (4).
         */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
