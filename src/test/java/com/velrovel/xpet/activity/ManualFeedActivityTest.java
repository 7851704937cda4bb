/*
 * Robolectric tests of the manual feeding screen, covering four things: the portion counter and
 * seek bar, the feed command and its results on the home, bowl alarm dialogs, and the timeout when
 * the feeder never replies. open launches with one feeder, stores the Host for tearDown and taps
 * the home's manual feed tile. click repeats a tap with a short run after each, and text reads a
 * TextView of the top activity.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.gateway.PetMachine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.ShadowCDK;

@RunWith(RobolectricTestRunner.class)
public class ManualFeedActivityTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Sets the host field as a side effect, which tearDown later closes.
     */
    private Activity open(String id, String pwd) {
        host = FeederApp.launchWith(id, pwd);
        host.top().findViewById(R.id.text_home_hand).performClick();
        host.run(500);
        assertTrue(host.top() instanceof ManualFeedActivity);
        return host.top();
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            host.top().findViewById(id).performClick();
            host.run(20);
        }
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void feedsChosenPortionsAndHomeTotalsFollow() {
        Activity a = open(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        click(R.id.iv_add, 2);
        // The counter starts at one portion, so two taps on add give 3.
        assertEquals("3" + a.getString(R.string.public_fen), text(R.id.tv_number));
        click(R.id.btn_ok, 1);
        host.run(1000);
        assertEquals(a.getString(R.string.hand_start_food_success), ShadowToast.getTextOfLatestToast());
        host.back(1000);
        // After going back, both the home's hand-feeding total and its last-feeding count show the
        // 3 portions.
        assertEquals("3" + a.getString(R.string.public_fen), text(R.id.text_total_hand_count));
        assertEquals("3" + a.getString(R.string.public_fen), text(R.id.text_last_feeding_count));
    }

    @Test
    public void portionsStayBetweenOneAndTwenty() {
        Activity a = open(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        SeekBar bar = a.findViewById(R.id.seekBar_size);
        // 22 taps try to go past the top; the count stops at 20 and the seek bar follows it.
        click(R.id.iv_add, 22);
        assertEquals("20" + a.getString(R.string.public_fen), text(R.id.tv_number));
        assertEquals(20, bar.getProgress());
        click(R.id.feed_less, 22);
        assertEquals("1" + a.getString(R.string.public_fen), text(R.id.tv_number));
        bar.setProgress(7);
        assertEquals("7" + a.getString(R.string.public_fen), text(R.id.tv_number));
        // Progress 0 is shown as 1, so neither the buttons nor the bar can choose fewer than one
        // portion.
        bar.setProgress(0);
        assertEquals("1" + a.getString(R.string.public_fen), text(R.id.tv_number));
    }

    private String latestDialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.custom_message)).getText().toString();
    }

    @Test
    public void bowlAlarmsShowTheirDialogsAndEndTheWait() {
        Activity a = open(FeederApp.SMALL, FeederApp.SMALL_PWD);
        click(R.id.iv_add, 3);
        click(R.id.btn_ok, 1);
        host.run(1000);
        // Feeding SMALL ends in the empty-food dialog instead of a success toast.
        assertEquals(a.getString(R.string.hand_start_empty_food), latestDialogMessage());
        // A report with full_alarm set is passed straight to PetMachine.dealAction, as if the
        // feeder named in the JSON had sent it. The dialog then switches to the full-food message.
        new PetMachine().dealAction("{\"msg_id\":1,\"msg_type\":\"report\",\"device_id\":\"PF36117\",\"device_type\":\"46\","
                + "\"devices\":[{\"device_id\":\"PF36117\",\"device_type\":\"46\",\"services\":{\"full_alarm\":1}}]}");
        host.run(100);
        assertEquals(a.getString(R.string.hand_start_full_food), latestDialogMessage());
        // Far beyond the wait, no fail toast appears, so the alarms ended the wait.
        host.run(151000);
        assertNotEquals(a.getString(R.string.hand_start_food_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noReplyShowsFailAfterTheWait() {
        Activity a = open(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        click(R.id.iv_add, 7);
        assertEquals("8" + a.getString(R.string.public_fen), text(R.id.tv_number));
        // Clearing ShadowCDK leaves the feed command with no answer.
        ShadowCDK.reset();
        click(R.id.btn_ok, 1);
        // At 160 s the fail toast has not yet appeared; 10 s later it has, so the wait ends
        // somewhere between 160 and 170 s.
        host.run(160000);
        assertNotEquals(a.getString(R.string.hand_start_food_fail), ShadowToast.getTextOfLatestToast());
        host.run(10000);
        assertEquals(a.getString(R.string.hand_start_food_fail), ShadowToast.getTextOfLatestToast());
    }
}
