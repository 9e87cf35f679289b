/*
 * Slides a floating window sideways by writing each animated x into its layout params. When the
 * slide reaches the target x, it starts or restarts a 3-second timer that runs the owner's
 * AutoHideTask.
 */
package com.torsatro.qcfx.sdk.dialog2;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class SlideAnimationListener  implements ValueAnimator.AnimatorUpdateListener{
    public final int targetX;
    public final FloatingWindow owner;
    public SlideAnimationListener(FloatingWindow owner,int targetX){
        this.owner = owner;
        this.targetX = targetX;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Frames arriving after the window is hidden are dropped, since its view is no longer in
        // the window manager.
        if (!this.owner.shown){
            return;
        }
        // The animator must produce Integer values, as from ValueAnimator.ofInt, or this cast
        // fails.
        int newX = (int) animation.getAnimatedValue();
        WindowManager.LayoutParams layoutParams = this.owner.layoutParams;
        layoutParams.x = newX;
        this.owner.windowManager.updateViewLayout(this.owner.rootView, layoutParams);

        // Exact equality works because an int animator's last frame yields the end value itself.
        boolean collapsed = (newX == this.targetX);

        if(collapsed) {
            TimerTask hideTask = this.owner.hideTask;
            if (hideTask!=null){
                // Any pending task and timer are cancelled and replaced, so only one auto-hide is
                // ever queued; a cancelled Timer cannot schedule again, so a new one is made.
                hideTask.cancel();
            }
            this.owner.hideTask =  this.owner.new AutoHideTask();
            if (this.owner.hideTimer!=null){
                this.owner.hideTimer.cancel();
            }
            this.owner.hideTimer = new Timer();
            this.owner.hideTimer.schedule(this.owner.hideTask,3000);
        }
    }
}
