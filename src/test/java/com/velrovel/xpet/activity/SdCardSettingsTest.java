/*
 * Drives the SD card settings screen of an online feeder through its UI under Robolectric. It
 * opens the screen from the feeder settings and checks the capacity and video settings shown, then
 * turns recording off and shortens the clip length. It reopens the screen to see that those values
 * were kept, and empties the card. Each step is followed by host.run so that posted work and the
 * feeder's replies land before the asserts.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.format.Formatter;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SdCardSettingsTest {
    /**
     * Set by the test itself and closed in tearDown.
     */
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Must be called while the feeder settings screen is on top, because the cast fails otherwise;
     * the 500 ms let the new activity start.
     */
    private SdCardSettings open() {
        host.top().findViewById(R.id.layout_sdcard).performClick();
        host.run(500);
        return (SdCardSettings) host.top();
    }

    private static String text(SdCardSettings s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /**
     * Builds the expected text with the platform's own formatter, so the units and locale match
     * the screen; for example, 30436 MB becomes 30436 × 1048576 bytes before formatting.
     */
    private static String mb(long mb) {
        return Formatter.formatFileSize(RuntimeEnvironment.getApplication(), mb * 1024 * 1024);
    }

    @Test
    public void showsTheCardAndSendsItsSettings() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        // The home "set" tap leads to the feeder settings, where the card row lives.
        host.top().findViewById(R.id.text_home_set).performClick();
        host.run(500);
        SdCardSettings s = open();
        assertEquals(mb(30436), text(s, R.id.tv_sdcard_total));
        // Before the card is emptied, one MB less than the total remains; after emptying, the
        // remaining space equals the full total.
        assertEquals(mb(30436 - 1), text(s, R.id.tv_sdcard_remain));
        assertTrue(((Switch) s.findViewById(R.id.sc_video_enable)).isChecked());
        assertEquals("10 min", text(s, R.id.tv_video_duration));

        s.findViewById(R.id.sc_video_enable).performClick();
        host.run(500);
        // The length picker is a PopupWindow, so it is found through the application shadow;
        // pressing OK without moving it turns 10 min into 5 min.
        s.findViewById(R.id.lay_video_duration).performClick();
        host.run(100);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.text_ok).performClick();
        assertEquals("5 min", text(s, R.id.tv_video_duration));
        host.run(500);
        // Leaving and reopening the screen proves that both values were kept and not only drawn.
        host.back(100);

        s = open();
        assertFalse(((Switch) s.findViewById(R.id.sc_video_enable)).isChecked());
        assertEquals("5 min", text(s, R.id.tv_video_duration));
        s.findViewById(R.id.lay_empty_sdcard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_btn_ok).performClick();
        assertEquals(s.getString(R.string.opt_success), ShadowToast.getTextOfLatestToast());
        host.run(500);
        // Emptying the card closes the screen, so the feeder settings are on top again for open().
        assertTrue(host.top() instanceof FeederSettingActivity);
        s = open();
        assertEquals(mb(30436), text(s, R.id.tv_sdcard_remain));
    }
}
