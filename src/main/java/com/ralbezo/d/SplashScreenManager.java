/*
 * Shows one full-window, non-cancelable dialog for the launch or update screen, then updates its
 * progress bar and later dismisses it. All of this happens through static methods sharing static
 * state. showDialog records the activity in a weak reference, so updateProgress and hideUpdate can
 * be passed null and still find it. Every view change runs on the activity's UI thread. Progress
 * updates and hiding only act on a dialog that a show call has already put on screen.
 */
package com.ralbezo.d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbezo.R;
import com.ralbezo.c.SharedPreferencesUtil;

import java.lang.ref.WeakReference;

/**
 * 启动页管理类
 */
public class SplashScreenManager {

    /**
     * Set only by showDialog. It is weak so that the stored activity can still be
     * garbage-collected.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * Holds at most one dialog. Each showDialog replaces it, and hideUpdate clears it only while
     * it is showing.
     */
    private static Dialog dialog;

    @SuppressLint("SetTextI18n")
    public static void updateProgress(final int presentProgress, int progressMode,final Activity activity){
        Activity activity1 = activity;
        // A null activity falls back to the one from the last showDialog. The call is dropped if
        // that was never set or has been collected.
        if (activity1 == null){
            if (activityRef != null)
                activity1 = activityRef.get();
            else return;
        }
        if (activity1 == null)return;

        activity1.runOnUiThread(()->{
            int progress = presentProgress;
            // Updates arriving while no dialog is showing are discarded, not queued.
            if (dialog != null && dialog.isShowing()) {
                // The views are looked up again on each call, because showDialog may have swapped
                // in a new dialog since the last update.
                progressBar = dialog.findViewById(R.id.progressBar);
                progressText = dialog.findViewById(R.id.progress_text);
                successIcon = dialog.findViewById(R.id.success_icon);
                if (progressMode == 1) progress = presentProgress + progressBar.getProgress();
                progressText.setText("新版本更新中"+" ("+progress+"%)");
                progressBar.setProgress(progress);
                // setProgress clamps to the bar's range, so this test sees the clamped value. An
                // overshoot such as 90 + 20 still completes, and the "110%" text is then replaced.
                if (progressBar.getProgress() == 100){
                    progressText.setText("新版本已更新");
                    progressBar.setVisibility(View.INVISIBLE);
                    successIcon.setVisibility(View.VISIBLE);//显示对勾
                }
            }
        });
    }
    @SuppressLint("StaticFieldLeak")
    private static ProgressBar progressBar;
    @SuppressLint("StaticFieldLeak")
    private static TextView progressText;
    @SuppressLint("StaticFieldLeak")
    private static ImageView successIcon;

    public static void showCodePushScreen(Activity activity) {
        showScreen(activity, false, R.layout.codepush_screen);
    }



    /**
     * Also clears the CODE_PUSH_FAILED_UPDATES key from the CodePush preferences, whether or not a
     * dialog is showing.
     */
    public static void hideUpdate(Activity activity1) {
        Activity activity = activity1;
        if (activity == null){
            if(activityRef != null)
                activity = activityRef.get();
            else return;
        }
        if (activity == null)return;
        try {
            new SharedPreferencesUtil(activity , 1).remove("CODE_PUSH_FAILED_UPDATES");
        }catch (Exception exception){
            Log.d("TYUU" , "SharedPreferencesUtil-hide:" + exception);
        }
        Activity finalActivity = activity;
        activity.runOnUiThread(()-> {
            if (dialog != null && dialog.isShowing()) {
                boolean destroyed = false;
                destroyed = finalActivity.isDestroyed();
                // Dismissing a dialog whose activity is finishing or destroyed is skipped, but the
                // references are still cleared so a later show starts fresh.
                if (!finalActivity.isFinishing() && !destroyed) {
                    dialog.dismiss();
                }
                dialog = null;//释放资源
                progressBar = null;
            }
        });
    }

    public  static void showLaunchScreen(Activity activity){
        showScreen(activity, false, R.layout.launch_screen);
    }

    /**
     * The dialog is made non-cancelable so that the back key cannot close it. Only hideUpdate or
     * another showDialog removes it.
     */
    public static void showDialog(Activity activity, int themeId, int layoutId) {
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);

        activity.runOnUiThread(() -> {
            // A finishing activity gets no dialog, though activityRef has already been pointed at
            // it.
            if (!activity.isFinishing()) {
                // A dialog still showing from an earlier show goes first, so hideUpdate hides all.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                dialog = new Dialog(activity, themeId);
                dialog.setContentView(layoutId);
                dialog.setCancelable(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    // 按是否全屏选择主题并显示启动页对话框
    public static void showScreen(Activity activity, boolean isFullscreen, int layoutId){
         showDialog(activity, isFullscreen? R.style.SplashScreen_Fullscreen:R.style.SplashScreen_SplashTheme, layoutId);
    }
}
