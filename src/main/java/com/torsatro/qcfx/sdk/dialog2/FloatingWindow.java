/*
 * Keeps one floating icon window over the game through a WindowManager, which the user can drag
 * and which slides off to the side on its own. The caller must fill the public view, window,
 * layout, activity, image and screen-size fields before show, because show dereferences them. show
 * attaches the view once the user is logged in and schedules AutoHideTask three seconds later on a
 * Timer thread. That task posts a two-phase slide to the UI thread, pushing the icon off the
 * nearer edge and bringing in an edge image. DragTouchListener cancels the slide on touch, moves
 * the window, and animates it to the nearer side on release, while hide detaches the view.
 */
package com.torsatro.qcfx.sdk.dialog2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗容器：挂载、拖动、贴边隐藏
 */
public class FloatingWindow {
    public volatile static FloatingWindow instance = null;
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * show sets this and hide clears it. The timer task and slide animator check it, so a slide
     * started before hide does not bring the edge image back.
     */
    public boolean shown = false;
    public View rootView;
    public WindowManager windowManager;
    public Activity activity;
    public WindowManager.LayoutParams layoutParams;
    public ImageView dockIcon;
    public ImageView edgeImage;
    public ValueAnimator slideAnimator;
    public TimerTask hideTask;
    /** hideTask's timer; cancelled before a new one replaces it, so timer threads do not pile up. */
    public Timer hideTimer;

    public static FloatingWindow getInstance() {
        if (instance == null) {
            synchronized (FloatingWindow.class) {
                if (instance == null) {
                    instance = new FloatingWindow();
                }
            }
        }
        return instance;
    }

    public FloatingWindow() {
    }


    public void show() {
        if (!GameSdkLogic.getInstance().loggedIn)
            return;
        // Skipping an already attached view keeps addView from being called twice for it, which
        // WindowManager refuses with an exception.
        if (rootView.isAttachedToWindow())
            return;
        shown = true;
        windowManager.addView(rootView, layoutParams);
        dockIcon.setVisibility(View.VISIBLE);
        if (hideTask != null)
            hideTask.cancel();
        hideTask = new AutoHideTask();
        if (hideTimer != null)
            hideTimer.cancel();
        hideTimer = new Timer();
        // Fires after 3000 ms on the timer's own thread, which is why the task posts its view
        // work.
        hideTimer.schedule(hideTask, 3000);
    }

    public void hide() {
        if (shown) {
            // Resetting the translation means the next show starts with the icon fully on screen
            // instead of slid off the edge.
            rootView.setX(0);
            dockIcon.setVisibility(View.GONE);
            edgeImage.setVisibility(View.GONE);
            if (rootView.isAttachedToWindow())
                windowManager.removeView(rootView);

        }
        shown = false;
        // Cancelling the animator and the task here stops a running or pending slide from moving a
        // view that is no longer attached.
        if (slideAnimator != null)
            slideAnimator.cancel();
        if (hideTask != null)
            hideTask.cancel();
    }


    /**
     * Runs on the Timer thread and does nothing once hidden. All view changes are posted to
     * rootView's thread.
     */
    public class AutoHideTask extends TimerTask {
        @Override
        public void run() {
            if (!shown)
                return;
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // 根据当前左右值，移动
                    int toX;
                    int fromX;
                    // The side follows the window's x against half the screen. With width 1080, x
                    // 300 slides left to minus the view width, and x 700 slides right to plus the
                    // view width.
                    if (layoutParams.x < screenWidth / 2) {
                        fromX = (int) rootView.getX();
                        // 0 ~ -rootView.getWidth()
                        toX = -rootView.getWidth();
                    } else {
                        fromX = (int) rootView.getX();
                        // 0 ~ rootView.getWidth()
                        toX = rootView.getWidth();
                    }
                    if (slideAnimator != null)
                        slideAnimator.cancel();
                    slideAnimator = ValueAnimator.ofFloat(0, 1);
                    if (layoutParams.x < screenWidth / 2) {
                        // Docked on the left, the edge image is the configured float_right_image
                        // URL or, when there is none, the qcfx_floating_right mipmap looked up by
                        // name. getIdentifier returns 0 if no such resource exists.
                        if (GameSdkLogic.getInstance().paramInfo == null || TextUtils.isEmpty(GameSdkLogic.getInstance().paramInfo.getFloat_right_image())) {
                            //没有，用默认的
                            Context context = GameSdkLogic.getInstance().context;
                            int defaultImageId = context.getResources().getIdentifier("qcfx_floating_right", "mipmap", context.getPackageName());
                            edgeImage.setBackgroundResource(defaultImageId);
                        } else {
                            //有，用配置
                            Glide.with(activity)
                                    .load(GameSdkLogic.getInstance().paramInfo.getFloat_right_image())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(edgeImage);
                        }
                    } else {

                        // The right side mirrors this with float_left_image and the
                        // qcfx_floating_left mipmap.
                        if (GameSdkLogic.getInstance().paramInfo == null || TextUtils.isEmpty(GameSdkLogic.getInstance().paramInfo.getFloat_left_image())) {
                            //没有，用默认的

                            Context context = GameSdkLogic.getInstance().context;
                            int defaultImageId = context.getResources().getIdentifier("qcfx_floating_left", "mipmap", context.getPackageName());
                            edgeImage.setBackgroundResource(defaultImageId);
                        } else {
                            //有，用配置
                            Glide.with(activity)
                                    .load(GameSdkLogic.getInstance().paramInfo.getFloat_left_image())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(edgeImage);
                        }
                    }
                    // Measuring with spec 0, which is UNSPECIFIED, gives the image's natural width
                    // even while it is GONE.
                    edgeImage.measure(0, 0);
                    float edgeWidth = edgeImage.getMeasuredWidth();
                    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();

                            // The first half moves the icon from fromX to toX, so with fromX 0,
                            // toX -150 and value 0.25, X is -75. The second half swaps in the edge
                            // image and slides it in. On the left with edgeWidth 40, value 0.75
                            // gives X -20 and value 1 gives 0, and on the right value 0.75 gives
                            // 20.
                            if (value <= 0.5) {
                                rootView.setX(fromX + (toX - fromX) * value * 2);
                            } else {
                                if (layoutParams.x < screenWidth / 2) {
                                    if (shown) {
                                        dockIcon.setVisibility(View.GONE);
                                        edgeImage.setVisibility(View.VISIBLE);
                                        rootView.setX(-edgeWidth * (1 - (value - 0.5f) * 2));
                                    }
                                } else {
                                    if (shown) {
                                        dockIcon.setVisibility(View.GONE);
                                        edgeImage.setVisibility(View.VISIBLE);
                                        rootView.setX(edgeWidth - (edgeWidth * (value - 0.5f) * 2));
                                    }
                                }
                            }
                        }
                    });
                    slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    // Runs 2500 ms in all. With this symmetric easing the value reaches 0.5 at the
                    // midpoint, so each half takes 1250 ms.
                    slideAnimator.setDuration(2500);
                    slideAnimator.start();

                }
            });
        }
    }


    public interface FloatingCallback {

    }


    /**
     * Coordinates are raw screen positions: down marks where the press began and last marks the
     * previous event.
     */
    public class DragTouchListener implements View.OnTouchListener {
        public Float downX = 0.0f;
        public Float downY = 0.0f;
        public Float lastX = 0.0f;
        public Float lastY = 0.0f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            int action = event.getAction();
            // Touch-down cancels any pending or running slide, shows the dock icon again and
            // resets the translation. Returning false leaves the press to the view's own handling,
            // such as its click listener.
            if (action == MotionEvent.ACTION_DOWN) {
                if (slideAnimator != null)
                    slideAnimator.cancel();
                if (hideTask != null)
                    hideTask.cancel();
                downX = lastX = rawX;
                downY = lastY = rawY;
                dockIcon.setVisibility(View.VISIBLE);
                edgeImage.setVisibility(View.GONE);
                rootView.setX(0);
                return false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves by the change since the last event, rounded, so lastX 500 and rawX 512.6
                // add 13 to x.
                layoutParams.x += Math.round(rawX - lastX);
                layoutParams.y += Math.round(rawY - lastY);
                // 不超出屏幕右侧和底部
                if (layoutParams.x + rootView.getWidth() > screenWidth)
                    layoutParams.x = screenWidth - rootView.getWidth();
                if (layoutParams.y + rootView.getHeight() > screenHeight)
                    layoutParams.y = screenHeight - rootView.getHeight();
                windowManager.updateViewLayout(rootView, layoutParams);
                lastX = rawX;
                lastY = rawY;
                return true;
            } else {
                // 松手后贴到最近的一侧
                int startX = layoutParams.x;
                // Any other action, such as up or cancel, starts a 150 ms animation from the
                // current x to the nearer edge, handled by SlideAnimationListener.
                int endX;
                // With screenWidth 1080 and a view 150 wide, the window snaps to x 0 or x 930.
                if (startX < screenWidth / 2)
                    endX = 0;
                else
                    endX = screenWidth - rootView.getWidth();
                ValueAnimator animator = ValueAnimator.ofInt(startX, endX);
                animator.addUpdateListener(new SlideAnimationListener(FloatingWindow.this, endX));
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(150);
                // The return below consumes the release when the finger moved 16 px or more on
                // either axis, for example 10 across and 20 down, so a drag does not count as a
                // click. Smaller moves fall through as a tap.
                animator.start();
                // 移动距离超过阈值视为拖动，消费事件
                return !(Math.abs(downX - rawX) < 16.0f) || !(Math.abs(downY - rawY) < 16.0f);
            }
        }
    }
}
