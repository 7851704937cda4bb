package com.velrovel.xpet.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Starts the {@link P2PCallbackService} as a foreground service and stops itself.
 */
public class ForegroundEnablingService extends Service {

    private static final int NOTIFICATION_ID = 10;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // P2PCallbackService must already exist; this throws rather than start it.
        if (P2PCallbackService.instance == null) {
            throw new RuntimeException(P2PCallbackService.class.getSimpleName() + " not running");
        }
        startForeground(P2PCallbackService.instance);
        // Both services share NOTIFICATION_ID, so this service's stopForeground(true) touches that
        // same id.
        startForeground(this);
        stopForeground(true);
        stopSelf();
        // Not recreated after being killed, since it needs a live instance.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Puts the given service into the foreground with an empty notification.
     */
    private static void startForeground(Service service) {
        service.startForeground(
                NOTIFICATION_ID,
                new Notification.Builder(service).getNotification());
    }


}
