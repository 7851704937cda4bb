/*
 * Robolectric tests of the automatic-feed editor, driven through the app's own screens. Each test
 * launches the app with one online feeder through FeederApp, opens the task list from the home
 * screen, and works in AddAutomaticFeedActivity. The tests then check list rows, toasts, dialogs
 * and the feeder's stored tasks. After each action host.run is called before anything is checked.
 * Tasks are seeded with seed and sendAddAutoFeed, and pick sets the popup wheels directly before
 * pressing OK.
 */
package com.velrovel.xpet.activity;

import static com.velrovel.xpet.activity.AutomaticFeedRecordActivityTest.seed;
import static com.velrovel.xpet.activity.FeederSettingActivityTest.feeder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.alibaba.fastjson.JSONObject;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.sharedpreferences.XPetSharedPreferences;
import com.velrovel.xpet.utils.XLinkHelperUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AddAutomaticFeedActivityTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Every click is followed by host.run(500) before the caller looks at the screen.
     */
    private void click(int id) {
        host.top().findViewById(id).performClick();
        host.run(500);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /**
     * The list stays referenced after the editor opens on top of it, so tests read its rows again
     * once the editor closes.
     */
    private RecyclerView openList() {
        click(R.id.text_home_auto);
        assertTrue(host.top() instanceof AutomaticFeedRecordActivity);
        return host.top().findViewById(R.id.lv_automatic_feed_list);
    }

    /** Opens a wheel popup, lets each of its wheels settle on the given item (-1: leave it) and presses OK. */
    private void pick(int row, int... items) {
        click(row);
        // The wheel popup is found as the application's latest popup window.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View wheel = content.findViewById(R.id.wheel);
        // The wheel view may be a group holding one wheel per value, or a single wheel. Item i
        // goes to child i. Example: pick(R.id.rl_feed_time, 19, 45) sets the hour wheel to index
        // 19 and the minute wheel to index 45. With no items, OK takes the wheels as they opened.
        for (int i = 0; i < items.length; i++) {
            if (items[i] >= 0) {
                ((AbstractWheelPicker) (wheel instanceof ViewGroup ? ((ViewGroup) wheel).getChildAt(i) : wheel))
                        .setItemIndex(items[i]);
            }
        }
        content.findViewById(R.id.text_ok).performClick();
        host.run(200);
    }

    private static String rowText(RecyclerView rv, int row, int id) {
        // getChildAt counts laid-out children, so row 0 is the first row shown.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Uploads a 64-byte clip named PF20481_1.wav. Its display name "Bell" is stored under the key
     * made of the device id, "_" and the file name. The test then picks each value, attaches the
     * clip and saves.
     */
    @Test
    public void addsTaskWithPickedValuesAndClip() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        int file = XLinkHelperUtil.openFile(FeederApp.ONLINE, "PF20481_1.wav");
        XLinkHelperUtil.getInstance().uploadSoundFile(file, new byte[64], 64);
        XLinkHelperUtil.getInstance().closeFile(file);
        XPetSharedPreferences.putString(RuntimeEnvironment.getApplication(), 2, "PF20481_PF20481_1.wav", "Bell");
        RecyclerView rv = openList();
        click(R.id.rl_add_feed);
        Activity add = host.top();
        pick(R.id.rl_feed_time, 19, 45);
        assertEquals("19:45", text(R.id.text_feed_time));
        // Feed-count index 11 shows 12 portions, because that wheel starts at 1; the play-count
        // wheel below likewise shows 3 for index 2.
        pick(R.id.rl_feed_nb, 11);
        assertEquals("12" + add.getString(R.string.public_fen), text(R.id.text_feed_count));
        pick(R.id.rl_feed_playcount, 2);
        assertEquals("3" + add.getString(R.string.video_playcount_unit), text(R.id.text_play_count));
        click(R.id.rl_feed_recording);
        RecyclerView clips = host.top().findViewById(R.id.recycler_view);
        clips.getChildAt(0).performClick();
        host.run(500);
        // The toolbar subtitle confirms the chosen clip and returns to the same editor instance.
        click(R.id.toolbar_subtitle);
        assertEquals(add, host.top());
        assertEquals("Bell", text(R.id.text_sound_name));
        click(R.id.btn_feed);
        host.run(1000);
        assertEquals(add.getString(R.string.auto_feed_food_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rv.getChildCount());
        assertEquals("19:45", rowText(rv, 0, R.id.text_feed_time));
        // A saved task with a clip is shown with the sound icon.
        assertEquals(R.mipmap.icon_feed_auto_sound,
                shadowOf(rv.getChildAt(0).findViewById(R.id.iv_item_icon).getBackground()).getCreatedFromResId());
    }

    /**
     * Opening an existing task fills the editor with that task's values, and saving replaces it
     * rather than adding a new one.
     */
    @Test
    public void editOpensWithTaskValuesAndSavesThatTask() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        seed(1, 6, 15, 1, "");
        seed(2, 9, 0, 4, "");
        RecyclerView rv = openList();
        rv.getChildAt(0).performClick();
        host.run(500);
        assertTrue(host.top() instanceof AddAutomaticFeedActivity);
        assertEquals(host.top().getString(R.string.auto_save_task), text(R.id.btn_feed));
        assertEquals("06:15", text(R.id.text_feed_time));
        assertTrue(text(R.id.text_feed_count).startsWith("1"));
        // Pressing OK without moving the wheel keeps the count at 1.
        pick(R.id.rl_feed_nb);
        assertEquals("1" + host.top().getString(R.string.public_fen), text(R.id.text_feed_count));
        // -1 leaves the hour wheel at 06, so only the minutes change, to 06:45.
        pick(R.id.rl_feed_time, -1, 45);
        assertEquals("06:45", text(R.id.text_feed_time));
        click(R.id.btn_feed);
        host.run(1000);
        // Still two rows: the save replaced the 06:15 task instead of adding a third.
        assertEquals(2, rv.getChildCount());
        assertEquals("06:45", rowText(rv, 0, R.id.text_feed_time));
        assertEquals("1" + host.top().getString(R.string.public_fen), rowText(rv, 0, R.id.text_feed_count));
    }

    @Test
    public void newTaskTakesLowestFreeIdAndTwelveIsTheLimit() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        seed(1, 1, 0, 1, "");
        seed(2, 2, 0, 1, "");
        seed(4, 4, 0, 1, "");
        RecyclerView rv = openList();
        click(R.id.rl_add_feed);
        // Saving with nothing picked stores the editor's default time, 08:00.
        click(R.id.btn_feed);
        host.run(1000);
        // The feeder lists its tasks by timing_id: the new 08:00 task took id 3.
        assertEquals("08:00", rowText(rv, 2, R.id.text_feed_time));

        for (int id = 5; id <= 12; id++) {
            seed(id, id, 0, 1, "");
        }
        // Gives the seeded tasks time to reach the list before the count is checked.
        host.run(1000);
        assertEquals(12, rv.getAdapter().getItemCount());
        click(R.id.rl_add_feed);
        click(R.id.btn_feed);
        // The save was refused, so the editor stays on top and shows the limit dialog.
        assertTrue(host.top() instanceof AddAutomaticFeedActivity);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(host.top().getString(R.string.auto_feed_count_no_more_then_tip),
                ((TextView) d.findViewById(R.id.custom_message)).getText().toString());
    }

    @Test
    public void taskForThisMinuteFeedsAndHomeTotalsFollow() throws InterruptedException {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Calendar now = Calendar.getInstance();
        // Near the end of a minute, this waits until just after the next minute begins. Example:
        // at second 55 it sleeps (61 − 55) × 1000 = 6000 ms, landing on second 1, so the minute
        // cannot roll over before the task is saved.
        if (now.get(Calendar.SECOND) >= 50) {
            Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
            now = Calendar.getInstance();
        }
        String hhmm = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        openList();
        click(R.id.rl_add_feed);
        // Hour and minute indexes equal their values, so the task is set for this minute; count
        // index 3 gives 4 portions.
        pick(R.id.rl_feed_time, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        pick(R.id.rl_feed_nb, 3);
        click(R.id.btn_feed);
        String fed = host.top().getString(R.string.hand_start_food_success);
        // Polls for up to 100 runs of 500 ms until the feeder reports the feed.
        for (int i = 0; i < 100 && !fed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.run(500);
        }
        assertEquals(fed, ShadowToast.getTextOfLatestToast());
        // Back on the home screen, the auto total and the next feeding time reflect the task that
        // just fed.
        host.back(1000);
        String four = "4" + host.top().getString(R.string.public_fen);
        assertEquals(four, text(R.id.text_total_auto_count));
        assertEquals(hhmm, text(R.id.text_next_feeding_time));
    }

    @Test
    public void editKeepsThePlayCountAndItsWheelStartsAtOne() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        // Puts task 1 on the feeder with a play count of 3, bypassing the editor.
        XLinkHelperUtil.getInstance().sendAddAutoFeed(
                DeviceDao.getInstance().getCurDevice(RuntimeEnvironment.getApplication()), 6, 15, 2, 1, "", 3);
        RecyclerView rv = openList();
        rv.getChildAt(0).performClick();
        host.run(500);
        // Saving without touching the play-count wheel must keep the stored count of 3.
        click(R.id.btn_feed);
        host.run(1000);
        Map<Integer, JSONObject> tasks = (Map<Integer, JSONObject>) feeder(FeederApp.ONLINE, "tasks");
        assertEquals(3, tasks.get(1).getIntValue("play_time"));

        // OK on the play-count wheel as it opens takes the first count it shows.
        rv.getChildAt(0).performClick();
        host.run(500);
        // The wheel opens on its first item, so OK sets the play count to 1.
        pick(R.id.rl_feed_playcount);
        assertEquals("1" + host.top().getString(R.string.video_playcount_unit), text(R.id.text_play_count));
        click(R.id.btn_feed);
        host.run(1000);
        assertEquals(1, tasks.get(1).getIntValue("play_time"));
    }
}
