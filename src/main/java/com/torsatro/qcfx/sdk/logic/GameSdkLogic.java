/*
 * Drives the SDK's setup and session flow from one shared instance: it reads the asset config,
 * optionally shows a splash, calls the server's init endpoint, shows server notices, then either
 * hands off to a loaded channel or reports the init result to the game. The flags sdkInitialized,
 * canLogin and loggedIn gate sdkLogin, and initEntity from the init response chooses the login
 * path and how a role report is finished. Dialog fragments are tracked in currentDialog and
 * dialogStack, so showDialog can hide one under another and popDialog can bring it back. Callers
 * must set context, activity and callbackListener and run loadAssetConfigs before initSdk, and
 * login and reportRoleInfo read initEntity, so they need a finished init.
 */
package com.torsatro.qcfx.sdk.logic;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.google.gson.Gson;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.channel.ChannelManager;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.utils.EncodeUtils;
import com.torsatro.qcfx.common.utils.FileUtil;
import com.torsatro.qcfx.common.utils.FileUtils;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.config.GameConfig;
import com.torsatro.qcfx.sdk.data.entity.InitEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.dialog2.FloatingWindow;
import com.torsatro.qcfx.sdk.dialog2.LoadingManager;
import com.torsatro.qcfx.sdk.dialog2.NetErrorDialog;
import com.torsatro.qcfx.sdk.dialog2.NoticeDialog;
import com.torsatro.qcfx.sdk.dialog2.SplashDialog;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.network.DomainManager;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.privacy.PrivacyAction;
import com.torsatro.qcfx.sdk.res.ApiClient;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;
import com.torsatro.qcfx.sdk.toast.ToastUtils;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.presenter.DialogView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogView so that each BaseObserver built here with `this` can call showLoading,
 * hideLoading and showToast on it.
 */
public class GameSdkLogic implements DialogView {

    /**
     * Application context used by initChannel (read through the singleton) and by loadAssetConfigs
     * to read asset files.
     */
    public Context context;
    public Channel channel;
    /**
     * Host activity used for dialogs, its fragment manager, UI-thread posting and signing data;
     * most methods dereference it without a null check.
     */
    public Activity activity;

    /**
     * Game-side listener that receives onInitResult, onLogout and onReportRoleInfoResult.
     */
    public SdkCallbackListener callbackListener;
    /**
     * Server init data; its login_mode picks the path in login, initSdk and reportRoleInfo, and it
     * stays null until an init request succeeds.
     */
    public InitEntity initEntity;
    /**
     * Supplies the token sent with each role report, so it has to be set whenever loggedIn is
     * true.
     */
    public LoginEntity loginEntity;
    public RoleInfoBean pendingRoleInfo;
    /**
     * Left null by loadAssetConfigs when qcfx_config.json can't be parsed, which initSdk reports
     * as an init failure.
     */
    public GameConfig gameConfig;
    public RoleInfoBean lastRoleInfo;

    /**
     * Parsed from the init response's oc_params.param_info JSON; its float_middle_image is loaded
     * into the floating window's dock icon.
     */
    public InitEntity.ParamInfo paramInfo;

    //是否登录
    public boolean loggedIn;
    //是否初始化
    public boolean sdkInitialized;
    //是否可以发起登录
    public boolean canLogin = true;
    // Set once the app's start has applied a server domain (DomainManager.applyDomain).
    public boolean appInitialized;

    public Long lastReportTime;
    public String oaid;
    public String imei;
    public String androidId;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    public static volatile GameSdkLogic instance;

    /**
     * Lazy singleton: the unlocked first check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each creating one.
     */
    public static GameSdkLogic getInstance() {
        if (instance == null) {
            synchronized (GameSdkLogic.class) {
                if (instance == null) {
                    instance = new GameSdkLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Listener handed to each channel call (init, login, logout, reportRoleInfo), so channel
     * results come back through it and not through return values.
     */
    public ChannelCallBackListener channelListener;

    /**
     * Static setter that returns the value it stores; initSdk calls it from inside its anonymous
     * observer with GameSdkLogic.this.
     */
    public static boolean setSdkInitialized(GameSdkLogic logic, boolean sdkInitialized) {
        logic.sdkInitialized = sdkInitialized;
        return sdkInitialized;
    }

    /**
     * Same pattern as setSdkInitialized, for the canLogin flag.
     */
    public static boolean setCanLogin(GameSdkLogic logic, boolean canLogin) {
        logic.canLogin = canLogin;
        return canLogin;
    }

    /**
     * The checks run in this order so that a call made before init returns without clearing
     * canLogin. A later call can then still start login. canLogin turns true again on
     * logout.
     */
    public void sdkLogin() {
        Log.d("GameSdkLogic", "sdkLogin: ");
        if (loggedIn) {
            Log.d("GameSdkLogic", "sdkLogin: 上游在SDK已登录的状态下再次调用login");
            return;
        }
        if (!canLogin) {
            Log.d("GameSdkLogic", "sdkLogin: 上游在SDK登录过程中再次调用login");
            return;
        }
        if (!sdkInitialized) {
            return;
        }
        // Cleared before login starts, so another sdkLogin call while the login UI or channel
        // login is running stops at the canLogin check above.
        canLogin = false;
        login();
    }

    /**
     * 拉起登录界面（或渠道登录），不经过 sdkLogin 的状态检查，供重新登录时调用
     */
    public void login() {
        // Mode 2 uses the SDK's own login fragments; any other mode goes to the channel, and with
        // no channel loaded the call does nothing.
        if (initEntity.getLogin_mode() == 2) {
            // 有缓存的登录凭证时走自动登录
            if (SdkPreferences.preferences.get("TOKEN") != null) {
                // delayRemove and hideNotDismiss are both false, so any dialog already shown is
                // dismissed at once and isn't kept for popDialog.
                showDialog(new AutoLoginFragment(), false, false);
            } else {
                showDialog(new LoginFragment(), false, false);
            }
        } else {
            if (channel != null) {
                channel.login(activity, null, channelListener);
            }
        }
    }

    /**
     * 登出
     */
    public void logout(boolean isTell) {
        Log.d("GameSdkLogic", "logout: ");
        // canLogin is reset even when not logged in, so login can always be requested again
        // after a logout call.
        this.canLogin = true;
        // When not logged in, resetting canLogin is the only effect of this call.
        if (loggedIn) {
            // With a channel, the channel carries out the logout and reports back through
            // channelListener; loggedIn isn't changed here on that path.
            if (channel != null) {
                channel.logout(activity, channelListener);
            } else {
                // Removing the cached token means the next mode-2 login shows LoginFragment rather
                // than AutoLoginFragment.
                SdkPreferences.preferences.remove("TOKEN");
                getInstance().loggedIn = false;
                // Posted to the decor view so the floating window is hidden on the UI thread,
                // whatever thread logout is called on.
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        FloatingWindow.getInstance().hide();
                    }
                });
                // isTell decides whether the game hears about this logout; false lets the SDK log
                // out without the onLogout callback.
                if (isTell) {
                    Log.d("GameSdkLogic", "onChannelLogout: 通知上游退出登录");
                    callbackListener.onLogout();
                }
            }
        }
    }

    // 加载渠道
    public void initChannel(Context context) {
        // ChannelManager.init takes the singleton's stored context while loadChannel takes the
        // argument, so instance.context must be set before this runs.
        ChannelManager.init(instance.context).loadChannel(context);
        channel = ChannelManager.getInstance().getChannel();
        if (null != channel) {
            // Without a channel, platform keeps its default "qc".
            platform = channel.getSdkPlatform(instance.context);
        }
    }


    /**
     * 从 assets/qcfx_config.json 和 assets/qcfx_internal_config.json 文件中读取配置参数
     */
    public void loadAssetConfigs() {
        // A fresh GameConfig is built on each call, so values from an earlier load don't carry
        // over.
        gameConfig = new GameConfig();
        String config = FileUtil.readAssetsFile(context, "qcfx_config.json");

        try {
            JSONObject jsonObject = new JSONObject(config);
            gameConfig.gameId = jsonObject.getString("gameId");
            gameConfig.appId = jsonObject.getString("appId");
        } catch (JSONException e) {
            // Nulling gameConfig is the failure signal: the internal config and policy files are
            // skipped, and initSdk reports a failed init.
            gameConfig = null;
            LogUtils.e("无法解析 assets/qcfx_config.json文件");
        }
        if (gameConfig == null) {
            return;
        }

        // The internal config is optional: if parsing stops at a missing key, the fields after it
        // keep their GameConfig defaults, but the app config already read stays.
        String internalConfig = FileUtil.readAssetsFile(context, "qcfx_internal_config.json");
        try {
            JSONObject jsonObject = new JSONObject(internalConfig);
            gameConfig.showAgreement = jsonObject.getBoolean("show_agreement");
            gameConfig.sdkVersion = jsonObject.getString("sdkVersion");
            gameConfig.handleExitEvent = jsonObject.getBoolean("handleExitEvent");
        } catch (JSONException e) {
            LogUtils.e("无法解析 assets/qcfx_internal_config.json文件");
        }

        try {
            // Parsed on its own so that a missing isShowExitDialog key doesn't undo the fields
            // above; it then defaults to true.
            JSONObject jsonObject = new JSONObject(internalConfig);
            gameConfig.showExitDialog = jsonObject.getBoolean("isShowExitDialog");
        } catch (JSONException e) {
            gameConfig.showExitDialog = true;
            LogUtils.e("无法解析 assets/qcfx_internal_config.json文件");
        }

        try {
            // If reading the privacy text throws, the user text isn't read either, and both
            // policies stay unset.
            String privacyPolicy = FileUtils.readAssetAsString(context, "qc_custom_policy_privacy.txt");
            gameConfig.privacyPolicy = privacyPolicy;
            String userPolicy = FileUtils.readAssetAsString(context, "qc_custom_policy_user.txt");
            gameConfig.userPolicy = userPolicy;
        } catch (Exception e) {
            LogUtils.e("无法解析 assets/qc_custom_policy_user.txt");
            LogUtils.e("无法解析 assets/qc_custom_policy_privacy.txt");
        }
    }

    public final void showSplashThenInit() {
        // The splash only shows before init succeeds; once sdkInitialized is true, this goes
        // straight to initSdk.
        if (!sdkInitialized) {
            String splash = null;
            if (channel != null) {
                splash = channel.getSplashDrawable();
            }
            if (splash != null) {
                SplashDialog splashDialog = new SplashDialog(activity, 1, splash);
                splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Init waits until the splash is dismissed, so the splash and the init
                        // request never overlap.
                        initSdk();
                    }
                });
                splashDialog.show();
                // Returning here makes initSdk run only from the dismiss listener, once per
                // splash.
                return;
            }
        }
        initSdk();
    }

    public final void initSdk() {
        // Works on a copy of the domain list, so a concurrent refreshDomainList doesn't change
        // what is checked here.
        List<String> list = new ArrayList<>(DomainManager.getInstance().urls);

        // An empty domain list shows a non-cancelable network error dialog, and the code below
        // still runs.
        if (list.isEmpty()) {
            NetErrorDialog dialog = new NetErrorDialog(activity);
            dialog.setCancelable(false);
            dialog.show();
        }

        if (gameConfig == null) {
            callbackListener.onInitResult(false, "qcfx_config.json读取失败！");
        } else {
            // The request sends the app id with an MD5 of the app's signing data and an MD5 of the
            // package name.
            String signStr = EncodeUtils.getMD5Sing(activity);
            String packageMd5 = EncodeUtils.md5(activity.getPackageName());
            // The request runs on the IO scheduler, and its result is delivered on the main
            // thread, where the UI calls below can touch views.
            ApiClient.getInstance().initSdk(gameConfig.appId, signStr, packageMd5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<InitEntity>(this) {
                        @Override
                        public void onSuccess(BaseHttpResult<InitEntity> result) {
                            // A result without its data object is reported as empty.
                            if (result != null && result.getData() != null) {
                                initEntity = result.getData();

                                try {
                                    // paramInfo is only replaced when param_info is non-empty, so
                                    // an empty value keeps the previous one; a parse error is
                                    // logged and init goes on.
                                    if (initEntity != null && initEntity.getOc_params() != null && !TextUtils.isEmpty(initEntity.getOc_params().getParam_info())) {
                                        paramInfo = new Gson().fromJson(initEntity.getOc_params().getParam_info(), InitEntity.ParamInfo.class);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // With a channel and login mode 1, sdkInitialized isn't set here;
                                // channel init follows the notices, gets cert_mode, and its
                                // outcome comes back through channelListener.
                                if (channel != null && initEntity.getLogin_mode() == 1) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (initEntity.getNotice_list() != null && initEntity.getNotice_list().length > 0) {
                                                    List<String> noticeList = new ArrayList<>(Arrays.asList(initEntity.getNotice_list()));
                                                    // Notices are shown one after another, and channel
                                                    // init runs only after the last one completes.
                                                    showNoticesFrom(GameSdkLogic.this, noticeList, 0, () -> {
                                                        // 所有弹窗显示完毕后执行 初始化逻辑
                                                        HashMap<String, Object> hashMap = new HashMap<>();
                                                        hashMap.put("cert_mode", initEntity.getCert_mode());
                                                        channel.init(activity, hashMap, channelListener);
                                                    });
                                                } else {
                                                    HashMap<String, Object> hashMap = new HashMap<>();
                                                    hashMap.put("cert_mode", initEntity.getCert_mode());
                                                    channel.init(activity, hashMap, channelListener);
                                                }
                                            } catch (Exception e) {
                                                LogUtils.e("公告拉起失败");
                                                HashMap<String, Object> hashMap = new HashMap<>();
                                                hashMap.put("cert_mode", initEntity.getCert_mode());
                                                channel.init(activity, hashMap, channelListener);
                                            }
                                        }
                                    });
                                } else {
                                    FloatingWindow floatingWindow = FloatingWindow.getInstance();
                                    // With a float image URL in paramInfo, Glide loads it into the
                                    // dock icon and caches it on disk for both source and
                                    // transformed forms.
                                    if (getInstance().paramInfo != null && !TextUtils.isEmpty(getInstance().paramInfo.getFloat_middle_image())) {
                                        Glide.with(floatingWindow.activity).load(getInstance().paramInfo.getFloat_middle_image())
                                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(floatingWindow.dockIcon);
                                    }
                                    // Set before the notices appear, so sdkLogin called while they
                                    // are on screen already passes its init check.
                                    setSdkInitialized(GameSdkLogic.this, true);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (initEntity.getNotice_list() != null && initEntity.getNotice_list().length > 0) {
                                                    List<String> noticeList = new ArrayList<>(Arrays.asList(initEntity.getNotice_list()));
                                                    // The game gets its init success and the device data
                                                    // report starts only after the last notice is
                                                    // closed; an empty notice array skips to the else
                                                    // branch.
                                                    showNoticesFrom(GameSdkLogic.this, noticeList, 0, () -> {
                                                        // 所有弹窗显示完毕后执行
                                                        callbackListener.onInitResult(true, "");
                                                        // The device report follows the init callback on
                                                        // each of the three success paths in this block.
                                                        sdkDataReport(GameSdkLogic.this, activity);
                                                    });
                                                } else {
                                                    callbackListener.onInitResult(true, "");
                                                    sdkDataReport(GameSdkLogic.this, activity);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtils.e("公告拉起失败");
                                                callbackListener.onInitResult(true, "");
                                                sdkDataReport(GameSdkLogic.this, activity);
                                            }
                                        }
                                    });
                                }
                            } else {
                                ToastUtils.showToast("初始化结果为空！", Toast.LENGTH_LONG);
                                callbackListener.onInitResult(false, "初始化结果为空！");
                            }
                        }

                        @Override
                        public void onFailure(String message, boolean isNetWorkError) {
                            // Concatenating with "" turns a null message into "null", so contains
                            // can't throw. A message with this marker text opens a blocking dialog
                            // whose only button exits the process; any other failure gives a toast
                            // and a failed init result.
                            if (("" + message).contains("禁止分包")) {
                                showErrorDialog(activity, message);
                            } else {
                                ToastUtils.showToast(message, Toast.LENGTH_LONG);
                                callbackListener.onInitResult(false, message);
                            }
                        }
                    });
        }
    }

    /**
     * Repeats initSdk's request with none of its UI or channel steps and runs the given action
     * afterwards; the signing data comes from activity, while errorActivity only hosts the error
     * dialog.
     */
    public final void initNet(Activity errorActivity, PrivacyAction action) {
        ApiClient.getInstance().initSdk(gameConfig.appId, EncodeUtils.getMD5Sing(activity), EncodeUtils.md5(activity.getPackageName()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<InitEntity>(this) {
                    @Override
                    public void onSuccess(BaseHttpResult<InitEntity> result) {
                        // Unlike initSdk, a result with no data is accepted, so initEntity can
                        // become null here and the action still runs.
                        if (result != null) {
                            initEntity = result.getData();
                            try {
                                if (initEntity != null && initEntity.getOc_params() != null && !TextUtils.isEmpty(initEntity.getOc_params().getParam_info())) {
                                    paramInfo = new Gson().fromJson(initEntity.getOc_params().getParam_info(), InitEntity.ParamInfo.class);
                                }
                                // The action runs inside the try, so an exception it throws is
                                // only printed.
                                action.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message, boolean isNetWorkError) {
                        Log.d("GameSdkLogic", "initNet error : " + message);
                        // Other failures are only logged, and the action doesn't run.
                        if (("" + message).contains("禁止分包")) {
                            showErrorDialog(errorActivity, message);
                        }
                    }
                });
    }

    public static void sdkDataReport(GameSdkLogic logic, Context context) {
        Log.d("GameSdkLogic", "sdkDataReport: ");
        // The OAID lookup is asynchronous; OaidCallback receives the result along with this logic
        // instance and context.
        DeviceID.getOAID(context, new OaidCallback(logic, context));
    }

    /**
     * 初始化提交认证信息
     */
    public static void submitAuthInfo(GameSdkLogic logic, Context context, String imei, String oaid, String androidId) {
        // Sends the three device identifiers; the outcome goes to SdkReportCallback on the main
        // thread.
        ApiClient.getInstance().reportData(imei, oaid, androidId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SdkReportCallback(logic, logic, false, context));
    }

    @Override
    public void showLoading() {
        // Uses the holder's single LoadingManager instance, so one loading view is shared by all
        // requests.
        LoadingManager.Holder.INSTANCE.show(activity.getFragmentManager());
    }

    //关闭Loading
    @Override
    public void hideLoading() {
        LoadingManager.Holder.INSTANCE.dismiss();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
    }

    public boolean sdkIsLogOff(Activity activity) {
        Log.d("GameSdkLogic", "sdkIsLogOff: ");
        // The channel decides when one is loaded; with none, the answer is always true.
        if (channel != null) {
            boolean isLog = channel.sdkIsLogOff(activity);
            Log.d("GameSdkLogic", "sdkIsLogOff: " + isLog);
            return isLog;
        } else {
            Log.d("GameSdkLogic", "sdkIsLogOff: 倾程官方 true");
            return true;
        }
    }

    // 退出游戏的弹窗
    public void showExitDialog(final Activity activity) {
        // Non-cancelable, so only the two buttons close it; the positive button ends the process
        // with System.exit(0).
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定要退出游戏吗？");
        builder.setCancelable(false);
        builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public Activity getActivity() {
        return activity;
    }

    public void showErrorDialog(final Activity activity, String message) {
        // Non-cancelable and with a single button that exits the process, so there is no way to
        // continue once it is shown.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("" + message);
        builder.setCancelable(false);
        builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void dismissAllDialogs() {
        // The current dialog is dismissed first, then every hidden one on the stack, leaving no
        // dialog for popDialog to bring back.
        if (currentDialog != null) {
            currentDialog.dismissAllowingStateLoss();
        }
        while (!dialogStack.empty()) {
            DialogFragment dialog = dialogStack.pop();
            dialog.dismissAllowingStateLoss();
        }
        // Clearing currentDialog means the next showDialog has no previous dialog to hide or
        // dismiss.
        currentDialog = null;
    }

    // 弹窗显示
    public void showDialog(DialogFragment dialog, boolean delayRemove, boolean hideNotDismiss) {
        // delayRemove keeps the previous dialog in place for 500 ms after the new one shows, so
        // the screen is never left without a dialog in between.
        long delayTime = delayRemove ? 500 : 0;
        DialogFragment previous = currentDialog;
        currentDialog = dialog;
        // The new dialog is shown before the previous one is touched. Example: with A current,
        // showDialog(B, true, true) shows B, pushes A, and hides A 500 ms later.
        dialog.show(activity.getFragmentManager(), null);
        if (previous != null) {
            Runnable runnable;
            if (hideNotDismiss) {
                dialogStack.add(previous);
                runnable = () -> {
                    // Skips the hide if popDialog made previous current again within the delay;
                    // otherwise a dialog that had just been brought back would vanish.
                    if (previous != currentDialog) {
                        FragmentManager fragmentManager = activity.getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(previous).commitAllowingStateLoss();
                    }
                };
            } else {
                // Dismissed dialogs are never pushed, so popDialog can't return to them.
                runnable = () -> previous.dismissAllowingStateLoss();
            }
            mainHandler.postDelayed(runnable, delayTime);
        }
    }

    /**
     * Reverses a hide from showDialog. Example: after A then B with hideNotDismiss, the stack is
     * [A]; popDialog dismisses B, shows A and makes it current, and with an empty stack
     * currentDialog becomes null.
     */
    public void popDialog() {
        if (currentDialog != null) {
            currentDialog.dismissAllowingStateLoss();
        }
        currentDialog = !dialogStack.empty() ? dialogStack.pop() : null;
        if (currentDialog != null) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.show(currentDialog).commitAllowingStateLoss();
        }
    }

    /**
     * The dialog showDialog shows last; showDialog and popDialog both compare against it and
     * replace it.
     */
    public DialogFragment currentDialog;
    /**
     * Only dialogs hidden through hideNotDismiss go here, most recent on top.
     */
    public final Stack<DialogFragment> dialogStack = new Stack<>();

    //主线程
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    //平台
    public String platform = "qc";

    /**
     * Runs once after the last notice in a chain has been handled.
     */
    public interface NoticeCallback {
        void onComplete();
    }

    public long lastPayTime;

    public void refreshDomainList() {
        DomainManager domainManager = DomainManager.getInstance();
        // 提取 API URLs
        ArrayList<String> apiUrls = new ArrayList<>();
        try {
            // The built-in list is kept Base64-encoded as an array; after decoding, brackets,
            // quotes and spaces are stripped and the rest is split on commas.
            String encodedDomains = "WyIuY2RxY3dsLmNvbSJd";
            String urls = new String(android.util.Base64.decode(encodedDomains, android.util.Base64.DEFAULT))
                    .replace("[", "")
                    .replace("]", "")
                    .replace("\"", "")
                    .replace(" ", "").trim();
            // An empty decoded string adds no built-in address, and blank pieces between commas
            // are skipped.
            if (!urls.isEmpty()) {
                String[] urlArray = urls.split(",");
                for (String url : urlArray) {
                    if (!TextUtils.isEmpty(url.trim())) {
                        apiUrls.add(url.trim());
                    }
                }
            }
        } catch (Exception e) {
            // 解析失败时不使用内置地址
        }
        // 读取缓存的地址
        ArrayList<String> cachedUrls;
        try {
            // The cache holds a comma-separated string under DomainManager's cacheKey; a missing,
            // empty or unreadable value gives null, and only built-in addresses are used.
            String cached = SdkPreferences.preferences.get(domainManager.cacheKey);
            if (!TextUtils.isEmpty(cached)) {
                cachedUrls = new ArrayList<>();
                for (String url : cached.split(",")) {
                    if (!TextUtils.isEmpty(url.trim())) {
                        cachedUrls.add(url.trim());
                    }
                }
            } else {
                cachedUrls = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cachedUrls = null;
        }
        // The list is rebuilt under the manager's lock so no reader sees it half filled. Cached
        // addresses come first and built-in ones after, and a duplicate keeps its first position.
        // For example, cached "a, b, ,a" gives [a, b] before any built-in entries. The index goes
        // back to 0 and failedUrls is cleared, so selection starts from the top of the new
        // list.
        synchronized (domainManager.lock) {
            domainManager.urls.clear();
            if (cachedUrls != null && !cachedUrls.isEmpty()) {
                for (String url : cachedUrls) {
                    if (!domainManager.urls.contains(url)) {
                        domainManager.urls.add(url);
                    }
                }
            }
            for (String url : apiUrls) {
                if (!domainManager.urls.contains(url)) {
                    domainManager.urls.add(url);
                }
            }
            domainManager.index.set(0);
            domainManager.failedUrls.clear();
            // applyDomain runs while the lock is still held, so it sees the rebuilt list with the
            // index already at 0.
            domainManager.applyDomain();
        }
    }

    public final void reportRoleInfo(RoleInfoBean roleInfoBean) {
        // Role reports need a login because they send the session token from loginEntity.
        if (!loggedIn) {
            Log.d("GameSdkLogic", "realReportRoleInfo: 清先登录在进行角色上报");
            return;
        }
        // A LinkedHashMap keeps the parameters in the order they are put, so the request lists
        // them in this order.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("app_id", roleInfoBean.getAppId());
        map.put("cp_role_balance", roleInfoBean.getCpRoleBalance());
        map.put("cp_role_id", roleInfoBean.getCpRoleId());
        map.put("cp_role_level", roleInfoBean.getCpRoleLevel());
        map.put("cp_role_name", roleInfoBean.getCpRoleName());
        map.put("cp_role_party", roleInfoBean.getCpRoleParty());
        map.put("cp_role_vip", roleInfoBean.getCpRoleVip());
        map.put("cp_server_id", roleInfoBean.getCpServerId());
        map.put("cp_server_name", roleInfoBean.getCpServerName());
        map.put("cp_fighting_capacity", roleInfoBean.getCpFightingCapacity());
        map.put("cp_profession", roleInfoBean.getCpProfession());
        map.put("cp_reincarnation", roleInfoBean.getCpReincarnation());
        map.put("cp_sex", roleInfoBean.getCpSex());
        map.put("token", loginEntity.getToken());
        // getUploadType is dereferenced here, so a role bean without an upload type throws before
        // any request is made.
        map.put("upload_type", roleInfoBean.getUploadType().toString());
        map.put("user_id", SdkPreferences.preferences.get("USER_ID"));
        map.put("request_time", roleInfoBean.getRequestTime());
        map.put("qcfx_sign", roleInfoBean.getCpSign());
        // Without a channel, other_params is sent as an empty string.
        String params = channel != null ? channel.getRoleAdditionalParameters() : "";
        map.put("other_params", params);
        ApiClient.getInstance().uploadRole(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, false) {
                    @Override
                    public void onSuccess(BaseHttpResult<Object> result) {
                        // With a channel in login mode 1, the server's data goes to the channel as
                        // JSON and the channel reports the result through channelListener;
                        // otherwise success goes straight to the game.
                        if (channel != null && initEntity.getLogin_mode() == 1) {
                            String data = new Gson().toJson(result.getData());
                            channel.reportRoleInfo(activity, data, channelListener);
                            Log.d("aaa", "上报成功！");
                        } else {
                            Log.d("aaa", "上报失败！");
                            callbackListener.onReportRoleInfoResult(true, "");
                        }
                    }

                    @Override
                    public void onFailure(String message, boolean isNetWorkError) {
                        Log.d("aaa", "上报失败fail！");
                        // Failures always reach the game's callback with the message, whether or
                        // not a channel is loaded.
                        callbackListener.onReportRoleInfoResult(false, message);
                    }
                });
    }

    public static void showNoticesFrom(GameSdkLogic logic, List<String> noticeList, int index, NoticeCallback callback) {
        // An index at or past the end runs the callback, so an empty list completes at once. A
        // null or empty notice id shows no dialog and goes straight to step.onComplete.
        if (index >= noticeList.size()) {
            if (callback != null) {
                callback.onComplete(); // 所有弹窗执行完毕
            }
        } else {
            String noticeId = noticeList.get(index);
            // The step carries the list, the current index and the final callback, and it is the
            // completion handler given to the notice dialog or called at once for a blank id.
            DispatchStep step = new DispatchStep(logic, noticeList, index, callback);
            if (noticeId != null && !noticeId.equals("")) {
                new NoticeDialog(logic.activity, noticeId, step).show();
            } else {
                step.onComplete();
            }
        }
    }
}
