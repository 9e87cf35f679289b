/*
 * Confirm listener that closes its ConfirmDialog and then starts the login flow again through the
 * shared GameSdkLogic instance.
 */
package com.torsatro.qcfx.sdk.widget;

import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;

public class CertificationCancelHandler implements ConfirmDialog.LoginDialogListener {
    public final ConfirmDialog dialog;

    public CertificationCancelHandler(CertificationFragment certificationFragment, ConfirmDialog confirmDialog) {
        this.dialog = confirmDialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        GameSdkLogic gameSdkLogic = GameSdkLogic.getInstance();
        gameSdkLogic.login();
    }
}
