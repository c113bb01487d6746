/*
 * A singleton that asks the server whether the running version needs an update and reports the
 * answer according to the kind of context it holds. getInstance(Context) creates the instance or
 * rebinds it to a new context. update() reads the app version, sends it through the request
 * client, and handles the reply in a listener. An Activity is held only weakly; any other context
 * is held strongly.
 */
package com.quateren.meiyun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.yuejing.R;

/**
 * 检查新版本：把当前版本号发给服务器（getUpdateVersion），服务器回答是否需要更新。
 * 需要更新时，界面（Activity）里弹框询问，确认后打开应用市场的本应用页面；
 * 用 Application 初始化时（设置页手动检查）用提示告知结果，有新版本直接打开应用市场。
 */
public class SelfUpdateCheck {
    private static SelfUpdateCheck instance;
    private Context context;
    /**
     * Weak so that the static singleton does not keep a closed Activity alive.
     */
    private WeakReference<Activity> activityRef;

    private SelfUpdateCheck(Context context) {
        setContext(context);
    }

    private void setContext(Context context) {
        // After this, exactly one of activityRef and context is non-null.
        if (context instanceof Activity) {
            this.activityRef = new WeakReference<Activity>((Activity) context);
            this.context = null;
        } else {
            this.activityRef = null;
            this.context = context;
        }
    }

    public static synchronized SelfUpdateCheck getInstance(Context context) {
        if (instance == null) {
            instance = new SelfUpdateCheck(context);
        } else {
            // Every call rebinds the singleton, so the context from the latest
            // getInstance(Context) decides how the next update reports.
            instance.setContext(context);
        }
        return instance;
    }

    /**
     * 须先调用 getInstance(Context)
     */
    public static SelfUpdateCheck getInstance() {
        // Returns null until getInstance(Context) has been called.
        return instance;
    }

    public void update() {
        // Captured once as a final local, so the callbacks use the context that was current when
        // update started, even if the singleton is rebound later. If the Activity has already been
        // collected, no request is sent.
        final Context ctx = activityRef != null ? activityRef.get() : context;
        if (ctx == null) {
            return;
        }
        String version = DeviceCommon.getAppVersion(ctx);
        GlobalManager.getManager().getRequestClient().getUpdateVersion(version, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object object) {
                // Only Boolean.TRUE counts as "update needed"; null or any other object is treated
                // as up to date.
                boolean need = Boolean.TRUE.equals(object);
                MyLog.i("update version need=" + need);
                if (ctx instanceof Activity) {
                    Activity activity = (Activity) ctx;
                    // No dialog is shown on an Activity that is finishing, and an up-to-date
                    // result shows nothing in Activity mode.
                    if (need && !activity.isFinishing()) {
                        showUpdateDialog(activity);
                    }
                } else if (need) {
                    // In non-Activity mode, a toast is shown and the market is opened directly,
                    // without asking.
                    Toast.makeText(ctx, R.string.self_update_title, Toast.LENGTH_SHORT).show();
                    openMarket(ctx);
                } else {
                    Toast.makeText(ctx, R.string.self_update_latest, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(int code, String message) {
                MyLog.i("update version fail code=" + code + ", message=" + message);
                // In Activity mode a failure is only logged; other contexts get a toast.
                if (!(ctx instanceof Activity)) {
                    Toast.makeText(ctx, R.string.self_update_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showUpdateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.self_update_title)
                .setMessage(R.string.self_update_msg)
                .setPositiveButton(R.string.self_update_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMarket(activity);
                    }
                })
                .setNegativeButton(R.string.self_update_cancel, null)
                .show();
    }

    /**
     * 打开应用市场中本应用的页面
     */
    private static void openMarket(Context ctx) {
        // Opens the market page for this package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
        if (!(ctx instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, R.string.self_update_no_market, Toast.LENGTH_SHORT).show();
        }
    }
}
