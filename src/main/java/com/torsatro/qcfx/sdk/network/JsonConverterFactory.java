/*
 * A Retrofit factory that supplies only response converters. Request body conversion is left to
 * other factories. For each call it looks up Gson's adapter for the declared type once, and the
 * returned converter streams the body through that adapter.
 */
package com.torsatro.qcfx.sdk.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads each response body as JSON into the call's declared type with the given Gson.
 */
public class JsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up when Retrofit asks for a converter, not again for each
        // response.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            try {
                return adapter.read(gson.newJsonReader(body.charStream()));
            } finally {
                // Closing the body in finally releases it even when the JSON is malformed and read
                // throws.
                body.close();
            }
        };
    }
}
