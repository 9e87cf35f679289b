/*
 * Acts as the single entry point the game calls, and hands nearly everything to the shared
 * GameSdkLogic singleton and to the Channel it holds. Activity lifecycle callbacks, custom events
 * and activity results go to that channel and are dropped when it is null. Call initApplication
 * first, then onCreate and sdkInit. Payment, role reporting and log-off check sdkInitialized and
 * loggedIn first. All state is kept in GameSdkLogic fields, such as lastPayTime, lastReportTime,
 * lastRoleInfo and pendingRoleInfo, and not in this class.
 */
package com.torsatro.qcfx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;
import com.torsatro.qcfx.sdk.toast.ToastUtils;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.logic.LogOffCallback;
import com.torsatro.qcfx.sdk.logic.LogicHolder;
import com.torsatro.qcfx.sdk.logic.PendingEventRunner;
import com.torsatro.qcfx.sdk.logic.DeviceInitCallback;
import com.torsatro.qcfx.sdk.logic.PrivacyFirstStep;
import com.torsatro.qcfx.sdk.logic.PrivacySecondStep;
import com.torsatro.qcfx.sdk.logic.PayCallback;
import com.torsatro.qcfx.sdk.logic.ChannelCallbackHandler;
import com.torsatro.qcfx.sdk.config.GameConfig;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.dialog2.FloatingWindow;
import com.torsatro.qcfx.sdk.dialog2.FloatingOpenListener;
import com.torsatro.qcfx.sdk.res.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class GameSdkFrameEntrance {
    /**
     * Assigned only inside getInstance, just before the instance is created, so every instance
     * method can read it without a null check.
     */
    private  static GameSdkLogic sdkLogic;
    private GameSdkFrameEntrance() {
    }
    /**
     * volatile so that the unsynchronized first check in getInstance never sees a half-built
     * instance.
     */
    private static volatile GameSdkFrameEntrance gameSdkFrameEntrance;

    /**
     * The event is logged, then dropped when no channel has been set.
     */
    public void customEvent(String event) {
        Log.d("QCFX_LOG", "customEvent: " + event);
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.customEvent(event);
        }
    }

    /**
     * With handleExitEvent off, the process is killed at once and neither the channel nor the listener
     * hears of it. When showExitDialog is on, the dialog takes over and the channel is not asked.
     */
    public void exit(Activity activity, int keyCode, KeyEvent event) {
        Log.d("QCFX_LOG", "exit: ");
        Log.d("GameSdkLogic", "exit: cp调用了退出");
        GameConfig config = sdkLogic.gameConfig;
        if (config.handleExitEvent) {
            if (config.showExitDialog) {
                sdkLogic.showExitDialog(activity);
            } else {
                Channel channel = sdkLogic.channel;
                if (channel != null) {
                    // In this class channelListener is set only by sdkInit, and only when
                    // the app's start has applied a domain (appInitialized).
                    channel.exit(activity, keyCode, event, sdkLogic.channelListener);
                } else {
                    // Fallback when there is no channel: the game's own listener gets onExit
                    // directly, and nothing happens if sdkInit never stored one.
                    SdkCallbackListener listener = sdkLogic.callbackListener;
                    if (listener != null) {
                        listener.onExit();
                    }
                }
            }
        } else {
            activity.finish();
            System.exit(0);
        }
    }

    public static GameSdkFrameEntrance getInstance() {
        //double check
        if (gameSdkFrameEntrance == null) {
            // The monitor is GameSdkLogic's class object, not this class's.
            synchronized (GameSdkLogic.class) {
                if (gameSdkFrameEntrance == null) {
                    // sdkLogic first: no thread sees the published instance without it.
                    sdkLogic = GameSdkLogic.getInstance();
                    gameSdkFrameEntrance = new GameSdkFrameEntrance();

                }
            }
        }
        return gameSdkFrameEntrance;
    }

    /**
     * payment and sdkInit read SdkPreferences.preferences, so this must run before either of them.
     */
    public void initApplication(Context context) {
        // These early steps call GameSdkLogic.getInstance() directly. The last step can use
        // sdkLogic because calling this instance method means getInstance has already run.
        GameSdkLogic.getInstance().context = context;
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        Log.d("QCFX_LOG", "当前SDK版本：v1.1.5");
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        GameSdkLogic.getInstance().loadAssetConfigs();
        // Preferences are set up before refreshDomainList and initChannel, so both steps, and
        // later payment and sdkInit, can read SdkPreferences.preferences.
        SdkPreferences.init(context);
        GameSdkLogic.getInstance().refreshDomainList();
        sdkLogic.initChannel(context);
    }

    public void logout() {
        Log.d("QCFX_LOG", "logout: ");
        sdkLogic.logout(false);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("QCFX_LOG", "onActivityResult: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d("QCFX_LOG", "onCreate: ");
        GameSdkLogic instance = GameSdkLogic.getInstance();
        // IMEI and Android ID are read synchronously. The OAID arrives later through
        // DeviceInitCallback, which is given the logic instance to store it.
        instance.imei = DeviceIdentifier.getIMEI(activity);
        instance.androidId = DeviceID.getAndroidID(activity);
        DeviceID.getOAID(activity, new DeviceInitCallback(instance));
        // Device identifiers are collected even when no channel exists. Only the forwarding
        // depends on the channel.
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onCreate(activity, savedInstanceState);
        }
    }

    public void onDestroy(Activity activity) {
        Log.d("QCFX_LOG", "onDestroy: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d("QCFX_LOG", "onNewIntent: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onNewIntent(activity, intent);
        }
    }

    /**
     * Like the other lifecycle forwards around it, this only logs when sdkLogic.channel is null.
     */
    public void onPause(Activity activity) {
        Log.d("QCFX_LOG", "onPause: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onPause(activity);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d("QCFX_LOG", "onRequestPermissionsResult: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity) {
        Log.d("QCFX_LOG", "onRestart: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        Log.d("QCFX_LOG", "onResume: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        Log.d("QCFX_LOG", "onStart: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        Log.d("QCFX_LOG", "onStop: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onStop(activity);
        }
    }

    public void payment(Activity activity, PayOrderInfoBean bean) {
        Log.d("QCFX_LOG", "payment: ");
        Log.d("GameSdkLogic", "sdkPayment: ");
        if (!sdkLogic.sdkInitialized) {
            ToastUtils.showToast("请先初始化！", Toast.LENGTH_SHORT);
        } else if (!sdkLogic.loggedIn) {
            Log.d("GameSdkLogic", "sdkPayment: 请先登录在进行支付");
        } else {
            // The throttle compares against a fresh clock reading, but the value captured here is
            // what gets stored as lastPayTime.
            long currentTimeMillis = System.currentTimeMillis();
            // reject payments requested less than 5 seconds after the previous one
            if (System.currentTimeMillis() - sdkLogic.lastPayTime < 5000L) {
                // For example, with lastPayTime 10000 and a request at 13000, 3000 < 5000, so the
                // listener gets FAILED. lastPayTime stays 10000, so a retry at 15001 goes through;
                // rejected attempts do not extend the window.
                sdkLogic.callbackListener.onPayResult(new PayResult(PayResult.Type.FAILED,
                        "请求过快，5秒钟后重试！"));
            } else {
                // Stored before the order request is sent, so a request that later fails still
                // starts a new 5-second window.
                sdkLogic.lastPayTime = currentTimeMillis;
                // The order parameters come from the game's bean, plus the user id saved in
                // preferences and the token of the current login.
                HashMap<String, String> map = new HashMap<>();
                map.put("app_id", bean.getAppId());
                map.put("user_id", SdkPreferences.preferences.getString("USER_ID"));
                map.put("cp_goods_desc", bean.getCpGoodsDesc());
                map.put("cp_server_id", bean.getCpServerId());
                map.put("cp_server_name", bean.getCpServerName());
                map.put("cp_role_id", bean.getCpRoleId());
                map.put("cp_role_name", bean.getCpRoleName());
                map.put("cp_goods_id", bean.getCpGoodsId());
                map.put("cp_order_number", bean.getCpOrderNumber());
                map.put("cp_goods_name", bean.getCpGoodsName());
                map.put("order_money", String.valueOf(bean.getOrderMoney()));
                map.put("cp_ext_info", bean.getExtInfo());
                map.put("qcfx_sign", bean.getCpSign());
                map.put("token", sdkLogic.loginEntity.getToken());
                map.put("request_time", bean.getRequestTime());
                Channel channel = sdkLogic.channel;
                // An empty string is sent when there is no channel, so the key is always present.
                map.put("other_params", channel != null ? channel.getPaymentAdditionalParameters() : "");
                // The network call runs on the io scheduler, and PayCallback receives the result
                // on the main thread.
                ApiClient.getInstance().createOrder(map).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PayCallback(sdkLogic, sdkLogic, bean));
            }
        }
    }

    public void sdkInit(Activity activity, SdkCallbackListener listener) {
        Log.d("QCFX_LOG", "sdkInit: ");
        Log.d("GameSdkLogic", "sdkInit: ");
        // The activity and listener stored here are later used by exit, payment and the deferred
        // role report.
        sdkLogic.activity = activity;
        sdkLogic.callbackListener = listener;
        FloatingWindow floatingWindow = FloatingWindow.getInstance();
        LogicHolder floatListener = new LogicHolder(sdkLogic);
        floatingWindow.activity = sdkLogic.activity;
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full display size, including system decoration areas, so the
        // floating icon can be placed anywhere on the physical screen.
        floatingWindow.activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        floatingWindow.screenWidth = metrics.widthPixels;
        floatingWindow.screenHeight = metrics.heightPixels;
        floatingWindow.windowManager = (WindowManager) floatingWindow.activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        floatingWindow.layoutParams = params;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        // Not focusable, so key input stays with the game. Not touch-modal, so touches outside the
        // icon's bounds go to the game window below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With START|TOP gravity, the icon begins at the left edge with its top at mid-screen. For
        // example, a height of 2400 gives y = 1200.
        params.y = floatingWindow.screenHeight / 2;
        // Views are found through ApiClient.getLayoutId and getResourceId by resource name, and
        // rootView is assigned inside the same expression that finds edgeImage.
        floatingWindow.edgeImage = (floatingWindow.rootView = LayoutInflater.from(floatingWindow.activity)
                .inflate(ApiClient.getLayoutId(floatingWindow.activity, "qcfx_floating_view"), null))
                .findViewById(ApiClient.getResourceId(floatingWindow.activity, "iv_half_icon"));
        floatingWindow.dockIcon = floatingWindow.rootView.findViewById(ApiClient.getResourceId(floatingWindow.activity, "iv_icon"));
        // The dock icon keeps the layout's default image unless paramInfo exists and provides a
        // non-empty float image URL, which Glide then loads and caches on disk.
        if (GameSdkLogic.getInstance().paramInfo != null && !TextUtils.isEmpty(GameSdkLogic.getInstance().paramInfo.getFloat_middle_image())) {
            Glide.with(floatingWindow.activity).load(GameSdkLogic.getInstance().paramInfo.getFloat_middle_image())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(floatingWindow.dockIcon);
        }
        // Dragging is handled by the touch listener, and a click opens the menu through
        // FloatingOpenListener with a LogicHolder around sdkLogic.
        floatingWindow.rootView.setOnTouchListener(floatingWindow.new DragTouchListener());
        floatingWindow.rootView.setOnClickListener(new FloatingOpenListener(floatingWindow, floatListener));
        // If app init has not finished, only the floating window is prepared here. channelListener
        // stays unset and showSplashThenInit is not called.
        if (sdkLogic.appInitialized) {
            sdkLogic.channelListener = new ChannelCallbackHandler(sdkLogic);
            // Consents are checked in order: privacy first, then services. Each missing one starts
            // initNet with its own step and returns, so showSplashThenInit is not reached from
            // here.
            if (sdkLogic.gameConfig.showAgreement) {
                if (!SdkPreferences.preferences.getBoolean("IS_AGREED_PRIVACY")) {
                    sdkLogic.initNet(activity, new PrivacyFirstStep(sdkLogic, activity));
                    return;
                }
                if (!SdkPreferences.preferences.getBoolean("IS_AGREED_SERVICES")) {
                    sdkLogic.initNet(activity, new PrivacySecondStep(sdkLogic, activity));
                    return;
                }
            }
            sdkLogic.showSplashThenInit();
        }
    }

    public boolean sdkIsLogOff(Activity activity){
        Log.d("QCFX_LOG", "sdkIsLogOff: ");
        // No initialization check is done here, unlike sdkLogOff.
        return sdkLogic.sdkIsLogOff(activity);
    }

    public void sdkLogOff(Activity activity) {
        Log.d("QCFX_LOG", "sdkLogOff: ");
        Log.d("GameSdkLogic", "sdkLogOff: ");
        // Only initialization is checked. The token is read from loginEntity, whatever the login
        // state.
        if (!sdkLogic.sdkInitialized) {
            ToastUtils.showToast("请先初始化！", Toast.LENGTH_SHORT);
        } else {
            ApiClient.getInstance().cancelPlatformSdk(sdkLogic.loginEntity.getToken()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new LogOffCallback(sdkLogic, sdkLogic, activity));
        }
    }

    /**
     * Forwarded without the initialization check that payment and reportRoleInfo do.
     */
    public void sdkLogin(Activity activity) {
        Log.d("QCFX_LOG", "sdkLogin: ");
        sdkLogic.sdkLogin();
    }

    public void reportRoleInfo(RoleInfoBean roleInfo) {
        Log.d("QCFX_LOG", "reportRoleInfo: ");
        Log.d("GameSdkLogic", "reportRoleInfo: ");
        if (!sdkLogic.sdkInitialized) {
            ToastUtils.showToast("请先初始化！", Toast.LENGTH_SHORT);
        } else if (roleInfo.equals(sdkLogic.lastRoleInfo)) {
            LogUtils.d("reportRoleInfo: 角色信息无变化");
        } else {
            LogUtils.d("reportRoleInfo: type=" + roleInfo.getUploadType());
            if (sdkLogic.lastRoleInfo == null) {
                sdkLogic.lastRoleInfo = new RoleInfoBean();
            }
            // lastRoleInfo is updated by copying into a kept object, before throttling. A deferred
            // report therefore already counts as the latest for the equality check.
            sdkLogic.lastRoleInfo.set(roleInfo);
            long currentTimeMillis = System.currentTimeMillis();
            // upgrade reports are throttled to one per minute; later ones are deferred
            if (roleInfo.getUploadType() == RoleInfoBean.UploadType.UPGRADE) {
                Long lastReportTime = sdkLogic.lastReportTime;
                // For example, if the last report was at 100000 and an upgrade comes at 130000,
                // the gap of 30000 ≤ 60000 gives delay 30000 and lastReportTime 160000. A second
                // upgrade at 140000 gives a negative gap and finds pendingRoleInfo set, so it only
                // replaces the pending data.
                if (lastReportTime != null && currentTimeMillis - lastReportTime <= 60000L) {
                    if (sdkLogic.pendingRoleInfo == null) {
                        long delay = 60000L - (currentTimeMillis - sdkLogic.lastReportTime);
                        sdkLogic.lastReportTime = sdkLogic.lastReportTime + 60000L;
                        // Posting on the decor view runs PendingEventRunner on the main thread
                        // after the delay. This needs the activity stored by sdkInit.
                        sdkLogic.activity.getWindow().getDecorView().postDelayed(new PendingEventRunner(sdkLogic), delay);
                        LogUtils.d("reportRoleInfo: 延迟" + (int) (delay / 1000L) + "秒");
                    }
                    sdkLogic.pendingRoleInfo = roleInfo;
                    return;
                }
            }
            // Non-upgrade reports and upgrades outside the window are sent at once and reset the
            // throttle clock to now.
            sdkLogic.lastReportTime = currentTimeMillis;
            sdkLogic.reportRoleInfo(roleInfo);
        }
    }

    public void showExitDialog(Activity activity) {
        Log.d("QCFX_LOG", "showExitDialog: ");
        // Shown regardless of the handleExitEvent and showExitDialog settings that exit checks.
        sdkLogic.showExitDialog(activity);
    }
}
