/*
 * Robolectric tests of adding a feeder by typing its id and password. Each test launches the app
 * on one stored feeder through FeederApp, reaches the manual-input screen from the home by way of
 * the capture screen, submits the form, and then checks which activity is on top and what the
 * device DAO holds. A known online feeder is stored, made current and shown on the home. Bad or
 * duplicate input, or a cleared cloud-login flag, keeps the form open with a toast. A feeder that
 * is not online goes to Wi-Fi setup and is not stored. Each test assigns the host field, and
 * tearDown closes it.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.sharedpreferences.XPetSharedPreferences;
import com.velrovel.xpet.utils.XLinkHelperUtil;
import com.zxing.lib.activity.AddDeviceByCaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceByHandActivityTest {
    /**
     * Set by the first line of every test; tearDown would throw on a test that never assigned it.
     */
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    /** Home "add device", then the capture screen's "manual input". */
    private Activity openAddByHand() {
        host.top().findViewById(R.id.home_add_device).performClick();
        host.run(100);
        // Each hop asserts the top activity, so a broken navigation fails at the screen that was
        // not reached rather than later on a missing view.
        assertTrue(host.top() instanceof AddDeviceByCaptureActivity);
        host.top().findViewById(R.id.text_manual_input).performClick();
        host.run(100);
        assertTrue(host.top() instanceof AddDeviceByHandActivity);
        return host.top();
    }

    /**
     * Fills both fields and presses OK, then gives the add flow 2000 ms, which these tests count
     * on for the lookup to finish and any move to MainActivity or ConnectionWifiActivity to land;
     * callers read the toast or the top activity right after.
     */
    private void submit(String id, String pwd) {
        ((EditText) host.top().findViewById(R.id.edit_device_id)).setText(id);
        ((EditText) host.top().findViewById(R.id.edit_device_pwd)).setText(pwd);
        host.top().findViewById(R.id.btn_ok).performClick();
        host.run(2000);
    }

    private String homeText(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void knownOnlineFeederIsStoredMadeCurrentAndShown() {
        host = FeederApp.launchWith(FeederApp.SMALL, FeederApp.SMALL_PWD);
        // Two portions fed by hand on SMALL give it a nonzero hand total, so the 0 read at the end
        // shows the home switched to ONLINE's totals.
        XLinkHelperUtil.getInstance().sendManualFeed(DeviceDao.getInstance().getCurDevice(host.top()), 2);
        host.run(2000);
        openAddByHand();
        submit(FeederApp.ONLINE, FeederApp.ONLINE_PWD);

        assertTrue(host.top() instanceof MainActivity);
        DeviceBean cur = DeviceDao.getInstance().getCurDevice(host.top());
        assertEquals(FeederApp.ONLINE, cur.getDeviceId());
        assertEquals(FeederApp.ONLINE_PWD, cur.getDevicePwd());
        // SMALL from the launch plus ONLINE added here makes 2 stored devices.
        assertEquals(2, DeviceDao.getInstance().getDeviceList(host.top()).size());
        assertEquals(host.top().getString(R.string.home_pet_device) + "[0481]", homeText(R.id.toolbar_title));
        assertEquals(host.top().getString(R.string.public_device_online), homeText(R.id.text_device_status));
        // ONLINE's own totals, not SMALL's 2 portions.
        assertEquals("0" + host.top().getString(R.string.public_fen), homeText(R.id.text_total_hand_count));
    }

    @Test
    public void inputIsCheckedBeforeSubscribing() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Activity screen = openAddByHand();
        submit("", FeederApp.SMALL_PWD);
        assertEquals(screen.getString(R.string.device_id_cannot_null), ShadowToast.getTextOfLatestToast());
        // SMALL paired with 65432 is refused, and the toast shown is the device_add_pwd_empty
        // text.
        submit(FeederApp.SMALL, "65432");
        assertEquals(screen.getString(R.string.device_add_pwd_empty), ShadowToast.getTextOfLatestToast());
        // ONLINE is already stored from the launch, so adding it again is refused as a duplicate.
        submit(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        assertEquals(screen.getString(R.string.device_has_exist), ShadowToast.getTextOfLatestToast());
        // Clearing is_login_xcloud makes a new feeder with the right password fail at the
        // cloud-login check instead of being added.
        XPetSharedPreferences.putBoolean(screen, 0, "is_login_xcloud", false);
        submit(FeederApp.SMALL, FeederApp.SMALL_PWD);
        assertEquals(screen.getString(R.string.xcloud_login_fail), ShadowToast.getTextOfLatestToast());

        // None of the four refused attempts left the form or stored a device, so the launch feeder
        // is still the only one.
        assertEquals(screen, host.top());
        assertEquals(1, DeviceDao.getInstance().getDeviceList(screen).size());
    }

    @Test
    public void offlineOrUnknownFeederGoesToWifiProvisioning() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        openAddByHand();
        // WAITING's details are accepted, but the feeder is handed to Wi-Fi setup in the
        // deviceBean extra instead of being stored.
        submit(FeederApp.WAITING, FeederApp.WAITING_PWD);
        assertTrue(host.top() instanceof ConnectionWifiActivity);
        DeviceBean bean = host.top().getIntent().getParcelableExtra("deviceBean");
        assertEquals(FeederApp.WAITING, bean.getDeviceId());
        assertFalse(DeviceDao.getInstance().isExist(host.top(), FeederApp.WAITING));

        host.back(100);
        openAddByHand();
        // An id the app has no answer for also goes to Wi-Fi setup, and the id is used as the
        // device name.
        submit("PF99999", "123456");
        assertTrue(host.top() instanceof ConnectionWifiActivity);
        bean = host.top().getIntent().getParcelableExtra("deviceBean");
        assertEquals("PF99999", bean.getDeviceName());

        // The other feeders' answers leave the home's current feeder as it was.
        host.back(100);
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(host.top().getString(R.string.public_device_online), homeText(R.id.text_device_status));
        assertEquals(1, DeviceDao.getInstance().getCurDevice(host.top()).getOnlineStatus());
    }
}
