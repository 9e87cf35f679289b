/*
 * Connects the game-facing SDKBase contract to the channel SDK reached through
 * GameSdkFrameEntrance. initImpl registers one listener, and its callbacks turn channel results
 * into maps with flag "0" for success or "1" plus errorMsg for failure. It hands those maps to
 * onInit, onLogin, onPay and onLogout, or to extCallBackAction. A successful login stores mUid and
 * mToken, a role report is allowed only while both are set, and the listener's onLogout clears
 * them. customAction handles role reports, exit and custom events itself, then tries CommonSDK,
 * and only then falls back to the base class. Lifecycle calls go to the base class first, then to
 * CommonSDK for some of them, and last to the channel SDK.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.unisdk.utils.CommonUtil;
import com.fennolor.unisdk.utils.ZLFunctionName;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description QingCheng渠道接口实现
 */
public class FennolorSDK  extends SDKBase {
    private static final String TAG = "QingChengSDK";
    /**
     * Appended after a "$" to the channel uid when building the userId given to onLogin.
     */
    private static final String CHANNEL_NAME = "qingcheng";
    private static final String VERSION = "1.1.3";

    /**
     * Holds the raw channel uid and token, without any suffix. Only a SUCCESS login result sets
     * them, and only the listener's onLogout clears them. doLogoutImpl does not reset them itself.
     */
    private String mUid = null;
    private String mToken = null;
    /**
     * Built while the instance is being constructed, so it takes whatever activity
     * SDKBase.getActivity() returns at that moment, before initImpl runs.
     */
    private final CommonSDK mCommonSDK = new CommonSDK(SDKBase.getActivity());

    /**
     * 上报游戏内角色信息
     */
    private void reportRoleInfo(HashMap<String, String> params) {
        // Each field is read through CommonUtil.getRealString with null as the fallback argument.
        // The exception is sex, whose fallback is "1".
        final String serverId = CommonUtil.getRealString(params.get("serverId"), null);
        final String serverName = CommonUtil.getRealString(params.get("serverName"), null);
        final String roleId = CommonUtil.getRealString(params.get("roleId"), null);
        final String roleName = CommonUtil.getRealString(params.get("roleName"), null);
        final String roleLevel = CommonUtil.getRealString(params.get("roleLevel"), null);
        final String balance = CommonUtil.getRealString(params.get("balance"), null);
        final String vipLevel = CommonUtil.getRealString(params.get("vipLevel"), null);
        final String partyName = CommonUtil.getRealString(params.get("partyName"), null);
        final String reincarnation = CommonUtil.getRealString(params.get("reincarnation"), null);
        final String powerNum = CommonUtil.getRealString(params.get("powerNum"), null);
        final String profession = CommonUtil.getRealString(params.get("profession"), null);
        final String sex = CommonUtil.getRealString(params.get("sex"), "1");

        // Matching is exact and case-sensitive. A missing, unknown or differently cased value,
        // such as "join_server", leaves the type UNDEFINED.
        RoleInfoBean.UploadType type = RoleInfoBean.UploadType.UNDEFINED;
        final String uploadType = params.get("uploadType");
        if ("JOIN_SERVER".equals(uploadType)) {
            type = RoleInfoBean.UploadType.JOIN_SERVER;
        } else if ("CREATE_ROLE".equals(uploadType)) {
            type = RoleInfoBean.UploadType.CREATE_ROLE;
        } else if ("UPGRADE".equals(uploadType)) {
            type = RoleInfoBean.UploadType.UPGRADE;
        } else if ("FACTION".equals(uploadType)) {
            type = RoleInfoBean.UploadType.FACTION;
        } else if ("EXIT".equals(uploadType)) {
            type = RoleInfoBean.UploadType.EXIT;
        } else if ("OTHER".equals(uploadType)) {
            type = RoleInfoBean.UploadType.OTHER;
        }

        // The app id comes from resources and not from params. It is "" when the resource is
        // absent.
        final String appid = CommonUtil.getResStringByName(SDKBase.getActivity(), FennolorParametersKey.CONFIG_KEY_QING_CHENG_APP_ID, "");
        final String requestTime = CommonUtil.getRealString(params.get("requestTime"), null);
        final String sign = CommonUtil.getRealString(params.get("sign"), null);
        // The arguments follow RoleInfoBean's constructor order, so adding a field means inserting
        // it at the matching position. The outcome comes back through the listener's
        // onReportRoleInfoResult, which forwards it as onReportRoleInfo.
        GameSdkFrameEntrance.getInstance().reportRoleInfo(new RoleInfoBean(
                appid,
                serverId,
                serverName,
                roleId,
                roleName,
                roleLevel,
                balance,
                vipLevel,
                partyName,
                reincarnation,
                powerNum,
                profession,
                sex,
                requestTime,
                type,
                sign
        ));
    }

    @Override
    public String customAction(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack) {
        // Calls named crashSightLog and crashSightException are not written to the debug log.
        // Every other name is logged together with its params.
        if (!"crashSightLog".equals(functionName) && !"crashSightException".equals(functionName)) {
            Log.d(TAG, "customAction functionName = " + functionName + " params = " + (params == null ? "null" : params.toString()));
        }
        if (ZLFunctionName.REPORT_ROLE_INFO.getFunctionName().equals(functionName)) {
            // A report made before a successful login, or after the listener's logout, returns
            // "false" and never reaches the channel.
            if (params == null || mUid == null || mToken == null) {
                Log.w(TAG, "reportRoleInfo params is null or user not login");
                return "false";
            }
            reportRoleInfo(params);
            return "true";
        } else if (ZLFunctionName.EXIT.getFunctionName().equals(functionName)) {
            // Uses the same channel exit entry as the back key, but with key code 0 and no event.
            GameSdkFrameEntrance.getInstance().exit(SDKBase.getActivity(), 0, null);
            return "";
        } else if (ZLFunctionName.CUSTOM_EVENT.getFunctionName().equals(functionName)) {
            // With null params nothing is sent, yet the call still returns "".
            if (params != null) {
                final String action = params.get("action");
                final String data = params.get("data");
                // In org.json, putting a null value removes the key, so a missing action or data
                // is left out of the JSON. For example, action "a" with no data gives
                // {"action":"a"}. data is put as a string, so data {"k":1} is sent as the quoted
                // string "{\"k\":1}" and not as a nested object.
                JSONObject json = new JSONObject();
                try {
                    json.put("action", action);
                    json.put("data", data);
                } catch (JSONException e) {
                    Log.w(TAG, "customAction customEvent", e);
                }

                GameSdkFrameEntrance.getInstance().customEvent(json.toString());
            }
            return "";
        } else if (mCommonSDK != null) {
            final String result = mCommonSDK.action(functionName, params, callBack);
            if (!CommonSDK.COMMON_SDK_NO_ACTION.equals(result)) {
                return result;
            }
        }
        return super.customAction(functionName, params, callBack);
    }

    @Override
    protected void doLoginImpl() {
        Log.d(TAG, "user login");
        // Returns without a result. The outcome arrives later through the listener's
        // onLoginResult.
        GameSdkFrameEntrance.getInstance().sdkLogin(SDKBase.getActivity());
        Log.d(TAG, "user login end");
    }

    @Override
    protected void doLogoutImpl() {
        Log.d(TAG, "user logout");
        GameSdkFrameEntrance.getInstance().logout();
        // Reports a successful logout at once, without waiting for the channel. If the channel
        // also fires the listener's onLogout, onLogout is reported a second time.
        HashMap<String, String> params = new HashMap<>();
        params.put("flag", "0");
        onLogout(params);
        Log.d(TAG, "user logout end");
    }

    @Override
    protected void doPayImpl(OrderParams payParams) {
        Log.d(TAG, "doPayImpl begin");
        final String serverId = payParams.getServerId();
        final String serverName = payParams.getServerName();
        final String roleId = payParams.getRoleId();
        final String roleName = payParams.getRoleName();
        final String productName = payParams.getProductName();
        final String productId = payParams.getProductId();
        final String productDesc = payParams.getProductDesc();
        final String orderNum = payParams.getOrderNum();
        final String price = payParams.getPrice();
        // Each of the three values is "" when its key is missing. Invalid JSON leaves all three
        // empty. For example, ext {"sign":"s1","requestTime":"t"} gives sign "s1", extInfo "" and
        // requestTime "t".
        String sign = "";
        String extInfo = "";
        String requestTime = "";
        try {
            // A parse failure is only logged. The call then continues with the empty defaults and
            // still places the order.
            JSONObject json = new JSONObject(payParams.getExt());
            sign = json.optString("sign");
            extInfo = json.optString("extInfo");
            requestTime = json.optString("requestTime");
        } catch (JSONException e) {
            ZLLog.getInstance().d(e.getMessage());
        }

        Log.d(TAG, "doPayImpl {serverId:" + serverId + " serverName:" + serverName + " roleId:" + roleId + " roleName:"
                + roleName + " productName:" + productName + " productId:" + productId + " productDesc:" + productDesc
                + " orderNum:" + orderNum + " price:" + price + " sign:" + sign + " extInfo:" + extInfo + " requestTime:"
                + requestTime + "}");
        // The common order id and message come from the base class and are only logged here. They
        // are not passed to the channel.
        Log.d(TAG, "commonOrderId: " + getCommonOrderId() + ", commonOrderMsg: " + getCommonOrderMsg() + ", ext: " + payParams.getExt());
        final String appid = CommonUtil.getResStringByName(SDKBase.getActivity(), FennolorParametersKey.CONFIG_KEY_QING_CHENG_APP_ID, "");
        // extInfo is the single field taken from ext, not the whole ext string. The arguments
        // follow PayOrderInfoBean's constructor order, with extInfo, requestTime, price and sign
        // last. The result arrives through the listener's onPayResult.
        GameSdkFrameEntrance.getInstance().payment(SDKBase.getActivity(), new PayOrderInfoBean(
                appid,
                serverId,
                serverName,
                roleId,
                roleName,
                productName,
                productId,
                productDesc,
                orderNum,
                extInfo,
                requestTime,
                price,
                sign
        ));
        Log.d(TAG, "doPayImpl end");
    }

    @Override
    public String getChannelAppid() {
        // Reads the same resource as login and payment, and returns "" when it is absent.
        return CommonUtil.getResStringByName(SDKBase.getActivity(), FennolorParametersKey.CONFIG_KEY_QING_CHENG_APP_ID, "");
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    protected ConfigReader getConfigReader() {
        // No ConfigReader is supplied. The settings this class uses are read from string resources
        // through CommonUtil.
        return null;
    }

    @Override
    protected String getVersion() {
        return VERSION;
    }

    @Override
    protected void initImpl() {
        Log.d(TAG, "initImpl start");
        // The fallback "false" means a missing resource keeps logging off. Only the exact string
        // "true" turns it on, so "TRUE" does not.
        final String qingchengDebugMode = CommonUtil.getResStringByName(SDKBase.getActivity(), FennolorParametersKey.CONFIG_KEY_QING_CHENG_DEBUG_MODE, "false");
        LogUtil.setLOG("true".equals(qingchengDebugMode));
        Log.d(TAG, "sdk init start");

        // 通用sdk初始化
        if (mCommonSDK != null) {
            // Initialized before the channel SDK. Its action callbacks go to extCallBackAction
            // unchanged.
            mCommonSDK.init(new SDKInterface.CustomActionCallBack() {
                @Override
                public void onAction(String actionName, HashMap<String, String> params) {
                    extCallBackAction(actionName, params);
                }
            });
        }

        // This listener is the only path by which channel results reach the base class in this
        // code.
        GameSdkFrameEntrance.getInstance().sdkInit(SDKBase.getActivity(), new SdkCallbackListener() {
            @Override
            public void onCustomEvent(String action, String jsonData) {
                Log.d(TAG, "custom event action:" + action + " jsonData:" + jsonData);
                HashMap<String, String> params = new HashMap<>();
                params.put("flag", "0");
                params.put("action", action);
                params.put("jsonData", jsonData);
                // Forwarded as onCustomEvent with flag "0". The channel's JSON text is passed
                // along as-is under jsonData.
                extCallBackAction("onCustomEvent", params);
            }

            @Override
            public void onExit() {
                Log.d(TAG, "sdk on exit");
                // Showing the dialog is left to the channel SDK.
                GameSdkFrameEntrance.getInstance().showExitDialog(SDKBase.getActivity());
            }

            @Override
            public void onInitResult(boolean result, String errorMsg) {
                Log.d(TAG, "init result is " + result + " errorMsg = " + errorMsg);
                HashMap<String, String> params = new HashMap<>();
                if (result) {
                    // On failure, errorMsg is added alongside flag "1", even when it is null.
                    params.put("flag", "0");
                } else {
                    params.put("flag", "1");
                    params.put("errorMsg", errorMsg);
                }
                onInit(params);
            }

            @Override
            public void onLoginResult(LoginResult loginResult) {
                Log.d(TAG, "login result is type:" + loginResult.getType() + " uid:" + loginResult.getUid()
                        + " age:" + loginResult.getAge() + " platformLoginJson:" + loginResult.getPlatformLoginJson() + " platformRealNameUploadMap:"
                        + loginResult.getPlatformRealNameUploadMap() + " errorMsg:" + loginResult.getErrMsg());
                HashMap<String, String> params = new HashMap<>();
                // Only SUCCESS counts. Any other type is reported with flag "1", and any uid and
                // token stored from an earlier login are kept.
                if (loginResult.getType() == LoginResult.Type.SUCCESS) {
                    params.put("flag", "0");
                    // For example, uid "12345" becomes "12345$qingcheng", and token "abc" with app
                    // id "100" becomes "abc$100". The stored fields keep the unsuffixed values.
                    final String uid = loginResult.getUid() + "$" + CHANNEL_NAME;
                    params.put("userId", uid);
                    final String token = loginResult.getToken() + "$" + CommonUtil.getResStringByName(SDKBase.getActivity(), FennolorParametersKey.CONFIG_KEY_QING_CHENG_APP_ID, "");
                    params.put("token", token);
                    mUid = loginResult.getUid();
                    mToken = loginResult.getToken();
                } else {
                    params.put("flag", "1");
                    params.put("errorMsg", loginResult.getErrMsg());
                }
                onLogin(params);
            }

            @Override
            public void onLogout() {
                Log.d(TAG, "sdk on logout");
                // Clearing these makes later reportRoleInfo calls return "false" until the next
                // successful login.
                mUid = null;
                mToken = null;
                HashMap<String, String> params = new HashMap<>();
                params.put("flag", "0");
                // The qualifier is required: inside this listener the bare name onLogout finds the
                // listener's own no-argument method and not the SDKBase method that takes params.
                FennolorSDK.this.onLogout(params);
            }

            @Override
            public void onPayResult(PayResult payResult) {
                Log.d(TAG, "pay result is type:" + payResult.getType() + " errorMsg:" + payResult.getErrMsg());
                HashMap<String, String> params = new HashMap<>();
                // Any type other than SUCCESS is reported as flag "1" with the channel's error
                // message.
                if (payResult.getType() == PayResult.Type.SUCCESS) {
                    params.put("flag", "0");
                } else {
                    params.put("flag", "1");
                    params.put("errorMsg", payResult.getErrMsg());
                }
                onPay(params);
            }

            @Override
            public void onReportRoleInfoResult(boolean result, String errorMsg) {
                Log.d(TAG, "report role info result is " + result + " errorMsg = " + errorMsg);
                HashMap<String, String> params = new HashMap<>();
                if (result) {
                    params.put("flag", "0");
                } else {
                    params.put("flag", "1");
                    params.put("errorMsg", errorMsg);
                }
                // Goes out as an extension callback, because SDKBase has no dedicated role-report
                // result.
                extCallBackAction("onReportRoleInfo", params);
            }
        });
        Log.d(TAG, "sdk init end");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack completeCallBack) {
        Log.d(TAG, "onActivityResult");
        // The order is base class, then CommonSDK, then the channel SDK. The same order is used by
        // onCreate, onDestroy, onNewIntent, onRequestPermissionsResult and onResume.
        super.onActivityResult(requestCode, resultCode, data, completeCallBack);
        if (mCommonSDK != null) {
            mCommonSDK.onActivityResult(requestCode, resultCode, data);
        }
        GameSdkFrameEntrance.getInstance().onActivityResult(SDKBase.getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle, SDKInterface.CompleteCallBack completeCallBack) {
        Log.d(TAG, "onCreate");
        super.onCreate(bundle, completeCallBack);
        if (mCommonSDK != null) {
            mCommonSDK.onCreate(bundle);
        }
        GameSdkFrameEntrance.getInstance().onCreate(SDKBase.getActivity(), bundle);
    }

    @Override
    public void onDestroy(SDKInterface.CompleteCallBack completeCallBack) {
        Log.d(TAG, "onDestroy");
        super.onDestroy(completeCallBack);
        if (mCommonSDK != null) {
            mCommonSDK.onDestroy();
        }
        GameSdkFrameEntrance.getInstance().onDestroy(SDKBase.getActivity());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, SDKInterface.CompleteCallBack completeCallBack) {
        Log.d(TAG, "onKeyDown");
        // The back key is consumed and handed to the channel's exit flow, so the base class never
        // sees it. Every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GameSdkFrameEntrance.getInstance().exit(SDKBase.getActivity(), keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event, completeCallBack);
    }

    @Override
    public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack completeCallBack) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent, completeCallBack);
        if (mCommonSDK != null) {
            mCommonSDK.onNewIntent(intent);
        }
        GameSdkFrameEntrance.getInstance().onNewIntent(SDKBase.getActivity(), intent);
    }

    @Override
    public void onPause(SDKInterface.CompleteCallBack completeCallBack) {
        Log.d(TAG, "onPause");
        super.onPause(completeCallBack);
        // CommonSDK is not notified of pause, and likewise not of restart, start or stop. Only the
        // channel SDK is.
        GameSdkFrameEntrance.getInstance().onPause(SDKBase.getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, SDKInterface.CompleteCallBack completeCallBack) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, completeCallBack);
        if (mCommonSDK != null) {
            mCommonSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        GameSdkFrameEntrance.getInstance().onRequestPermissionsResult(SDKBase.getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(SDKInterface.CompleteCallBack completeCallBack) {
        Log.d(TAG, "onRestart");
        super.onRestart(completeCallBack);
        GameSdkFrameEntrance.getInstance().onRestart(SDKBase.getActivity());
    }

    @Override
    public void onResume(SDKInterface.CompleteCallBack completeCallBack) {
        Log.d(TAG, "onResume");
        super.onResume(completeCallBack);
        if (mCommonSDK != null) {
            mCommonSDK.onResume();
        }
        GameSdkFrameEntrance.getInstance().onResume(SDKBase.getActivity());
    }

    @Override
    public void onStart(SDKInterface.CompleteCallBack completeCallBack) {
        Log.d(TAG, "onStart");
        super.onStart(completeCallBack);
        GameSdkFrameEntrance.getInstance().onStart(SDKBase.getActivity());
    }

    @Override
    public void onStop(SDKInterface.CompleteCallBack completeCallBack) {
        Log.d(TAG, "onStop");
        super.onStop(completeCallBack);
        GameSdkFrameEntrance.getInstance().onStop(SDKBase.getActivity());
    }

}
