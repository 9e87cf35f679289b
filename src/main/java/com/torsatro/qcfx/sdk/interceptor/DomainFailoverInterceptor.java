package com.torsatro.qcfx.sdk.interceptor;

import com.torsatro.qcfx.sdk.config.ServerConfig;
import com.torsatro.qcfx.sdk.exception.NetworkException;
import com.torsatro.qcfx.sdk.network.DomainManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each request to the ServerConfig address that its url_name header names (read anew on
 * every try) and drops the header. When the request fails, the current domain is marked failed and
 * DomainManager switches to the next one; after one try per domain of the list (one try when the
 * list is empty) the request ends in NetworkException.networkError().
 */
public class DomainFailoverInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String urlName = request.header("url_name");
        if (urlName == null) {
            return chain.proceed(request);
        }
        DomainManager domainManager = DomainManager.getInstance();
        int tries = Math.max(1, domainManager.urls.size());
        for (int i = 1; ; i++) {
            String baseUrl = baseUrl(urlName);
            Request.Builder builder = request.newBuilder().removeHeader("url_name");
            if (baseUrl != null) {
                HttpUrl base = HttpUrl.get(baseUrl);
                builder.url(request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build());
            }
            try {
                return chain.proceed(builder.build());
            } catch (IOException e) {
                String current = domainManager.getCurrentUrl();
                if (current != null) {
                    synchronized (domainManager.lock) {
                        domainManager.failedUrls.add(current);
                    }
                }
                if (i >= tries) {
                    NetworkException networkError = NetworkException.networkError();
                    networkError.initCause(e);
                    throw networkError;
                }
                domainManager.switchUrl();
            }
        }
    }

    /**
     * The ServerConfig field for a url_name, spelled as SdkService spells it, or null for a name
     * it does not know.
     */
    static String baseUrl(String urlName) {
        ServerConfig config = ServerConfig.getInstance();
        switch (urlName) {
            case "sdk_user_url":
                return config.sdkUserUrl;
            case "issue-user_url":
                return config.issueUserUrl;
            case "issue_game_url":
                return config.issueGameUrl;
            case "issue-charge_url":
                return config.issueChargeUrl;
            default:
                return null;
        }
    }
}
