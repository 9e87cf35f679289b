/*
 * Builds and caches the SdkService that the SDK's network calls go through. getInstance creates,
 * in order, the logging interceptor, the OkHttp client and a Retrofit instance on ServerConfig's
 * issueGameUrl, then the service proxy. retrofit, okHttpClient and loggingInterceptor are
 * inherited static fields. The class also carries static helpers for phone checks, resource id
 * lookup, content URI paths and immersive mode.
 */
package com.torsatro.qcfx.sdk.res;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.utils.logging.Level;
import com.torsatro.qcfx.common.utils.logging.LoggingInterceptor;
import com.torsatro.qcfx.sdk.config.ServerConfig;
import com.torsatro.qcfx.sdk.interceptor.DomainFailoverInterceptor;
import com.torsatro.qcfx.sdk.interceptor.SignInterceptor;
import com.torsatro.qcfx.sdk.api.SdkService;
import com.torsatro.qcfx.sdk.network.JsonConverterFactory;
import com.torsatro.qcfx.sdk.network.NetworkConfig;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient extends NetworkConfig {

    public static SdkService api;

    public static SdkService getInstance() {
        if (api == null) {
            if (retrofit == null) {
                synchronized (NetworkConfig.class) {
                    if (retrofit == null) {
                        loggingInterceptor = new LoggingInterceptor.Builder()//构建者模式
                                .loggable(true) //是否开启日志打印
                                .level(Level.BODY) //打印的等级
                                .log(Log.INFO)
                                .request("QCFX_LOG") //打印request标签
                                .response("QCFX_LOG") //打印response标签
                                .build();
                        // Interceptors run in the order they are added. The logger therefore sees
                        // each request before SignInterceptor and DomainFailoverInterceptor handle
                        // it, and sees the response after they return. Connect, read and write are
                        // each limited to 15 seconds. retryOnConnectionFailure(false) stops OkHttp
                        // from silently retrying a failed connection.
                        okHttpClient = new OkHttpClient.Builder()
                                .addInterceptor(loggingInterceptor)
                                .addInterceptor(new SignInterceptor())
                                .addInterceptor(new DomainFailoverInterceptor())
                                .connectTimeout(15, TimeUnit.SECONDS)
                                .readTimeout(15, TimeUnit.SECONDS)
                                .writeTimeout(15, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(false)
                                .build();
                        // The base URL is read only once. Changing issueGameUrl after this point
                        // does not affect the cached Retrofit instance.
                        Retrofit.Builder builder = new Retrofit.Builder()
                                .baseUrl(ServerConfig.getInstance().issueGameUrl)
                                .client(okHttpClient)
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                        Gson gson = new Gson();
                        // Request and response bodies are converted by JsonConverterFactory,
                        // backed by a default Gson.
                        builder.addConverterFactory(new JsonConverterFactory(gson));
                        retrofit = builder.build();
                    }
                }
            }
            // The proxy is cached in api, so later calls return it straight away without touching
            // retrofit.
            api = retrofit.create(SdkService.class);
        }
        return api;
    }

    public static boolean isValidPhone(CharSequence phoneNo) {
        // Empty input returns false without running the regex.
        if (phoneNo.length() > 0) {
            // The whole input must be exactly 11 digits starting with 1. "13800138000" passes,
            // while "1380013800" (10 digits) and "+8613800138000" fail.
            String pattern = "^[1]\\d{10}$";
            return Pattern.matches(pattern, phoneNo);
        } else {
            return false;
        }
    }

    public static int getResourceId(Context context, String name) {
        // getIdentifier looks the name up as an id resource in the app's own package and returns 0
        // when none exists.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Asks the content resolver for the single "_data" column and returns its value from the
        // first row. It returns null when the cursor is null or has no rows.
        String column = "_data";
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    public static void setImmersiveMode(View view) {
        // API levels 12 to 18 get hide-navigation plus fullscreen. Level 19 and above also gets
        // layout-stable, layout-hide-navigation and immersive. Level 11 and below is left
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

    }

    /**
     * Same lookup as getResourceId, but for the style type (and, in getLayoutId, the layout type).
     * It returns 0 when the name is not found.
     */
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

}
