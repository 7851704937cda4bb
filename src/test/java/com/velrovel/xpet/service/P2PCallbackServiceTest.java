/*
 * Tests of P2PCallbackService after the app is launched with the online device. One test checks
 * that the foreground notification comes back after it is swiped away, with the same service
 * instance and the cloud login flag still true. Another checks that an ACTION_USER_PRESENT
 * broadcast starts the service only when ActivityManager does not list it as running. The last
 * checks that closing the host unregisters the service from the default EventBus.
 */
package com.velrovel.xpet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.sharedpreferences.XPetSharedPreferences;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class P2PCallbackServiceTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void dismissedNotificationIsShownAgainAndCloudLinkStays() throws PendingIntent.CanceledException {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Application app = RuntimeEnvironment.getApplication();
        P2PCallbackService service = host.service(P2PCallbackService.class);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        // The foreground notification uses id 1, the id cancelled below.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        // The flag is checked before the dismissal, so the final check shows it unchanged.
        assertTrue(XPetSharedPreferences.getBoolean(app, 0, "is_login_xcloud", false));

        // The user swipes the notification away: it goes, and its delete intent is sent.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test does both things a swipe causes: it removes the notification, then sends the
        // notification's deleteIntent.
        manager.cancel(1);
        shown.deleteIntent.send();
        host.run(500);
        // Getting the same instance shows the service was not recreated; notification 1 is showing
        // again.
        assertSame(service, host.service(P2PCallbackService.class));
        assertNotNull(shadowOf(manager).getNotification(1));
        assertTrue(XPetSharedPreferences.getBoolean(app, 0, "is_login_xcloud", false));
    }

    @Test
    public void unlockStartsTheServiceOnlyWhenItIsNotRunning() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Application app = RuntimeEnvironment.getApplication();
        // A RunningServiceInfo naming this service makes the ActivityManager shadow report the
        // service as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, P2PCallbackService.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(running));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The main looper must be idled so the broadcast receiver has run before started services
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // No start was requested while the service was listed as running; after the list is
        // emptied, a start for that component is.
        assertNull(shadowOf(app).peekNextStartedService());

        shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(running.service, shadowOf(app).peekNextStartedService().getComponent());
    }

    @Test
    public void stoppedServiceNoLongerHearsNetworkChanges() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        P2PCallbackService service = host.service(P2PCallbackService.class);
        assertTrue(EventBus.getDefault().isRegistered(service));
        // Closing the host ends the service, and with it the service's EventBus registration.
        host.close();
        assertFalse(EventBus.getDefault().isRegistered(service));
    }
}
