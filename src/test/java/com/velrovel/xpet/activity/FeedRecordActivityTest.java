/*
 * Robolectric tests of the feed history screen. Records are made on the online feeder by hand
 * feeds and, in one test, by a timed task that fires on the wall clock; the history is then opened
 * from the home. The tests check the first page of 10, loading the next page by scrolling, the row
 * texts for each kind of feed, and selection mode with delete, select-all and cancel. They also
 * check that load-more ends, rather than staying in progress, when nothing older is left or when
 * every row was deleted.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.utils.XLinkHelperUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class FeedRecordActivityTest {
    private Host host;
    /**
     * Reassigned by openHistory on each open, so after a reopen it points at the new screen's
     * list.
     */
    private RecyclerView rv;

    @After
    public void tearDown() {
        host.close();
    }

    /** Starts the app on the online feeder; returns it as the app stores it. */
    private DeviceBean launch() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        return DeviceDao.getInstance().getCurDevice(RuntimeEnvironment.getApplication());
    }

    /** Feeds by hand through the app. */
    private void feed(DeviceBean dev, int times, int portions) {
        // Each send is a separate hand feed, so the loop leaves one record per send; the 300 ms
        // after it lets the results reach the home.
        for (int i = 0; i < times; i++) {
            XLinkHelperUtil.getInstance().sendManualFeed(dev, portions);
        }
        host.run(300);
    }

    /**
     * Opens the history from the home and gives the first page 800 ms to load before the list is
     * captured.
     */
    private Activity openHistory() {
        host.top().findViewById(R.id.text_home_record).performClick();
        host.run(800);
        rv = host.top().findViewById(R.id.recycler_view);
        return host.top();
    }

    /**
     * Looks the row up by adapter position, which gives null for a row that is not laid out, so
     * callers scroll to a row before reading it.
     */
    private String text(int row, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * A long press enters selection mode; a plain click in selection mode toggles the row; the 50
     * ms after lets the toolbar and counter update.
     */
    private void tap(int row, boolean longPress) {
        View item = rv.findViewHolderForAdapterPosition(row).itemView;
        if (longPress) {
            item.performLongClick();
        } else {
            item.performClick();
        }
        host.run(50);
    }

    private int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void historyPagesTellsKindsAndDeletesSelected() throws Exception {
        DeviceBean dev = launch();
        // A timed task for this minute feeds 1 portion on the feeder's next tick (wall clock).
        while (Calendar.getInstance().get(Calendar.SECOND) > 57) {
            Thread.sleep(200);
        }
        Calendar now = Calendar.getInstance();
        XLinkHelperUtil.getInstance().sendAddAutoFeed(dev, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 1, 1, "", 0);
        TextView autoTotal = host.top().findViewById(R.id.text_total_auto_count);
        // Polls the wall clock and the scheduler together, up to 30 rounds of 100 ms, until the
        // timed total starts with 1 and a space; it goes on even if that never happens.
        for (int i = 0; i < 30 && !autoTotal.getText().toString().startsWith("1 "); i++) {
            Thread.sleep(100);
            host.run(100);
        }
        // Then 11 by hand of 20 from the 199 left: 9 fed, the last 2 find the hopper empty.
        feed(dev, 11, 20);
        Activity a = openHistory();

        // The first page holds 10 records, newest first: row 0 is an empty-hopper feed and row 2
        // is a normal 20-portion feed.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.home_device_hand), text(0, R.id.text_record_type));
        assertEquals("(" + a.getString(R.string.hand_start_empty_food) + ")", text(0, R.id.text_record_description));
        assertEquals("", text(2, R.id.text_record_description));
        assertEquals("20" + a.getString(R.string.public_fen), text(2, R.id.text_record_count));
        // Scrolling to the end loads the next page: 11 hand records plus the timed one make 12; a
        // second scroll adds nothing, and the oldest row, 11, is the timed feed.
        rv.scrollBy(0, 100000);
        host.run(800);
        assertEquals(12, rv.getAdapter().getItemCount());
        rv.scrollBy(0, 100000);
        host.run(300);
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.home_device_auto), text(11, R.id.text_record_type));

        rv.scrollToPosition(0);
        host.run(100);
        // The long press only enters selection mode: the taps on rows 0 and 1 then give a count of
        // 2, where a row already selected by the press would give 1.
        tap(0, true);
        assertEquals(View.GONE, visibility(a, R.id.home_back));
        assertEquals(View.VISIBLE, visibility(a, R.id.lay_del));
        assertEquals(View.VISIBLE, visibility(a, R.id.toolbar_cancel));
        tap(0, false);
        tap(1, false);
        assertEquals(String.format(a.getString(R.string.del_count), 2), ((TextView) a.findViewById(R.id.tv_del_count)).getText());
        // Deleting the 2 selected rows leaves 10 of the 12 and ends selection mode.
        a.findViewById(R.id.lay_del).performClick();
        host.run(300);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(a, R.id.lay_del));
        assertEquals(View.VISIBLE, visibility(a, R.id.home_back));

        // The edit icon enters selection too; select all, then cancel keeps every row.
        a.findViewById(R.id.toolbar_edit_img).performClick();
        host.run(50);
        assertEquals(View.VISIBLE, visibility(a, R.id.lay_del));
        a.findViewById(R.id.toolbar_select_all_text).performClick();
        host.run(50);
        assertEquals(String.format(a.getString(R.string.del_count), 10), ((TextView) a.findViewById(R.id.tv_del_count)).getText());
        a.findViewById(R.id.toolbar_cancel).performClick();
        host.run(50);
        assertEquals(View.GONE, visibility(a, R.id.lay_del));
        assertEquals(View.VISIBLE, visibility(a, R.id.home_back));
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_record_count).getVisibility());
        assertEquals(10, rv.getAdapter().getItemCount());

        // The feeder no longer has the two deleted records.
        host.back(300);
        // Reopening reloads from the feeder, so the rows show what it kept and not just the
        // adapter's old state.
        openHistory();
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("", text(0, R.id.text_record_description));
    }

    @Test
    public void loadMoreEndsAtTheOldestRecord() {
        // 10 records fill the first page exactly, so the load-more that follows finds nothing
        // older.
        feed(launch(), 10, 1);
        Activity a = openHistory();
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.scrollBy(0, 100000);
        host.run(500);
        assertEquals(10, rv.getAdapter().getItemCount());
        // isLoadingMore is read by reflection on the refresh frame; false means the load-more
        // finished instead of staying in progress.
        assertFalse((Boolean) ReflectionHelpers.callInstanceMethod(a.findViewById(R.id.refreshView), "isLoadingMore"));
    }

    @Test
    public void loadMoreAfterDeletingEveryRowEndsQuietly() {
        // 12 feeds leave 2 records beyond the first page of 10.
        feed(launch(), 12, 1);
        Activity a = openHistory();
        assertEquals(10, rv.getAdapter().getItemCount());
        // Edit, select all, then delete empty the first page while the 2 older records stay on the
        // feeder.
        for (int id : new int[]{R.id.toolbar_edit_img, R.id.toolbar_select_all_text, R.id.lay_del}) {
            a.findViewById(id).performClick();
            host.run(100);
        }
        // An upward drag on the emptied list asks for more.
        View frame = a.findViewById(R.id.refreshView);
        // Down at y 300, a move to 50, then up: a 250-pixel upward drag on the emptied frame.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), step[0], 10, step[1], 0);
            frame.dispatchTouchEvent(e);
            e.recycle();
        }
        host.run(300);
        // The screen stays on top, and the load-more ends instead of staying in progress.
        assertEquals(a, host.top());
        assertFalse((Boolean) ReflectionHelpers.callInstanceMethod(frame, "isLoadingMore"));
    }
}
