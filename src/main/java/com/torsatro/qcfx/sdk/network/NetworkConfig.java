package com.torsatro.qcfx.sdk.network;

import com.torsatro.qcfx.common.utils.logging.LoggingInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The shared network stack; ApiClient builds it once on first use.
 */
public class NetworkConfig {
    public static Retrofit retrofit;
    public static OkHttpClient okHttpClient;
    public static LoggingInterceptor loggingInterceptor;
}
