/*
 * Robolectric tests of the timed-feed list. Tasks are put on the online feeder through the app's
 * own sender, the list is opened from the home, and rows are checked after the first load,
 * pull-to-refresh, toggling one task's box and long-press deletion. Touches are built as raw
 * MotionEvents, so the pull-to-refresh frame and the row long-press go through real touch
 * dispatch. After a change, a pull reloads the list from the feeder, so the assertions check what
 * the feeder kept and not only what the rows showed.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.utils.XLinkHelperUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AutomaticFeedRecordActivityTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    /** Puts a task on the feeder through the app's sender. */
    static void seed(int id, int hour, int minute, int number, String clip) {
        // Tasks seeded before openList are on the feeder when the list first loads; tasks seeded
        // after it show only after a pull.
        XLinkHelperUtil.getInstance().sendAddAutoFeed(
                DeviceDao.getInstance().getCurDevice(RuntimeEnvironment.getApplication()),
                hour, minute, number, id, clip, 0);
    }

    /**
     * The 500 ms before the click lets the home settle, and the list screen then gets 1000 ms to
     * load the feeder's tasks before the RecyclerView is returned.
     */
    private RecyclerView openList() {
        host.run(500);
        host.top().findViewById(R.id.text_home_auto).performClick();
        host.run(1000);
        assertTrue(host.top() instanceof AutomaticFeedRecordActivity);
        return host.top().findViewById(R.id.lv_automatic_feed_list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads a task row's enable box, which uses the checkbox_play_sound id; row is a child index,
     * so only rows laid out on screen can be read.
     */
    private static boolean checked(RecyclerView rv, int row) {
        return ((CheckBox) rv.getChildAt(row).findViewById(R.id.checkbox_play_sound)).isChecked();
    }

    /**
     * Builds a single-pointer event at x 10 with no meta state, dispatches it straight to the view
     * and recycles it.
     */
    private void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down at y 10, then moves to 60 and 600 and lifts there: a 590-pixel downward drag, which is
     * enough for the frame to start refreshing.
     */
    private void pull(View frame) {
        touch(frame, MotionEvent.ACTION_DOWN, 10);
        touch(frame, MotionEvent.ACTION_MOVE, 60);
        touch(frame, MotionEvent.ACTION_MOVE, 600);
        touch(frame, MotionEvent.ACTION_UP, 600);
    }

    /**
     * Holds the press for the system long-press timeout plus 200 ms, so the long press fires
     * before the up; the 500 ms after it lets the confirm dialog appear.
     */
    private void longPress(View row) {
        touch(row, MotionEvent.ACTION_DOWN, 10);
        host.run(ViewConfiguration.getLongPressTimeout() + 200);
        touch(row, MotionEvent.ACTION_UP, 10);
        host.run(500);
    }

    @Test
    public void listShowsFeederTasksAndRefreshesOnPull() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        RecyclerView rv = openList();
        // With no tasks, the adapter shows a single row holding the empty tip.
        assertEquals(1, rv.getChildCount());
        assertEquals(host.top().getString(R.string.empty_no_feed_task), text(rv.getChildAt(0), R.id.text_empty_tip));

        // These are seeded after the list loaded, so they appear only after the pull below.
        seed(1, 7, 5, 3, "");
        seed(2, 21, 30, 2, "PF20481_1.wav");
        host.run(1000);
        PtrFrameLayout frame = host.top().findViewById(R.id.refreshView);
        pull(frame);
        // The refresh is in progress right after the drag and has finished 1000 ms later, with
        // both tasks listed.
        assertTrue(frame.isRefreshing());
        host.run(1000);
        assertFalse(frame.isRefreshing());
        assertEquals(2, rv.getChildCount());
        View first = rv.getChildAt(0);
        assertEquals("07:05", text(first, R.id.text_feed_time));
        assertEquals("3" + host.top().getString(R.string.public_fen), text(first, R.id.text_feed_count));
        // The second task carries a sound clip, so its row uses the sound icon.
        assertEquals(R.mipmap.icon_feed_auto_sound,
                shadowOf(rv.getChildAt(1).findViewById(R.id.iv_item_icon).getBackground()).getCreatedFromResId());
        assertTrue(checked(rv, 0));
    }

    @Test
    public void boxChangesOnlyItsOwnTask() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        seed(1, 7, 0, 3, "");
        seed(2, 12, 0, 2, "");
        seed(3, 18, 0, 1, "");
        RecyclerView rv = openList();
        assertEquals(3, rv.getChildCount());
        // Only the middle task is disabled; 3000 ms later the pull reloads from the feeder, and
        // only row 1 comes back unchecked.
        rv.getChildAt(1).findViewById(R.id.checkbox_play_sound).performClick();
        host.run(3000);
        pull(host.top().findViewById(R.id.refreshView));
        host.run(1000);
        assertTrue(checked(rv, 0));
        assertFalse(checked(rv, 1));
        assertTrue(checked(rv, 2));
    }

    @Test
    public void longPressDeletesOnConfirmAndCancelKeeps() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        seed(1, 7, 0, 3, "");
        seed(2, 12, 0, 2, "");
        RecyclerView rv = openList();
        // The first task is disabled: rebinding its row for the enabled one after the delete must not bring it back.
        rv.getChildAt(0).findViewById(R.id.checkbox_play_sound).performClick();
        host.run(1000);
        // Cancelling the first long press keeps both rows; confirming the second one deletes the
        // 07:00 task, so after the pull only the 12:00 task is left.
        longPress(rv.getChildAt(0));
        assertTrue(host.top() instanceof AutomaticFeedRecordActivity);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(host.top().getString(R.string.auto_food_delete_tip), text(d.getWindow().getDecorView(), R.id.custom_message));
        d.findViewById(R.id.custom_btn_cancel).performClick();
        host.run(1000);
        assertEquals(2, rv.getChildCount());

        longPress(rv.getChildAt(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_btn_ok).performClick();
        host.run(2000);
        pull(host.top().findViewById(R.id.refreshView));
        host.run(1000);
        assertEquals(1, rv.getChildCount());
        assertEquals("12:00", text(rv.getChildAt(0), R.id.text_feed_time));
    }

    @Test
    public void deletingTheNextTaskClearsItFromHomeTotals() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        seed(1, 7, 0, 3, "");
        RecyclerView rv = openList();
        // The only task is deleted; back on the home, the next-feeding count falls to 0 portions.
        longPress(rv.getChildAt(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_btn_ok).performClick();
        host.back(1000);
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("0" + host.top().getString(R.string.public_fen),
                text(host.top().getWindow().getDecorView(), R.id.text_next_feeding_count));
    }
}
