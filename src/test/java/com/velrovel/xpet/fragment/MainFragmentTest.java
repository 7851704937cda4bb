/*
 * Robolectric tests of the home screen that FeederApp.launchWith brings up: the toolbar title,
 * online status, pet name and the day's feeding totals of the current feeder. Tests send feed
 * commands through XLinkHelperUtil as the feed screens would, then run the host 2 s so the
 * feeder's replies reach home and update its views. DeviceDao holds which feeder is current and
 * its stored status, which tests change directly or through the title popup and the settings
 * delete. tearDown closes the host, which each test assigns.
 */
package com.velrovel.xpet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.activity.FeederSettingActivityTest;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.sharedpreferences.XPetSharedPreferences;
import com.velrovel.xpet.utils.XLinkHelperUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Locale;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    private String text(int id) {
        // Reads the text of a view on the top activity.
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsCurrentFeederAndTodaysTotals() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Activity home = host.top();
        // Login leaves the is_login_xcloud flag set in the app's shared preferences.
        assertTrue(XPetSharedPreferences.getBoolean(home, 0, "is_login_xcloud", false));
        assertEquals("PF20481[0481]", text(R.id.toolbar_title));
        assertEquals(home.getString(R.string.public_device_online), text(R.id.text_device_status));
        assertEquals(home.getString(R.string.home_pet_default_name), text(R.id.text_pet_name));
        // The stored device is marked online (1) once home has connected.
        assertEquals(1, DeviceDao.getInstance().getCurDevice(home).getOnlineStatus());

        // The feed screens send these; the feeder's reports make the home ask feeding_count again.
        DeviceBean bean = DeviceDao.getInstance().getCurDevice(home);
        // Two hours ahead, wrapping past midnight with % 24 (23 becomes 1), so the schedule has
        // not fired yet and the auto total stays 0.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        // The schedule at hour:30 with 4 portions becomes the next feeding; the manual feed of 3
        // sets both the hand total and the last feeding.
        XLinkHelperUtil.getInstance().sendAddAutoFeed(bean, hour, 30, 4, 1, "", 0);
        XLinkHelperUtil.getInstance().sendManualFeed(bean, 3);
        host.run(2000);
        String fen = home.getString(R.string.public_fen);
        assertEquals("0" + fen, text(R.id.text_total_auto_count));
        assertEquals("3" + fen, text(R.id.text_total_hand_count));
        assertEquals("3" + fen, text(R.id.text_last_feeding_count));
        assertEquals("4" + fen, text(R.id.text_next_feeding_count));
        assertEquals(String.format(Locale.US, "%02d:30", hour), text(R.id.text_next_feeding_time));
    }

    @Test
    public void pullToRefreshRereadsDatabaseAndSubscribesAgain() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Activity home = host.top();
        DeviceBean stored = DeviceDao.getInstance().getCurDevice(home);
        // The stored name and status are changed behind home's back, so only a reread shows them.
        stored.setDeviceName("Kitchen");
        stored.setOnlineStatus(0);
        DeviceDao.getInstance().update(home, stored);

        SwipeRefreshLayout refresh = home.findViewById(R.id.lay_refresh);
        // The private refresh listener is called directly, as a pull gesture would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        host.run(2000);
        // The title must take the new name from the database, and the subscribe must set the
        // feeder online again.
        assertEquals("Kitchen[0481]", text(R.id.toolbar_title));
        assertEquals(home.getString(R.string.public_device_online), text(R.id.text_device_status));
        assertEquals(1, DeviceDao.getInstance().getCurDevice(home).getOnlineStatus());
    }

    @Test
    public void titlePopupSwitchesCurrentDevice() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD, FeederApp.SMALL, FeederApp.SMALL_PWD);
        Activity home = host.top();
        home.findViewById(R.id.toolbar_title).performClick();
        host.run(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        // Both feeders are listed; the current one is first, in pink, and the other in the select
        // colour.
        assertEquals(2, list.getChildCount());
        TextView first = list.getChildAt(0).findViewById(R.id.text_device_name);
        TextView second = list.getChildAt(1).findViewById(R.id.text_device_name);
        assertEquals("PF20481[0481]", first.getText().toString());
        assertEquals(home.getResources().getColor(R.color.pink), first.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.item_text_select), second.getCurrentTextColor());
        // The last row's divider is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.view_divider).getVisibility());

        // Tapping the second row must close the popup and make SMALL current.
        list.getChildAt(1).findViewById(R.id.layout_device_item).performClick();
        host.run(2000);
        assertTrue(!popup.isShowing());
        assertEquals(FeederApp.SMALL, DeviceDao.getInstance().getCurDevice(home).getDeviceId());
        assertEquals("PF36117[6117]", text(R.id.toolbar_title));
        // SMALL was stored offline: only its subscribe makes it online.
        assertEquals(home.getString(R.string.public_device_online), text(R.id.text_device_status));
        assertEquals(1, DeviceDao.getInstance().getCurDevice(home).getOnlineStatus());
    }

    @Test
    public void homeShowsNoTotalsOfAnotherFeederAfterSwitchOrDelete() {
        // SMALL is stored with password 000000.
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD, FeederApp.SMALL, "000000");
        Activity home = host.top();
        String fen = home.getString(R.string.public_fen);
        DeviceBean bean = DeviceDao.getInstance().getCurDevice(home);
        XLinkHelperUtil.getInstance().sendManualFeed(bean, 3);
        XLinkHelperUtil.getInstance().sendAddAutoFeed(bean, 7, 30, 4, 1, "", 0);
        host.run(2000);
        // The added schedule sets the next feeding time; deleting schedule 1 resets it to --.
        assertEquals("07:30", text(R.id.text_next_feeding_time));
        XLinkHelperUtil.getInstance().sendDeleteAutoFeed(bean, 1);
        host.run(2000);
        assertEquals("--", text(R.id.text_next_feeding_time));

        // SMALL is stored with a wrong password: none of its totals arrive, and ONLINE's are not shown.
        home.findViewById(R.id.toolbar_title).performClick();
        host.run(100);
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycler_view);
        list.getChildAt(1).findViewById(R.id.layout_device_item).performClick();
        host.run(2000);
        // After switching, home shows the password error and no hand total.
        assertEquals(home.getString(R.string.public_device_passError), text(R.id.text_device_status));
        assertEquals("--", text(R.id.text_total_hand_count));

        // Deleting SMALL makes ONLINE current again, subscribed, with its own totals.
        FeederSettingActivityTest.openSettings(host);
        FeederSettingActivityTest.tap(host, R.id.layout_delete, R.id.custom_btn_ok);
        host.run(2000);
        // The same home activity is on top again.
        assertEquals(home, host.top());
        assertEquals(home.getString(R.string.public_device_online), text(R.id.text_device_status));
        assertEquals("3" + fen, text(R.id.text_total_hand_count));
    }
}
