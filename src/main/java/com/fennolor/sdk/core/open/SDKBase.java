/*
 * Base for a channel adapter. The game drives it through init, login, logout, pay and
 * customAction, and the adapter answers through the protected on* methods, which forward to the
 * stored callback. The activity and the device-info listener are static and shared by every
 * instance, while the callback, the account and the last order belong to each instance.
 * setActivity must run before init, login, logout or pay, since those post work to the activity's
 * UI thread. Calls to the callback are dropped while none is set.
 */
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Context;

import com.fennolor.sdk.core.action.UnisdkInterfacePlugin;
import com.fennolor.sdk.core.bean.Account;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.listeners.AsyncDeviceInfoBackListener;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道适配基类: the channel adapter implements the abstract calls; its results go back to the
 * game's CustomActionCallBack as "onInit", "onLogin", "onLogout", "onPay" or a name of its own.
 * init, login, logout and pay run on the activity's UI thread.
 */
public abstract class SDKBase extends SDKImpl {
    public static final String TAG = "UniSDK";

    private static Activity sActivity;
    private static AsyncDeviceInfoBackListener sAsyncDeviceInfoBackListener;

    private SDKInterface.CustomActionCallBack mCallBack;
    /**
     * This is set on a successful onLogin and cleared by onLogout; a failed login leaves any
     * previous account in place.
     */
    private Account mAccount;
    /**
     * These values are taken from the order when pay is called, before the adapter's pay runs, so
     * the getters return them while the payment is still in progress.
     */
    private String mCommonOrderId;
    private String mCommonOrderMsg;

    /*************** ## 渠道实现 ## ***************/
    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    protected abstract void doPayImpl(OrderParams orderParams);

    public abstract String getChannelAppid();

    public abstract String getChannelName();

    protected abstract ConfigReader getConfigReader();

    protected abstract String getVersion();

    /*************** ## 静态 ## ***************/
    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * Set by the entry before the adapter is created.
     */
    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static void setAsyncDeviceInfoBackListener(AsyncDeviceInfoBackListener listener) {
        sAsyncDeviceInfoBackListener = listener;
    }

    /**
     * Hands a device info fetched off the caller's thread to the listener, if one is set.
     */
    public static void asyncDeviceInfoBack(String methodName, HashMap<String, String> params) {
        // Without a listener, the result is dropped silently.
        if (sAsyncDeviceInfoBackListener != null) {
            sAsyncDeviceInfoBackListener.onListener(methodName, params);
        }
    }

    public static String getApplicationVersion(Context context) {
        return SystemUtil.getApplicationVersion(context);
    }

    public static int getSdkSvnVersion(Context context) {
        return SystemUtil.getSdkSvnVersion(context);
    }

    /**
     * The failed response of the unique-device-id request, null when there is none.
     */
    public static Map<String, String> getAIDRequestDeviceIdResponseMap() {
        // The map is null before any request is made, and again after a request that produced an
        // id.
        return ZLDeviceIdUtil.getRequestDeviceIdResponseMap();
    }

    /*************** ## 游戏调用 ## ***************/
    public void setCustomActionCallBack(SDKInterface.CustomActionCallBack callBack) {
        mCallBack = callBack;
    }

    public void init() {
        // runOnUiThread runs the task at once when the caller is already on the UI thread and
        // queues it otherwise, so init may return before initImpl has finished.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initImpl();
            }
        });
    }

    public void login() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoginImpl();
            }
        });
    }

    public void logout() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogoutImpl();
            }
        });
    }

    public void pay(final OrderParams orderParams) {
        // These are recorded on the caller's thread before posting, so they are in place when
        // doPayImpl and any result callback read them; a missing key gives "".
        mCommonOrderId = orderParams.getOrderNum();
        mCommonOrderMsg = orderParams.getProductDesc();
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPayImpl(orderParams);
            }
        });
    }

    public String getUniSDKVersion() {
        return getVersion();
    }

    public String getAppid() {
        return getChannelAppid();
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getCommonOrderId() {
        return mCommonOrderId;
    }

    public String getCommonOrderMsg() {
        return mCommonOrderMsg;
    }

    /**
     * The names the adapter does not handle end here, in the plugin actions.
     */
    public String customAction(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack) {
        ConfigReader configReader = getConfigReader();
        // Empty maps are used when the adapter has no ConfigReader, so actions receive non-null
        // maps unless the reader itself returns null.
        Map<String, Param> initParams = new HashMap<>();
        Map<String, Param> paramCallMap = new HashMap<>();
        Map<String, Param> initCommonParam = new HashMap<>();
        if (configReader != null) {
            initParams = configReader.getInitParams();
            paramCallMap = configReader.getParamCallMap();
            initCommonParam = configReader.getInitCommonParams();
        }
        // The adapter passes itself, giving the action access to it along with the configs.
        return UnisdkInterfacePlugin.onCustomAction(this, initParams, paramCallMap, initCommonParam, functionName, params, callBack);
    }

    /*************** ## 结果回调 ## ***************/
    protected void onInit(HashMap<String, String> params) {
        extCallBackAction("onInit", params);
    }

    /**
     * A successful login ("flag" "0") fills the account from "userId" and "token".
     */
    protected void onLogin(HashMap<String, String> params) {
        // Because the check uses "0".equals, a missing flag counts as failure. For flag "0" with
        // userId "u1" and token "t1", getAccount then returns an account holding those two values.
        if ("0".equals(params.get("flag"))) {
            mAccount = new Account();
            mAccount.setUserId(params.get("userId"));
            mAccount.setToken(params.get("token"));
        }
        extCallBackAction("onLogin", params);
    }

    protected void onLogout(HashMap<String, String> params) {
        // The account is cleared before the callback runs, so the game's handler already sees no
        // account.
        mAccount = null;
        extCallBackAction("onLogout", params);
    }

    protected void onPay(HashMap<String, String> params) {
        extCallBackAction("onPay", params);
    }

    protected void extCallBackAction(String actionName, HashMap<String, String> params) {
        if (mCallBack != null) {
            mCallBack.onAction(actionName, params);
        }
    }
}
