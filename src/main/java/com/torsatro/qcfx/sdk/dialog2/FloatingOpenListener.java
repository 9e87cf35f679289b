/*
 * Click handler that opens a FloatingContentFragment, with an empty argument bundle, through the
 * GameSdkLogic held by the callback.
 */
package com.torsatro.qcfx.sdk.dialog2;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.logic.LogicHolder;
import com.torsatro.qcfx.sdk.ui.FloatingContentFragment;

public class FloatingOpenListener implements View.OnClickListener {
    public final FloatingWindow.FloatingCallback callback;

    public FloatingOpenListener(FloatingWindow floatingWindow, FloatingWindow.FloatingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The callback must also be a LogicHolder, and any other FloatingCallback throws
        // ClassCastException on click.
        GameSdkLogic sdkLogic = ((LogicHolder) callback).sdkLogic;
        DialogFragment fragment = new FloatingContentFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        sdkLogic.showDialog(fragment, false, false);
    }
}
