/*
 * Connects one Activity to a set of optional modules, each switched on or off through
 * ThirdPlatformConfig. init sets up each enabled module once and registers listeners that pass
 * module events to the caller's CustomActionCallBack under fixed event names such as onShareToSDK,
 * onTPNSGlobalCallback and ZLLocalNotification. action passes an action name through the module
 * handlers in a fixed order and returns the first answer that is not COMMON_SDK_NO_ACTION, so an
 * earlier handler that claims a name hides any later one. The Activity lifecycle methods forward
 * each callback only to modules the config reports as supported, using the same checks that init
 * used.
 */
package com.fennolor.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loong.push.ZLNotificationCheckManager;
import com.loong.push.listeners.ZLNotificationCheckListener;
import com.loong.push.listeners.ZLNotificationSetListener;
import com.zalmemex.crashsight.CrashSightManager;
import com.zalmemex.protocol.ZLUserProtocolManager;
import com.zalmemex.share.ShareSDKManager;
import com.zalmemex.share.listeners.ShareSDKListener;
import com.zalmemex.tpns.TPNSManager;
import com.zalmemex.tpns.listeners.TPNSCallbackListener;
import com.zalmemex.tpns.listeners.TPNSReceiverCallbackListener;
import com.zalmemex.trackingio.ReYunTrackingIOManager;
import com.fennolor.browser.ZLBrowser;
import com.fennolor.daizong.DaizongManager;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.unisdk.configs.ThirdPlatformConfig;
import com.fennolor.unisdk.utils.CommonUtil;
import com.fennolor.unisdk.utils.ZLFunctionName;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共sdk接口管理类
 */
public class CommonSDK {
    /**
     * Log tag shared by Android Log output and ZLLog messages from this class.
     */
    private static final String TAG = "COMMONSDK";

    //sdkAction默认返回值
    public static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";

    /**
     * Activity used for every config lookup, resource read and module call; it is set once in the
     * constructor and kept for the object's lifetime.
     */
    private final Activity mActivity;

    //是否为海外crashSight,默认国内
    private static final boolean CRASH_SIGHT_ISOVERSEA = false;

    /**
     * Stores the Activity only; no module is touched until init runs.
     */
    public CommonSDK(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Sets up modules in this fixed order: crashsight, daizong, zllog, reyun, share, tpns,
     * notification. The callback is captured by the share, tpns and notification listeners, so
     * module events after init reach it; with a null callback those listeners still run but
     * forward nothing.
     */
    public void init(SDKInterface.CustomActionCallBack callback) {
        crashsightInit();
        daizongInit();
        zllogInit();
        reyunInit();
        shareInit(callback);
        tpnsInit(callback);
        zlNotificationInit(callback);
    }

    /**
     * Tries eleven handlers in sequence and stops at the first result that differs from the
     * sentinel. A name that no handler claims passes through all of them and returns
     * COMMON_SDK_NO_ACTION.
     */
    public String action(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        //全局化配置相关
        result = setGlobalConfigAction(actionName, params, callback);
        // The match is on the exact sentinel string, so a handler that returns "" has still
        // handled the name and ends the search.
        if (!COMMON_SDK_NO_ACTION.equals(result)){
            return result;
        }

        //crashsight相关
        result = crashsightAction(actionName, params, callback);
        if (!COMMON_SDK_NO_ACTION.equals(result)){
            return result;
        }

        //代充相关
        result = daizongAction(actionName, params, callback);
        if (!COMMON_SDK_NO_ACTION.equals(result)){
            return result;
        }

        //ReYun相关
        result = reyunAction(actionName, params, callback);
        if (!COMMON_SDK_NO_ACTION.equals(result)){
            return result;
        }

        //分享相关
        result = shareAction(actionName, params, callback);
        if (!COMMON_SDK_NO_ACTION.equals(result)){
            return result;
        }

        //tpns相关
        result = tpnsAction(actionName, params, callback);
        if (!COMMON_SDK_NO_ACTION.equals(result)){
            return result;
        }

        //ZLNotification相关
        result = zlNotificationAction(actionName, params, callback);
        if (!COMMON_SDK_NO_ACTION.equals(result)){
            return result;
        }

        //zllog相关
        result = zllogAction(actionName, params, callback);
        if (!COMMON_SDK_NO_ACTION.equals(result)){
            return result;
        }

        //ZLBrowser相关
        result = zlBrowserAction(actionName, params, callback);
        if (!COMMON_SDK_NO_ACTION.equals(result)){
            return result;
        }

        //ZLUserProtocol相关
        result = zlUserProtocolAction(actionName, params, callback);
        if (!COMMON_SDK_NO_ACTION.equals(result)){
            return result;
        }

        //actionAvailable
        result = actionAvailableAction(actionName, params, callback);
        if (!COMMON_SDK_NO_ACTION.equals(result)){
            return result;
        }

        // This is reached only after every handler returned the sentinel, so the value here is
        // always COMMON_SDK_NO_ACTION.
        return result;
    }

    /**
     * Only the share module receives the create hook; savedInstanceState is not passed on.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (ThirdPlatformConfig.getInstance(mActivity).isSupport("Share")) {
            ShareSDKManager.onCreate(mActivity);
        }
    }

    public void onResume(){
        if (ThirdPlatformConfig.getInstance(mActivity).isSupport("ZLNotification")) {
            // The Activity's current Intent is passed along with the resume, so the notification
            // module sees the Intent as it is at each resume.
            ZLNotificationCheckManager.getInstance().onResume(mActivity, mActivity.getIntent());
        }
    }

    /**
     * Releases the notification and crashsight modules under the same config checks that decided
     * whether init set them up.
     */
    public void onDestroy() {
        if (ThirdPlatformConfig.getInstance(mActivity).isSupport("ZLNotification")) {
            ZLNotificationCheckManager.getInstance().shutdownResource();
        }
        if (ThirdPlatformConfig.getInstance(mActivity).isCrashSightEnable()) {
            CrashSightManager.getInstance().onDestroy();
        }
    }

    public void onNewIntent(Intent intent){
        if (ThirdPlatformConfig.getInstance(mActivity).isSupport("ZLNotification")) {
            ZLNotificationCheckManager.getInstance().onNewIntent(intent);
        }
    }

    /**
     * Permission results go only to the notification module here. Results for UniUtil requests
     * have to be forwarded to it separately.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (ThirdPlatformConfig.getInstance(mActivity).isSupport("ZLNotification")) {
            ZLNotificationCheckManager.getInstance().onRequestPermissionsResult(
                    requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Both forwards share one try block. If the notification module throws, the share module
        // does not receive this result, and the exception is logged instead of reaching the host.
        try {
            if (ThirdPlatformConfig.getInstance(mActivity).isSupport("ZLNotification")) {
                ZLNotificationCheckManager.getInstance().onActivityResult(requestCode, resultCode, data);
            }
            if (ThirdPlatformConfig.getInstance(mActivity).isSupport("Share")) {
                ShareSDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        }catch (Exception e){
            Log.w(TAG, "", e);
            ZLLog.getInstance().d(TAG + " onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        }
    }

    /**
     * 全局化配置相关函数
     * @param actionName
     * @param params
     * @param callback
     */
    private String setGlobalConfigAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        // Matched by exact name against the ZLFunctionName constant. The whole params map goes to
        // the config singleton, and later isSupport checks read from that same singleton.
        if (ZLFunctionName.SET_GLOBAL_CONFIG.getFunctionName().equals(actionName)) {
            Log.d(TAG, "setGlobalConfigAction params:" + params);

            ThirdPlatformConfig.getInstance(mActivity).setGlobalConfig(params);
            // Returning an empty string instead of the sentinel stops action() from offering this
            // name to the module handlers.
            result = "";
        }

        return result;
    }

    /**
     * crashsight相关函数
     * @param actionName
     * @param params
     * @param callback
     */
    private String crashsightAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        // A disabled module returns the sentinel straight away, which lets action() move on to the
        // next handler.
        if (!ThirdPlatformConfig.getInstance(mActivity).isCrashSightEnable()) {
            return result;
        }

        // Whatever CrashSightManager returns decides the outcome. Returning the sentinel lets
        // later handlers run, and any other value ends the search. The same rule holds for every
        // delegating handler below.
        result = CrashSightManager.getInstance().action(actionName, params, callback);

        return result;
    }

    /**
     * crashsight初始化函数
     */
    private void crashsightInit() {
        Log.d(TAG, "crashsightInit crashsightEnabled:" + ThirdPlatformConfig.getInstance(mActivity).isCrashSightEnable());

        if (ThirdPlatformConfig.getInstance(mActivity).isCrashSightEnable()) {
            // CRASH_SIGHT_ISOVERSEA is the constant false, so this call always requests the
            // domestic setting.
            CrashSightManager.getInstance().init(mActivity, CRASH_SIGHT_ISOVERSEA);
        }
    }


    /**
     * 代充相关函数
     * @param actionName
     * @param params
     * @param callback
     */
    private String daizongAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        if (!ThirdPlatformConfig.getInstance(mActivity).isSupport("Daizong")) {
            return result;
        }

        // Unlike crashsight, this manager also receives the Activity.
        result = DaizongManager.getInstance().action(mActivity, actionName, params, callback);

        return result;
    }

    /**
     * 代充初始化函数
     */
    private void daizongInit() {
        Log.d(TAG, "daizongInit daizongEnabled:" + ThirdPlatformConfig.getInstance(mActivity).isSupport("Daizong"));

        if (ThirdPlatformConfig.getInstance(mActivity).isSupport("Daizong")) {
            // The step-log report is sent right after init on the same thread, and only when
            // Daizong is supported.
            DaizongManager.getInstance().init(mActivity);
            DaizongManager.getInstance().thirdPartyChannelRequestDeviceIdResponseToSdkStepLogReport();
        }
    }


    /**
     * ReYun相关函数
     * @param actionName
     * @param params
     * @param callback
     */
    private String reyunAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        if (!ThirdPlatformConfig.getInstance(mActivity).isSupport("ReYun")) {
            return result;
        }

        result = ReYunTrackingIOManager.getInstance().action(actionName, params, callback);

        return result;
    }

    /**
     * ReYun初始化函数
     */
    private void reyunInit() {
        Log.d(TAG, "reyunInit reyunEnabled:" + ThirdPlatformConfig.getInstance(mActivity).isSupport("ReYun"));

        if (ThirdPlatformConfig.getInstance(mActivity).isSupport("ReYun")) {
            // ReYun is initialised with the Application rather than the Activity.
            ReYunTrackingIOManager.getInstance().init(mActivity.getApplication());

            //需要延迟一定时间后获取reYunDeviceId
            Handler handler = new Handler(Looper.getMainLooper());
            // Runs on the main looper 5 * 1000 = 5000 ms after reyunInit. Config is read again
            // when the task fires, so the support checks inside reflect the config at that moment,
            // not at init.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The ReYun device id is upper-cased before it is logged and passed to
                    // Daizong.
                    String reYunDeviceId = ReYunTrackingIOManager.getInstance().getDeviceId().toUpperCase();
                    Log.d(TAG, "reYunDeviceId:" + reYunDeviceId);

                    // The device id is reported to Daizong only if Daizong is still supported when
                    // the delayed task runs.
                    if (ThirdPlatformConfig.getInstance(mActivity).isSupport("Daizong")) {
                        DaizongManager.getInstance().reYunDeviceIdRequestToSdkStepLogReport(reYunDeviceId);
                    }

                    // The invoke event is sent only when the launch Intent carries a data Uri with
                    // both a scheme and a host. A Uri with no host sends nothing.
                    Intent intent = mActivity.getIntent();
                    if(intent != null){
                        Uri uri = intent.getData();
                        if(uri != null){
                            Log.d(TAG," GameActivity uri:"+uri);
                            if(uri.getScheme()!= null&& uri.getHost()!= null){
                                Log.d(TAG, "ReYun SDK invoke method is called!");
                                ReYunTrackingIOManager.getInstance().setEvent("invoke",null);
                            }
                        }
                    }

                }
            },5 * 1000);
        }
    }

    /**
     * 分享相关函数
     * @param actionName
     * @param params
     * @param callback
     */
    private String shareAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        if (!ThirdPlatformConfig.getInstance(mActivity).isSupport("Share")) {
            return result;
        }

        // The Activity and the callback are both passed to the share manager, which decides
        // whether it claims the action name.
        result = ShareSDKManager.getInstance().action(mActivity, actionName, params, callback);

        return result;
    }

    /**
     * 分享初始化函数
     * @param callback
     */
    private void shareInit(final SDKInterface.CustomActionCallBack callback) {
        Log.d(TAG, "shareInit shareEnabled:" + ThirdPlatformConfig.getInstance(mActivity).isSupport("Share"));

        if (ThirdPlatformConfig.getInstance(mActivity).isSupport("Share")) {
            // Each key is read from app string resources. The default is "" when a resource is
            // missing, except the debug flag, which defaults to "false".
            String qqAppIdValue = CommonUtil.getResStringByName(mActivity,
                    FennolorParametersKey.CONFIG_KEY_TENCENT_APPID, "");
            String wbAppKeyValue = CommonUtil.getResStringByName(mActivity,
                    FennolorParametersKey.CONFIG_KEY_WEIBO_APPKEY, "");
            String wbRedirectUrlValue = CommonUtil.getResStringByName(mActivity,
                    FennolorParametersKey.CONFIG_KEY_WEIBO_REDIRECT_URL, "");
            String xhsAppKeyValue = CommonUtil.getResStringByName(mActivity,
                    FennolorParametersKey.CONFIG_KEY_XIAOHONGSHU_APPKEY, "");
            String xhsEnableLogValue = CommonUtil.getResStringByName(mActivity,
                    FennolorParametersKey.CONFIG_KEY_XIAOHONGSHU_DEBUG_MODE, "false");

            HashMap<String, String> shareInitParams = new HashMap<>();
            shareInitParams.put("tenAppId", qqAppIdValue);
            // The authority comes from the package name. For a package com.example.game it is
            // com.example.game.zlShareFileProvider, and xhsAuthorities uses the same value.
            shareInitParams.put("tenAuthorities",
                    mActivity.getPackageName() + ".zlShareFileProvider");

            shareInitParams.put("wbAppKey", wbAppKeyValue);
            shareInitParams.put("wbRedirectUrl", wbRedirectUrlValue);
            // The scope is sent as a single comma-separated string, not as separate entries.
            String wbScopeValue = "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";
            shareInitParams.put("wbScope", wbScopeValue);

            shareInitParams.put("xhsAppKey", xhsAppKeyValue);
            shareInitParams.put("xhsEnableLog", xhsEnableLogValue);
            shareInitParams.put("xhsAuthorities",
                    mActivity.getPackageName() + ".zlShareFileProvider");

            // init runs before the listener is registered just below.
            ShareSDKManager.getInstance().init(mActivity, shareInitParams);
            ShareSDKManager.setShareSDKListener(new ShareSDKListener() {
                @Override
                public void onListener(Map<String, String> params) {
                    // The module's map is copied into a new HashMap, which is the map type passed
                    // to onAction.
                    HashMap<String, String> shareToSdkParams = new HashMap<>(params);
                    if(callback != null){
                        callback.onAction("onShareToSDK", shareToSdkParams);
                    }
                }
            });
        }
    }

    /**
     * tpns相关函数
     * @param actionName
     * @param params
     * @param callback
     */
    private String tpnsAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        if (!ThirdPlatformConfig.getInstance(mActivity).isSupport("TPNS")) {
            return result;
        }

        result = TPNSManager.getInstance().action(mActivity, actionName, params, callback);

        return result;
    }

    /**
     * tpns初始化函数
     */
    private void tpnsInit(final SDKInterface.CustomActionCallBack callback) {
        Log.d(TAG, "tpnsInit tpnsEnabled:" + ThirdPlatformConfig.getInstance(mActivity).isSupport("TPNS"));

        if (ThirdPlatformConfig.getInstance(mActivity).isSupport("TPNS")) {

            // The receiver listener is registered before TPNSManager.init is called.
            TPNSManager.setTPNSReceiverCallbackListener(new TPNSReceiverCallbackListener() {
                @Override
                public void onListener(String state, final Map<String, String> params) {
                    Log.e(TAG, "TPNS ReceiverCallbackListener state: " + state + " params: " + params.toString());

                    HashMap<String, String> callbackParams = new HashMap<>(params);
                    // callbackState is added to a copy of the params. A key of the same name
                    // coming from the module is overwritten.
                    callbackParams.put("callbackState", state);

                    if(callback != null){
                        callback.onAction("onTPNSGlobalCallback", callbackParams);
                    }
                }
            });

            HashMap<String, String> initParams = new HashMap<>();
            // The debug flag defaults to "false" and the two MZ values default to "" when their
            // resources are missing.
            initParams.put("DEBUG_MODE", CommonUtil.getResStringByName(mActivity,FennolorParametersKey.CONFIG_KEY_TPNS_DEBUG,"false"));
            initParams.put("MZ_APP_ID", CommonUtil.getResStringByName(mActivity,FennolorParametersKey.CONFIG_KEY_TPNS_MZ_APPID,""));
            initParams.put("MZ_APP_KEY", CommonUtil.getResStringByName(mActivity,FennolorParametersKey.CONFIG_KEY_TPNS_MZ_APPKEY,""));

            // The init outcome is only logged. It is not passed to the caller's callback.
            TPNSManager.getInstance().init(mActivity, initParams, new TPNSCallbackListener() {
                @Override
                public void onListener(String operateState, final Map<String, String> params) {
                    Log.e(TAG, "TPNS init operateState: " + operateState + " params: " + params.toString());
                }
            });
        }
    }

    /**
     * ZLBrowser相关函数
     * @param actionName
     * @param params
     * @param callback
     */
    private String zlBrowserAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        // No config check is made here, so ZLBrowser is offered every name that reaches this
        // point.
        result = ZLBrowser.action(mActivity, actionName, params, callback);

        return result;
    }

    /**
     * ZLUserProtocol相关函数
     * @param actionName
     * @param params
     * @param callback
     */
    private String zlUserProtocolAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        // The user-protocol module is consulted only when config supports ZLUserProtocol.
        if (!ThirdPlatformConfig.getInstance(mActivity).isSupport("ZLUserProtocol")) {
            return result;
        }

        result = ZLUserProtocolManager.action(mActivity, actionName, params, callback);

        return result;
    }

    /**
     * ZLNotification处理相关函数
     * @param actionName
     * @param params
     * @param callback
     */
    private String zlNotificationAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        if (!ThirdPlatformConfig.getInstance(mActivity).isSupport("ZLNotification")) {
            return result;
        }

        // The callback is not passed. Notification results reach the caller only through the
        // listeners registered in zlNotificationInit.
        result = ZLNotificationCheckManager.getInstance().action(mActivity, actionName, params);

        return result;
    }

    /**
     * ZLNotification初始化函数
     * @param callback
     */
    public void zlNotificationInit(final SDKInterface.CustomActionCallBack callback) {
        // This is public, unlike the other init helpers, so it can be called again outside init.
        // Each call registers new listeners that capture the callback given.
        Log.d(TAG, "zlNotificationInit zlNotificationEnabled:" + ThirdPlatformConfig.getInstance(mActivity).isSupport("ZLNotification"));

        if (ThirdPlatformConfig.getInstance(mActivity).isSupport("ZLNotification")) {
            // 1.设置推送开关回调
            ZLNotificationCheckManager.setZLNotificationSetListener(new ZLNotificationSetListener() {
                @Override
                public void onListener(int notificationSetState) {
                    ZLLog.getInstance().d("sdk ZLNotificationSetListener notificationSetState: " + notificationSetState);

                    HashMap<String, String> mapResult = new HashMap<>();
                    // Set states map as follows. 1001 and 1002 send ZLLocalNotificationSet with
                    // isAllowed "false" or "true". 1003 and 1004 send
                    // ZLNotificationAlarmPermission with flag "1" or "0". Any other state sends
                    // nothing.
                    if(notificationSetState == 1001){
                        mapResult.put("isAllowed", "false");
                        Log.d(TAG, "setZLNotificationSetListener onListener " + "{isOpenPush=false}");
                        if (callback != null) {
                            callback.onAction("ZLLocalNotificationSet", mapResult);
                        }
                    }
                    else if(notificationSetState == 1002){
                        mapResult.put("isAllowed", "true");
                        Log.d(TAG, "setZLNotificationSetListener onListener " + "{isOpenPush=true}");
                        if (callback != null) {
                            callback.onAction("ZLLocalNotificationSet", mapResult);
                        }
                    }
                    else if(notificationSetState == 1003){//闹钟权限 开启
                        mapResult.put("flag", "1");
                        if (callback != null) {
                            callback.onAction("ZLNotificationAlarmPermission", mapResult);
                        }
                    }
                    else if(notificationSetState == 1004){//闹钟权限 关闭
                        mapResult.put("flag", "0");
                        if (callback != null) {
                            callback.onAction("ZLNotificationAlarmPermission", mapResult);
                        }
                    }
                }
            });

            // 2.设置本地推送监听
            ZLNotificationCheckManager.setZLNotificationCheckListener(new ZLNotificationCheckListener() {
                @Override
                public void onListener(int notificationCheckState, final Map<String, String> params) {
                    ZLLog.getInstance().d("sdk ZLNotificationCheckManager onListener " + notificationCheckState + " " + params.toString());

                    // The params are copied first, so notificationType is added to this copy only.
                    HashMap<String, String> mapRet = new HashMap<>(params);

                    // States 1000 to 1004 each set a named notificationType, and any other state
                    // gets "unknown". Unlike the set listener, this listener forwards every state.
                    switch (notificationCheckState) {
                        case 1000:
                            mapRet.put("notificationType", "addNotification");
                            break;
                        case 1001:
                            mapRet.put("notificationType", "sqlNotification");
                            break;
                        case 1002:
                            mapRet.put("notificationType", "updateNotification");
                            break;
                        case 1003:
                            mapRet.put("notificationType", "clickNotification");
                            break;
                        case 1004:
                            mapRet.put("notificationType", "deleteNotification");
                            break;
                        default:
                            mapRet.put("notificationType", "unknown");
                            break;
                    }

                    if (callback != null) {
                        callback.onAction("ZLLocalNotification", mapRet);
                    }
                }
            });

            // Both listeners are registered before init, and the enabled check runs only after
            // init.
            ZLNotificationCheckManager.getInstance().init(this.mActivity);

            //开启通道检查接口
            ZLNotificationCheckManager.getInstance().areNotificationsEnabled();
        }
    }


    /**
     * 云日志相关函数
     * @param actionName
     * @param params
     * @param callback
     */
    private String zllogAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        // ZLLog is consulted without a config check, and it does not receive the callback.
        result = ZLLog.getInstance().action(mActivity, actionName, params);

        return result;
    }

    /**
     * zllog初始化函数
     */
    private void zllogInit() {
        Log.d(TAG, "zllogInit start");

        // zllog is set up on every init call, whatever the config says.
        ZLLog.getInstance().init(this.mActivity);
    }

    /**
     * This is the last handler. It answers only the ACTION_AVAILABLE name and returns "true" or
     * "false", so a name missing from ZLFunctionName yields "false" rather than the sentinel.
     */
    private String actionAvailableAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        String result = COMMON_SDK_NO_ACTION;

        if (!ZLFunctionName.ACTION_AVAILABLE.getFunctionName().equals(actionName)) {
            return result;
        }

        Log.d(TAG, "actionAvailableAction params:" + params);

        // availableActionName is read from params and checked against ZLFunctionName only.
        // UniUtil's own name list is not consulted here.
        String availableActionName = params.get("availableActionName");
        result = String.valueOf(ZLFunctionName.containsFunctionName(availableActionName));

        return result;
    }

}
