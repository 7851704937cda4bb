/*
 * Robolectric tests that drive the feeder settings screen from the home screen and check two
 * things: what the screen shows, and what ShadowCDK recorded for each feeder. The `feeder` helper
 * reads that recorded state by reflection. Each test launches through FeederApp.launchWith and
 * keeps the Host so tearDown can close it. The test then uses openSettings and tap to click rows
 * and answer confirmation dialogs, calling host.run between steps. ModifyPasswordActivityTest
 * reuses both helpers. The tests cover time zone sync, flip, the SD card screen, a firmware
 * upgrade that waits for the feeder to return, and deleting devices one after another.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.bean.PetBean;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.db.PetDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TimeZone;

import standin.Host;
import standin.ShadowCDK;

@RunWith(RobolectricTestRunner.class)
public class FeederSettingActivityTest {
    /**
     * Captured when the instance is built so tearDown can put the JVM default back; without that,
     * the zone set in the first test would leak into every later test run in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Host host;

    @After
    public void tearDown() {
        // Restores the zone before closing the host, so it is put back even for tests that never
        // changed it.
        TimeZone.setDefault(zone);
        host.close();
    }

    /** The feeder stand-in's field `name` of feeder `id`. */
    static Object feeder(String id, String name) {
        // ShadowCDK keeps its feeders in a static map keyed by device id; the entry for `id` is
        // read here and then its field `name`, so tests can see what the app sent without any
        // accessor on the shadow.
        Map<String, Object> feeders = ReflectionHelpers.getStaticField(ShadowCDK.class, "feeders");
        return ReflectionHelpers.getField(feeders.get(id), name);
    }

    /** From the home, opens the current device's settings. */
    public static Activity openSettings(Host host) {
        // The settings tile on the home opens the current device's settings; the assert after the
        // run checks that the click really started FeederSettingActivity.
        host.top().findViewById(R.id.text_home_set).performClick();
        host.run(1000);
        assertTrue(host.top() instanceof FeederSettingActivity);
        return host.top();
    }

    /** Taps a settings row, then the confirmation dialog's button `button` (or none for no dialog). */
    public static void tap(Host host, int row, int button) {
        host.top().findViewById(row).performClick();
        host.run(100);
        // A button of 0 means the row acts at once, as flip and SD card do. Otherwise the latest
        // dialog is taken as the confirmation, and the assert checks that the tapped button closed
        // it.
        if (button != 0) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            host.run(100);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void showsIdAndFirmwareSyncsTimeZoneFlipsAndOpensSdCard() {
        // Kathmandu's offset is five hours and forty-five minutes, so the synced string checks
        // both the hour part and a minute part that is not zero.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Activity settings = openSettings(host);
        assertEquals(FeederApp.ONLINE, ((TextView) settings.findViewById(R.id.text_device_id)).getText().toString());
        assertEquals("V1.0.5    HW2.0",
                ((TextView) settings.findViewById(R.id.text_firmware_version)).getText().toString());

        tap(host, R.id.layout_synchronize_timezone, R.id.custom_btn_cancel);
        host.run(500);
        // Cancelling the dialog must send nothing: the feeder's time field is still null.
        assertNull(feeder(FeederApp.ONLINE, "time"));
        tap(host, R.id.layout_synchronize_timezone, R.id.custom_btn_ok);
        host.run(500);
        assertEquals(settings.getString(R.string.global_error_operationSuccessful), ShadowToast.getTextOfLatestToast());
        JSONObject time = (JSONObject) feeder(FeederApp.ONLINE, "time");
        assertEquals("+5:45", time.getString("timezone"));
        // The timestamp is in seconds, so the current time is divided by 1000; the 60 s window
        // allows for the test's own running time.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time.getLongValue("timestamp")) < 60);

        tap(host, R.id.layout_flip, 0);
        host.run(500);
        assertEquals(true, feeder(FeederApp.ONLINE, "flipped"));

        tap(host, R.id.layout_sdcard, 0);
        host.run(300);
        assertTrue(host.top() instanceof SdCardSettings);
    }

    @Test
    public void firmwareUpgradeWaitsUntilFeederIsBackOnline() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Activity settings = openSettings(host);
        tap(host, R.id.layout_firmware_upgrade, R.id.custom_btn_cancel);
        host.run(2000);
        // Even two seconds after a cancel, the edition is still 5.
        assertEquals(5, feeder(FeederApp.ONLINE, "edition"));

        tap(host, R.id.layout_firmware_upgrade, R.id.custom_btn_ok);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.feeder_setting_upgrading),
                ((TextView) loading.findViewById(R.id.loading_text)).getText().toString());
        // At 800 ms the feeder has gone offline but the loading dialog still shows. Only after a
        // further 1000 ms, once the feeder is back, does the dialog close with edition 6 and a
        // success toast.
        host.run(800);
        assertEquals(false, feeder(FeederApp.ONLINE, "online"));
        assertTrue(loading.isShowing());
        host.run(1000);
        assertFalse(loading.isShowing());
        assertEquals(6, feeder(FeederApp.ONLINE, "edition"));
        assertEquals(settings.getString(R.string.feeder_setting_upgrade_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesDeviceAndPetAndHomeMovesToNextThenToNone() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD, FeederApp.SMALL, FeederApp.SMALL_PWD);
        PetBean pet = new PetBean();
        pet.setDeviceId(FeederApp.ONLINE);
        pet.setNickName("Rex");
        // A pet bound to ONLINE is stored first so the delete can be checked to remove it too.
        PetDao.getInstance().insert(host.top(), pet);

        openSettings(host);
        tap(host, R.id.layout_delete, R.id.custom_btn_cancel);
        assertTrue(host.top() instanceof FeederSettingActivity);
        // Cancelling the delete leaves the screen open and both devices stored.
        assertEquals(2, DeviceDao.getInstance().getDeviceList(host.top()).size());

        tap(host, R.id.layout_delete, R.id.custom_btn_ok);
        host.run(500);
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(host.top().getString(R.string.global_error_operationDelete), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DeviceDao.getInstance().getDeviceList(host.top()).size());
        assertFalse(PetDao.isExist(host.top(), FeederApp.ONLINE));
        // With ONLINE gone, the current device moves to SMALL and the home toolbar title changes
        // with it.
        assertEquals(FeederApp.SMALL, DeviceDao.getInstance().getCurDevice(host.top()).getDeviceId());
        assertTrue(((TextView) host.top().findViewById(R.id.toolbar_title)).getText().toString().contains("6117"));

        openSettings(host);
        tap(host, R.id.layout_delete, R.id.custom_btn_ok);
        host.run(500);
        // Deleting the only remaining device empties the list, and the home switches to its
        // no-device layout.
        assertEquals(0, DeviceDao.getInstance().getDeviceList(RuntimeEnvironment.getApplication()).size());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.layout_no_device).getVisibility());
    }
}
