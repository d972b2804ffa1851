/*
 * Reacts to the boot-completed broadcast by waiting three seconds on the main thread, then opening
 * LoginActivity in a new task, but only when ApiConfig's boot-start setting is on.
 */
package com.github.tvbox.osc.ui.tv.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.github.tvbox.osc.ui.activity.LoginActivity;

import app.live.ApiConfig;

/** After the device booted, starts the app when its "start on boot" setting is on. */
public class BootReceiver extends BroadcastReceiver {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Context appContext = context.getApplicationContext();
            // goAsync keeps the broadcast pending after onReceive returns; the finally block
            // finishes it even when onBoot throws.
            PendingResult result = goAsync();
            handler.postDelayed(() -> {
                try {
                    onBoot(appContext);
                } finally {
                    result.finish();
                }
            }, 3000L);
        }
    }

    public void onBoot(Context context) {
        if (!ApiConfig.getInstance().isBootStart()) {
            return;
        }
        Intent start = new Intent(context, LoginActivity.class);
        // Needed because the application context used here is not an activity.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }
}
