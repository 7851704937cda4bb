package com.velrovel.xpet.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velrovel.xpet.service.P2PCallbackService;
import com.velrovel.xpet.utils.LogUtil;

/**
 * Gets the delete intent of P2PCallbackService's notification (action notification_cancelled,
 * type 3). The service is started again, which shows its foreground notification once more and
 * keeps the cloud link.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e(TAG, "action==" + intent.getAction() + " type==" + intent.getIntExtra("type", -1)
                + " message==" + intent.getStringExtra("message"));
        if ("notification_cancelled".equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, P2PCallbackService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }
}
