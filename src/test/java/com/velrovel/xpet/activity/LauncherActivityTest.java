package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startWithoutDeviceShowsHomeWithAddDevice() {
        host = Host.launch(6000);
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.layout_no_device).getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.layout_has_device).getVisibility());
        for (int tile : new int[] {R.id.text_home_auto, R.id.text_home_hand, R.id.text_home_info,
                R.id.text_home_record, R.id.text_home_set, R.id.text_home_video}) {
            ShadowToast.reset();
            host.top().findViewById(tile).performClick();
            host.run(100);
            assertEquals(host.top().getString(R.string.home_please_add_device), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void startWithFeederShowsItOnline() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        TextView status = host.top().findViewById(R.id.text_device_status);
        assertEquals(host.top().getString(R.string.public_device_online), status.getText().toString());
    }
}
