/*
 * Keeps one shared loading DialogFragment and shows or hides it through a FragmentManager. The
 * showing flag turns repeated show or dismiss calls into no-ops. Both methods are synchronized so
 * the flag and the transaction stay in step.
 */
package com.torsatro.qcfx.sdk.dialog2;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.torsatro.qcfx.sdk.widget.LoadingDialog;

import java.lang.reflect.Field;

public class LoadingManager {
    public static class Holder{
        /**
         * The holder class defers creating the instance until Holder.INSTANCE is first read.
         */
        public static LoadingManager INSTANCE = new LoadingManager();
    }
    public LoadingDialog dialog;
    public boolean showing;
    public LoadingManager(){
        createDialog();
    }
    /**
     * The same fragment is reused for every show, which is why show resets its internal flags each
     * time.
     */
    public void createDialog(){
        if (this.dialog==null){
            this.dialog = new LoadingDialog();
        }
    }
    public synchronized void show(FragmentManager fragmentManager){
        if (fragmentManager!=null&&dialog!=null&&!showing){
            // 通过反射同步DialogFragment内部的显示状态
            try {
                // Setting mDismissed to false and mShownByMe to true mirrors what
                // DialogFragment.show sets, so the reused fragment behaves as newly shown; a
                // failed lookup is only logged and the add still goes ahead.
                Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
                dismissedField.setAccessible(true);
                dismissedField.set(this.dialog, Boolean.FALSE);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            try {
                Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
                shownByMeField.setAccessible(true);
                shownByMeField.set(this.dialog, Boolean.TRUE);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this.dialog, "loadingDialog");
            // Committing with state loss lets the add go through even after the activity has saved
            // its state.
            transaction.commitAllowingStateLoss();
            // The flag is set at once even though the commit runs later, so a quick second show is
            // still ignored.
            showing = true;
        }
    }
    public synchronized void dismiss(){
        if (this.dialog!=null&&showing){
            this.dialog.dismissAllowingStateLoss();
            showing = false;
        }
    }
}
