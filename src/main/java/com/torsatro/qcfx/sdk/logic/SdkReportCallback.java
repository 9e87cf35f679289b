/*
 * Runs after the SDK data report request. It only logs the report result, and on success it asks
 * the server for package info to check for an update. When the server marks the update as forced
 * ("2") and its Internal_version is above the app's versionCode, it shows an UpdateDialog whose
 * buttons both close the app's activities and exit the process. Any failure in the check is logged
 * and the game carries on.
 */
package com.torsatro.qcfx.sdk.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.torsatro.qcfx.sdk.res.ApiClient;
import com.torsatro.qcfx.sdk.data.entity.QcUpdateEntity;
import com.torsatro.qcfx.sdk.dialog2.UpdateDialog;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * SDK上报回调类。
 * <p>
 * 数据上报成功后检查更新，需要强制更新且当前版本较低时显示更新对话框。
 *
 */
public class SdkReportCallback extends BaseObserver<Object> {



    public final GameSdkLogic sdkLogic;

    public final Context context;

    /**
     * showStartDialog is handed to BaseObserver together with dialogView. context is used to read
     * this app's package version.
     */
    public SdkReportCallback(GameSdkLogic sdkLogic, DialogView dialogView, boolean showStartDialog, Context context) {
        super(dialogView, showStartDialog);
        this.sdkLogic = sdkLogic;
        this.context = context;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        Log.d("GameSdkLogic", "sdkDataReport:  onSuccess: " + result.getData());
        //检查更新
        try {
            // The update check starts only after a successful report. A failed report skips it.
            ApiClient.getInstance().getPackageInfo("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<QcUpdateEntity>(sdkLogic, false) {
                        @Override
                        public void onSuccess(BaseHttpResult<QcUpdateEntity> result) {
                            if (result != null && result.getData() != null) {
                               // Only the exact text "2" triggers the version check. Any other
                               // value, or null, which TextUtils.equals accepts, leaves the game
                               // running.
                               if (TextUtils.equals("2", result.getData().getIs_strong_update())) {
                                   //强更
                                   try {
                                       PackageManager pm = context.getPackageManager();
                                       // Reads this app's own package with no extra flags. A
                                       // NameNotFoundException is caught below.
                                       PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                                       int currentVersionCode = packageInfo.versionCode;
                                       Log.d("GameSdkLogic","当前app版本："+currentVersionCode);
                                       // Internal_version is compared as an integer with the app's
                                       // versionCode. For example, current 12 with server "13"
                                       // shows the dialog, and server "12" does not; nor does an
                                       // empty or non-numeric one.
                                       int newVersionCode = Integer.parseInt(result.getData().getInternal_version());
                                       if (currentVersionCode < newVersionCode) {
                                           UpdateDialog updateDialog = new UpdateDialog(sdkLogic.activity);
                                           // A forced update leaves no way to go on playing: both
                                           // buttons end the game, as NetErrorDialog's does.
                                           updateDialog.callback = new UpdateDialog.Callback() {
                                               @Override
                                               public void onConfirm(UpdateDialog dialog) {
                                                   // Confirm simply delegates to cancel.
                                                   onCancel(dialog);
                                               }

                                               @Override
                                               public void onCancel(UpdateDialog dialog) {
                                                   // finishAffinity closes this activity and the ones
                                                   // below it in the same task before the process is
                                                   // exited.
                                                   dialog.activity.finishAffinity();
                                                   System.exit(0);
                                               }
                                           };
                                           updateDialog.show();
                                       }
                                   } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
                                       e.printStackTrace();
                                   }
                               }
                            }
                        }

                        @Override
                        public void onFailure(String msg, boolean needReTry) {
                            // A failed update request is only logged.
                            Log.d("GameSdkLogic", "checkUpdate:  onFailure: " + msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GameSdkLogic", "checkUpdate error");
        }

    }

    @Override
    public void onFailure(String msg, boolean needReTry) {
        // The report failure is only logged, and no update check follows.
        Log.d("GameSdkLogic", "sdkDataReport:  onFailure: " + msg);
    }

}
