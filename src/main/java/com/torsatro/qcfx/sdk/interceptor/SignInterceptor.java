/*
 * Builds a new form carrying the same fields plus a sign field and sends it in place of the
 * original request.
 */
package com.torsatro.qcfx.sdk.interceptor;

import com.torsatro.qcfx.common.utils.EncodeUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each form request: the field "sign" is the MD5 of its fields sorted by name and joined as
 * "name=value&".
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Requests without a form body pass through unchanged and unsigned.
        if (!(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody body = (FormBody) request.body();
        Map<String, String> sorted = new TreeMap<>();
        FormBody.Builder signed = new FormBody.Builder();
        // The new form keeps the fields in their original order, while the TreeMap holds a copy
        // sorted by name. If a name appears twice, the signed text keeps only its last value, but
        // both copies stay in the form.
        for (int i = 0; i < body.size(); i++) {
            sorted.put(body.name(i), body.value(i));
            signed.add(body.name(i), body.value(i));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : sorted.entrySet()) {
            // For example, fields b=2 and a=1 give the text "a=1&b=2&", trailing ampersand
            // included, and the MD5 of that text becomes the sign.
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        signed.add("sign", EncodeUtils.md5(text.toString()));
        // post() sets the method to POST regardless of the original request's method.
        return chain.proceed(request.newBuilder().post(signed.build()).build());
    }
}
