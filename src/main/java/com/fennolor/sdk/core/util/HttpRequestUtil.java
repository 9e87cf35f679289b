/*
 * Wraps Android network checks and blocking HTTP GET calls that return the response body as text.
 * Callers can first use isNetworkAvailable, which relies on hasPermission for
 * ACCESS_NETWORK_STATE, then call one of two sendGetRequest overloads. The String form returns the
 * body or an empty string. The Map form reads the URL, an optional Host header and timeouts from
 * the REQUEST_* keys and reports the outcome in a result map. Both overloads share readStream to
 * turn the response into newline-joined text, and no state is kept between calls.
 */
package com.fennolor.sdk.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * @Describe http请求包装类, 根据不同的请求类型，完成请求调用。
 */
public class HttpRequestUtil {
    public static final String TAG = "HttpRequestUtil";
    private static final String GET_METHOD = "GET";

    /** 请求参数的键值对常量 */
    // 请求的url地址
    public static final String REQUEST_URL_PARAMS = "requestUrlParams";
    /**
     * Optional key whose value replaces the Host header and is used for the certificate hostname
     * check in the Map overload.
     */
    public static final String REQUEST_HOST_PARAMS = "requestHostParams";
    /**
     * Optional keys holding millisecond timeouts as strings; a missing or empty value means 15000.
     */
    public static final String REQUEST_CONNECT_TIME_PARAMS = "requestConnectTimeParams";
    public static final String REQUEST_READ_TIME_PARAMS = "requestReadTimeParams";

    /**
     *功能: 校验App权限设置
     */
    public static boolean hasPermission(Context context, String permission) {
        // Before API 23 (M) permissions are granted at install time, so the runtime check is
        // skipped and true is returned.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 功能:校验网络连接是否正常
     *
     * @param context the context
     * @return whether netWork is available
     */
    public static boolean isNetworkAvailable(Context context) {
        // Stays false for a null context, a missing ACCESS_NETWORK_STATE permission, no active
        // network, or any exception thrown while querying.
        boolean networkAvailable = false;
        try {
            if (context != null) {
                if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()) {
                        networkAvailable = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
        return networkAvailable;
    }

    /**
     * 功能:读取响应流信息, 把服务器返回的二进制流变成字符串
     *
     * @param inputStream the String response stream
     * @return buffered String response stream
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        // InputStreamReader uses the platform default charset here. readLine strips each line
        // terminator and the loop re-adds '\n', so a body of a\r\nb becomes a\nb\n, and a
        // non-empty result always ends with a newline.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String nextLine;
        while ((nextLine = reader.readLine()) != null) {
            builder.append(nextLine);
            builder.append('\n');
        }
        // Closing the reader also closes the stream that was passed in.
        reader.close();
        return builder.toString();
    }

    /**
     * 功能:通过GET请求(HttpURLConnection), 获取响应的字符串数据
     *
     * @param url the url
     * @return the string
     */
    public static String sendGetRequest(final String url) {
        // The empty string is returned for a non-200 status or an IOException, so callers cannot
        // tell these apart from an empty body.
        String result = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(GET_METHOD);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = readStream(bufferedInputStream);
            } else {
                Log.w(TAG, "sendGetRequest response code: " + connection.getResponseCode());
                bufferedInputStream.close();
            }
            // currentSize counts the bytes of the decoded text plus the added newlines, so it can
            // differ from the Content-Length header, which reports -1 when unknown.
            Log.d(TAG, "Response: " + result + " totalSize: " + connection.getContentLength()
                    + " currentSize: " + result.getBytes().length);
        } catch (IOException e) {
            Log.w(TAG, "sendGetRequest exists exception", e);
        }
        return result;
    }

    /**
     * 功能:通过GET请求(HttpsURLConnection),获取响应的字符串数据.
     *
     * @param requestParams the request params
     * @return the Map  response params
     */
    public static Map<String, String> sendGetRequest(final Map<String, String> requestParams) {
        Log.d(TAG, "sendGetRequest requestParams:" + requestParams);
        // On HTTP 200 the map holds flag 0 with the response. Any other status gives flag 1 with
        // errorCode and errorMsg. An IOException leaves only errorMsg and no flag key, so a
        // missing flag marks an exception.
        Map<String, String> responseParams = new HashMap<>();
        String urlString = requestParams.get(REQUEST_URL_PARAMS);
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // 若Https的GET请求需要指定域名并且不同于URL域名，则添加Host Request Header请求头属性
            String host = requestParams.get(REQUEST_HOST_PARAMS);
            if (host != null && !host.isEmpty()) {
                urlConnection.setRequestProperty("Host", host);
                if (urlConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) urlConnection).setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // Checks the certificate against the configured host rather than the
                            // URL's host, for example when the URL uses an IP address, and reuses
                            // the default verifier's rules.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                        }
                    });
                }
            }
            String connectTime = requestParams.get(REQUEST_CONNECT_TIME_PARAMS);
            // A non-empty value is parsed by strToInt with 15000 as its fallback argument, so
            // "3000" gives 3000 ms.
            int connectTimeout = (connectTime != null && !connectTime.isEmpty()) ? ZLResUtils.strToInt(connectTime, 15000) : 15000;
            urlConnection.setConnectTimeout(connectTimeout);
            String readTime = requestParams.get(REQUEST_READ_TIME_PARAMS);
            int readTimeout = (readTime != null && !readTime.isEmpty()) ? ZLResUtils.strToInt(readTime, 15000) : 15000;
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setRequestMethod(GET_METHOD);
            // Caching is turned off so that each call goes to the server.
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setUseCaches(false);

            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                responseParams.put("flag", "0");
                responseParams.put("response", readStream(new BufferedInputStream(urlConnection.getInputStream())));
            } else {
                responseParams.put("flag", "1");
                responseParams.put("errorCode", String.valueOf(urlConnection.getResponseCode()));
                responseParams.put("errorMsg", urlConnection.getResponseMessage());
            }
        } catch (IOException e) {
            responseParams.put("errorMsg", e.getMessage());
        }
        Log.d(TAG, "sendGetRequest responseParams:" + responseParams);
        return responseParams;
    }
}
