/*
 * Handles the confirm button of an auto-login ConfirmDialog. It dismisses the dialog and then
 * starts login through the GameSdkLogic singleton.
 */
package com.torsatro.qcfx.sdk.presenter;

import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;
import com.torsatro.qcfx.sdk.widget.ConfirmDialog;

public class AutoLoginCallback implements ConfirmDialog.LoginDialogListener {

    public final ConfirmDialog dialog;

    public AutoLoginCallback(AutoLoginFragment autoLoginFragment, ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        GameSdkLogic sdkLogic = GameSdkLogic.getInstance();
        sdkLogic.login();
    }
}
