/*
 * Fetches the device OAID through the MdidSdkHelper SDK and reports the outcome to an
 * AppIdsListener as a string map, always including oaId and adding keys such as errorMsg and
 * certInfo. Unless loadOAIDSoLibrary has succeeded first, getDeviceIds only reports an error. The
 * public getDeviceIds starts a timer and runs the private flow, which initialises a PEM
 * certificate once per process from assets and then internal storage. If both fail, a background
 * thread downloads the certificate, stores it and re-enters the flow as NETWORK. The flow then
 * sets a timeout and calls InitSdk with this object as listener, and onSupport turns an IdSupplier
 * into the report. Certificate state, certInfo and the last error message are static and shared by
 * all instances.
 */
package com.fennolor.sdk.core.open;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.fennolor.sdk.core.util.HttpRequestUtil;
import com.fennolor.sdk.core.util.OAIDCertUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MSAHelper implements IIdentifierListener {
    public static final String TAG = MSAHelper.class.getSimpleName();

    /**
     * 证书下载的HOST地址
     */
    public static final String CERT_FILE_URL_ADDRESS = "https://res.sdkvendor.example/ocert/";

    /**
     * 证书文件名
     */
    public static final String CERT_FILE_NAME_SUFFIX = ".cert.pem";

    /**
     * 是否加载so库成功，全程序只需要一次
     */
    private static volatile boolean isLoadSoLibrary = false;

    /**
     * 证书是否初始化
     */
    private static boolean isCertInit = false;

    /**
     * SDK日志 true:开启SDK SwitchWhiteLog 日志 false:关闭SDK SwitchWhiteLog 日志
     */
    public boolean isSDKLogOn = true;

    /**
     * 根证书所在的文件夹
     */
    private final String rootFolderPath;

    private final Context context;
    private final AppIdsListener appIdsListener;

    /**
     * 证书是否验证不通过
     */
    private boolean isCertInvalid = false;

    /**
     * The public getDeviceIds sets this and onSupport reads it; a retry after a certificate
     * download keeps the original start, so the measured time includes the download.
     */
    public long startTimeNanos;
    public long endTimeNanos;
    /**
     * Matches a string of at least three characters made only of zeros and hyphens that starts and
     * ends with 0, such as 00000000-0000-0000-0000-000000000000; onSupport treats such an OAID as
     * unusable.
     */
    private static final String ZERO_OAID_REGEX = "^0[0\\-]+0$";
    /**
     * certInfo holds what OAIDCertUtil returned for the last certificate tried, and oaidErrorMsg
     * holds the latest load or InitSdk status, which is copied into failure reports.
     */
    private static String certInfo = null;
    private static String oaidErrorMsg = "";

    public MSAHelper(Context context, AppIdsListener appIdsListener) {
        this.context = context;
        this.isCertInvalid = false;
        // Downloaded certificates are stored in, and read back from, this folder as the package
        // name plus .cert.pem.
        this.rootFolderPath = context.getFilesDir().getAbsolutePath() + File.separator + "cert";
        this.appIdsListener = appIdsListener;
    }

    private void getDeviceIds(CallDeviceFrom callDeviceFrom) {
        // Unlike onSupport, which only logs, this method throws when the listener is null.
        if (appIdsListener == null) {
            Log.w(TAG, "getDeviceIds appIdsListener is null");
            throw new RuntimeException("getDeviceIds appIdsListener is null");
        }

        HashMap<String, String> params = new HashMap<>();
        // Without the native library no SDK call is made, and the report carries the message
        // loadOAIDSoLibrary recorded.
        if (!isLoadSoLibrary) {
            Log.w(TAG, "getDeviceIds loadOAIDSoLibrary failed: " + oaidErrorMsg);
            params.put("oaId", "");
            params.put("errorMsg", oaidErrorMsg);
            appIdsListener.onListener(params);
            return;
        }

        // 1. 初始化证书（仅一次）
        try {
            // Certificate initialisation is attempted on each call until it succeeds once in the
            // process; after that, calls go straight to the timeout and query.
            if (!isCertInit) {
                String pemCert = "";
                // A NETWORK call tries only the stored internal file. EXTERNAL and PERMISSION
                // calls try the asset named after the package first, and fall back to the stored
                // file only if it exists.
                if (callDeviceFrom == CallDeviceFrom.NETWORK) {
                    Log.d(TAG, "getDeviceIds InitCert http start");
                    pemCert = loadPemFromInnerFile(rootFolderPath + File.separator + context.getPackageName() + CERT_FILE_NAME_SUFFIX);
                    certInfo = OAIDCertUtil.getCertInfo(pemCert);
                    isCertInit = MdidSdkHelper.InitCert(context, pemCert);
                } else {
                    Log.d(TAG, "getDeviceIds InitCert assets or permission start");
                    pemCert = loadPemFromAssetFile(context.getPackageName() + CERT_FILE_NAME_SUFFIX);//从assets目录
                    certInfo = OAIDCertUtil.getCertInfo(pemCert);
                    isCertInit = MdidSdkHelper.InitCert(context, pemCert);
                    if (!isCertInit) {
                        File certFile = new File(rootFolderPath + File.separator + context.getPackageName() + CERT_FILE_NAME_SUFFIX);
                        if (certFile.exists()) {//从内部存储
                            Log.d(TAG, "getDeviceIds InitCert inner start");
                            pemCert = loadPemFromInnerFile(certFile.getAbsolutePath());
                            certInfo = OAIDCertUtil.getCertInfo(pemCert);
                            isCertInit = MdidSdkHelper.InitCert(context, pemCert);
                        }
                    }
                }
            }
        } catch (Error error) {
            // Only java.lang.Error is caught here, so a RuntimeException from these calls reaches
            // the caller.
            Log.w(TAG, "getDeviceIds initCert error exception", error);
            params.put("oaId", "");
            params.put("certInfo", certInfo);
            params.put("errorMsg", "getDeviceIds InitCert exists Exception," + error.getMessage());
            appIdsListener.onListener(params);
            return;
        }

        // 本地证书初始化失败 && 非网络证书回调 => 从网络请求证书
        if (!isCertInit && callDeviceFrom == CallDeviceFrom.EXTERNAL) {
            Log.w(TAG, "getDeviceIds: cert init failed");
            httpLoadCert(CERT_FILE_URL_ADDRESS + context.getPackageName() + CERT_FILE_NAME_SUFFIX);
            return; // 证书下载完成后会再次调用 getDeviceIds
        }

        // 2. 设置超时
        try {
            // Sets a 2000 ms timeout inside the SDK.
            MdidSdkHelper.setGlobalTimeout(2000L);  // 设置全局超时时间
        } catch (Error error) {
            Log.w(TAG, "getDeviceIds setGlobalTimeout error exception", error);
            params.put("oaId", "");
            params.put("certInfo", certInfo);
            params.put("errorMsg", "getDeviceIds setGlobalTimeout exists Error," + error.getMessage());
            appIdsListener.onListener(params);
            return;
        }

        // 3. 发起查询请求
        int errCode = 0;
        try {
            // Because this object is passed as the IIdentifierListener, a result the SDK delivers
            // later arrives in onSupport.
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, true, false, false, this);
        } catch (Error error) {
            Log.w(TAG, "getDeviceIds initSdk error exception", error);
            params.put("oaId", "");
            params.put("certInfo", certInfo);
            params.put("errorMsg", "getDeviceIds initSdk exists Error," + error.getMessage());
            appIdsListener.onListener(params);
            return;
        }

        // For the error codes below, this supplier is passed to onSupport so a report is still
        // produced; if that report has no OAID, it carries the reason just stored in oaidErrorMsg.
        IdSupplier idSupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            // Only this code sets isCertInvalid, which onSupport copies into every report it
            // sends.
            isCertInvalid = true;
            oaidErrorMsg = "getDeviceIds cert not init or check not pass,code=" + errCode;
            onSupport(idSupplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            oaidErrorMsg = "getDeviceIds device not supported,code=" + errCode;
            onSupport(idSupplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            oaidErrorMsg = "getDeviceIds failed to load config file,code=" + errCode;
            onSupport(idSupplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            oaidErrorMsg = "getDeviceIds manufacturer not supported,code=" + errCode;
            onSupport(idSupplier);
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            oaidErrorMsg = "getDeviceIds sdk call error,code=" + errCode;
            onSupport(idSupplier);
        } else if (errCode == 1008614) { // 异步返回结果
            Log.i(TAG, "result delay (async)");
            oaidErrorMsg = "getDeviceIds result delay (async),code=" + errCode;
        } else if (errCode == 1008610) { // 同步返回结果
            Log.i(TAG, "result ok (sync)");
            oaidErrorMsg = "getDeviceIds result ok (sync),code=" + errCode;
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
            oaidErrorMsg = "getDeviceIds unknown code: " + errCode;
        }
    }

    /**
     * 从网络请求证书
     *
     * @param url 证书下载地址
     */
    private void httpLoadCert(final String url) {
        Log.d(TAG, "httpLoadCert start");
        // The work runs on a new thread, so the retry and the listener callback it leads to happen
        // off the calling thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    File rootFolder = new File(rootFolderPath);
                    if (!rootFolder.exists()) {
                        rootFolder.mkdirs();
                    }

                    File file = new File(rootFolder.getAbsolutePath() + File.separator + context.getPackageName() + CERT_FILE_NAME_SUFFIX);
                    String cert = HttpRequestUtil.sendGetRequest(url);
                    // The old file is deleted only when a non-empty certificate arrives, so a
                    // failed download leaves any earlier certificate in place.
                    if (!TextUtils.isEmpty(cert) && file.exists()) {
                        file.delete();
                    }

                    if (!TextUtils.isEmpty(cert)) {
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            fileOutputStream.write(cert.getBytes());
                            fileOutputStream.close();
                        } catch (FileNotFoundException e) {
                            Log.w(TAG, "httpLoadCert FileNotFoundException", e);
                        } catch (IOException e) {
                            Log.w(TAG, "httpLoadCert IOException", e);
                        }
                    }
                    // The retry runs even when the download failed or came back empty; in that
                    // case the stored file is used if present, otherwise the certificate text is
                    // empty.
                    getDeviceIds(CallDeviceFrom.NETWORK);
                    Log.d(TAG, "httpLoadCert end");
                } catch (Throwable e) {
                    Log.w(TAG, "httpLoadCert run Throwable", e);
                    if (appIdsListener != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("oaId", "");
                        params.put("errorMsg", "httpLoadCert run Throwable," + e.getMessage());
                        appIdsListener.onListener(params);
                    }
                }

            }
        }.start();
    }

    /**
     * 加载OAID SDK的so库
     */
    public synchronized static void loadOAIDSoLibrary() {
        // The method is synchronized and guarded by the volatile flag, so the library is loaded
        // once. After a failure the flag stays false, a later call tries again, and each failure
        // overwrites oaidErrorMsg.
        if (!isLoadSoLibrary) {
            try {
                System.loadLibrary("msaoaidsec");
                isLoadSoLibrary = true;
            } catch (UnsatisfiedLinkError e) {
                oaidErrorMsg = "loadOAIDSoLibrary failed: native library not found," + e.getMessage();
                Log.w(TAG, "loadOAIDSoLibrary failed: native library not found", e);
                isLoadSoLibrary = false;
            } catch (SecurityException e) {
                oaidErrorMsg = "loadOAIDSoLibrary failed: security violation," + e.getMessage();
                Log.w(TAG, "loadOAIDSoLibrary failed: security violation", e);
                isLoadSoLibrary = false;
            } catch (Throwable e) {
                oaidErrorMsg = "loadOAIDSoLibrary failed: unknown error," + e.getMessage();
                Log.w(TAG, "loadOAIDSoLibrary failed", e);
                isLoadSoLibrary = false;
            }
        }
    }

    /**
     * Returns the PEM text with every line ending in a newline, or an empty string if the asset
     * cannot be read.
     */
    private String loadPemFromAssetFile(String pemName) {
        try {
            InputStream in = context.getAssets().open(pemName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (Throwable e) {
            Log.w(TAG, "loadPemFromAssetFile failed", e);
        }

        return "";
    }

    /**
     * Reads an absolute file path the same way loadPemFromAssetFile reads an asset; a missing file
     * yields an empty string.
     */
    private String loadPemFromInnerFile(String pemPath) {
        try {
            FileInputStream in = new FileInputStream(pemPath);
            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (Throwable e) {
            Log.w(TAG, "loadPemFromInnerFile failed", e);
        }

        return "";
    }

    /**
     * The result comes back only through the AppIdsListener, possibly on another thread.
     */
    public void getDeviceIds() {
        // onSupport converts the difference with nanoTime to milliseconds.
        startTimeNanos = System.nanoTime();
        getDeviceIds(CallDeviceFrom.EXTERNAL);
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        if (appIdsListener == null) {
            Log.w(TAG, "onSupport appIdsListener is null");
            return;
        }
        endTimeNanos = System.nanoTime();
        // Converts nanoseconds to milliseconds: 2,500,000 ns gives 2.5, reported as 2.5ms.
        float timeConsume = (endTimeNanos - startTimeNanos) / 1000000f;

        HashMap<String, String> params = new HashMap<>();
        params.put("isCertInvalid", String.valueOf(isCertInvalid));
        params.put("timeConsume", timeConsume + "ms");
        params.put("certInfo", certInfo);
        if (idSupplier == null) {
            Log.w(TAG, "onSupport supplier is null");
            params.put("oaId", "");
            params.put("errorMsg", "onSupport supplier is null");
            appIdsListener.onListener(params);
            return;
        }

        boolean isSupported = idSupplier.isSupported(); // 设备/厂商是否支持
        boolean isLAT = idSupplier.isLimited(); // 是否限制广告追踪
        String oaid = idSupplier.getOAID(); // 获取OAID
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append("support: ").append(isSupported).append("\n");
        idBuilder.append("limit: ").append(isLAT).append("\n");
        idBuilder.append("OAID: ").append(oaid);
        Log.d(TAG, "onSupport-ids: \n" + idBuilder);

        Pattern pattern = Pattern.compile(ZERO_OAID_REGEX);
        Matcher matcher = pattern.matcher(oaid);
        // An unsupported device, limited ad tracking, an empty OAID or an all-zero OAID each give
        // an empty oaId plus the two flags and the stored error message. Only a usable OAID is
        // reported without errorMsg.
        if (!isSupported || isLAT || TextUtils.isEmpty(oaid) || matcher.find()) {
            params.put("oaId", "");
            params.put("isSupported", String.valueOf(isSupported));
            params.put("isLimited", String.valueOf(isLAT));
            params.put("errorMsg", oaidErrorMsg);
        } else {
            params.put("oaId", oaid);
        }

        Log.w(TAG, "onSupport params = " + params);
        appIdsListener.onListener(params);
    }

    /**
     * PERMISSION follows the same certificate path as EXTERNAL but never starts a download.
     */
    private enum CallDeviceFrom {
        EXTERNAL, NETWORK, PERMISSION
    }

    /**
     * Every report puts oaId in the map, as an empty string when no usable OAID was obtained.
     */
    public interface AppIdsListener {
        void onListener(HashMap<String, String> params);
    }
}
