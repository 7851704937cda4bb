/*
 * Robolectric tests of the password change screen, reached through the feeder settings.
 * openModifyPassword reuses FeederSettingActivityTest's openSettings and tap. submit fills both
 * fields, taps OK and returns the latest toast. One test checks that a correct change closes the
 * screen, is saved for the current device and still lets the home reconnect. The other checks that
 * bad input is refused without changing anything.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.db.DeviceDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    private Activity openModifyPassword() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        FeederSettingActivityTest.openSettings(host);
        // 0 because this row opens its screen directly, with no confirmation dialog.
        FeederSettingActivityTest.tap(host, R.id.layout_modify_password, 0);
        host.run(300);
        assertTrue(host.top() instanceof ModifyPasswordActivity);
        return host.top();
    }

    /** Types both passwords, taps OK and returns the toast shown. */
    private String submit(Activity screen, String oldPwd, String newPwd) {
        ((EditText) screen.findViewById(R.id.edit_password_old)).setText(oldPwd);
        ((EditText) screen.findViewById(R.id.edit_password_new)).setText(newPwd);
        screen.findViewById(R.id.btn_ok).performClick();
        host.run(500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rightOldPasswordChangesItOnFeederAndForLaterSubscribes() {
        Activity screen = openModifyPassword();
        assertEquals(screen.getString(R.string.chance_pass_success), submit(screen, FeederApp.ONLINE_PWD, "abcdef"));
        // Either state shows the screen closed itself after the success toast.
        assertTrue(screen.isFinishing() || screen.isDestroyed());
        // The new password is stored on the current device, which is still ONLINE.
        assertEquals("abcdef", DeviceDao.getInstance().getCurDevice(screen).getDevicePwd());
        assertEquals(FeederApp.ONLINE, DeviceDao.getInstance().getCurDevice(screen).getDeviceId());

        host.back(300);
        assertTrue(host.top() instanceof MainActivity);
        SwipeRefreshLayout refresh = host.top().findViewById(R.id.lay_refresh);
        // The home's refresh listener is read from SwipeRefreshLayout's private field mListener
        // and called directly, standing in for a pull-down gesture. The device must then show
        // online again, now using the new password.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        host.run(1000);
        assertEquals(host.top().getString(R.string.public_device_online),
                ((TextView) host.top().findViewById(R.id.text_device_status)).getText().toString());
    }

    @Test
    public void refusesEmptyOldShortNewAndWrongOldPassword() {
        Activity screen = openModifyPassword();
        // The three refusals, in order, are an empty old password, a five-character new password
        // (too short) and a wrong old password. Each returns its own toast.
        assertEquals(screen.getString(R.string.chance_pass_old_error), submit(screen, "", "abcdef"));
        assertEquals(screen.getString(R.string.chance_pass_tooShort), submit(screen, FeederApp.ONLINE_PWD, "abcde"));
        assertEquals(screen.getString(R.string.chance_pass_oldPassword_error), submit(screen, "000000", "abcdef"));
        assertTrue(host.top() == screen);
        // None of the refusals closed the screen or changed the stored password.
        assertEquals(FeederApp.ONLINE_PWD, DeviceDao.getInstance().getCurDevice(screen).getDevicePwd());
    }
}
