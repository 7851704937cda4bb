/*
 * Tests the SD card recordings list of the online feeder. It covers paging, changing the day
 * through the calendar picker, downloading recordings to one file each, deleting, and the cases
 * where a download cannot start or an empty day offers no menu. The list loads 20 rows first, 25
 * after scrolling to the end, and no more after a second scroll. Rows are read after a forced
 * layout so their view holders exist, and openList is shared with the playback test.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.utils.FileUtil;
import com.welroLix.util.HkLinkHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class TFVideoListActivityTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
        // Releases the HkLinkHelper singleton so that no state carries over into the next test.
        HkLinkHelper.getInstance().releaseResources();
    }

    /** From the home screen: video, then its playback button. */
    static Host openList() {
        // Taps video on the home screen, then playback; the 1000 ms let the first page load.
        Host host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        host.top().findViewById(R.id.text_home_video).performClick();
        host.run(100);
        host.top().findViewById(R.id.iv_playback).performClick();
        host.run(1000);
        return host;
    }

    /**
     * Measures and lays out the list exactly at its present bounds, so a pending scrollToPosition
     * is applied before a view holder is looked up.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        layout(rv);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth first for the calendar's DayView, matched by class name and by
     * a reflective getDate call, and returns null if that day is not on screen.
     */
    private static View dayView(View v, CalendarDay day) {
        if (v.getClass().getSimpleName().equals("DayView")
                && day.equals(ReflectionHelpers.callInstanceMethod(v, "getDate"))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = dayView(((ViewGroup) v).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Swipes the calendar to the day's month and taps the day. */
    private void pick(MaterialCalendarView calendar, Calendar day) {
        // The 500 ms let the calendar settle on the new month before the day is searched for.
        calendar.setCurrentDate(day);
        host.run(500);
        dayView(calendar, CalendarDay.from(day)).performClick();
    }

    @Test
    public void listsTheDayByPagesOfTwentyAndAnotherDayPicked() {
        host = openList();
        TFVideoListActivity list = (TFVideoListActivity) host.top();
        RecyclerView rv = list.findViewById(R.id.rv_playback);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Rows are 10 minutes apart, so row 0 is 00:00 and row 24 is 24 × 10 min = 04:00.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals(today + " 00:00", rowText(rv, 0, R.id.tv_history_time));
        assertEquals("0.00MB", rowText(rv, 0, R.id.tv_history_name));

        // Scrolling far past the end loads the next page, which brings 5 more rows; the second
        // scroll adds none.
        rv.scrollBy(0, 100000);
        host.run(500);
        assertEquals(25, rv.getAdapter().getItemCount());
        assertEquals(today + " 04:00", rowText(rv, 24, R.id.tv_history_time));
        rv.scrollBy(0, 100000);
        host.run(500);
        assertEquals(25, rv.getAdapter().getItemCount());

        // The subtitle opens the date picker.
        list.findViewById(R.id.toolbar_subtitle).performClick();
        host.run(500);
        SelectTFVideoTimeActivity picker = (SelectTFVideoTimeActivity) host.top();
        MaterialCalendarView calendar = picker.findViewById(R.id.calendarView);
        // The 15th of next month lies in the future, so a toast refuses it and the picker stays
        // open.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        pick(calendar, day);
        host.run(100);
        assertEquals(picker.getString(R.string.tf_not_choice_today_date), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Two months back from that is the 15th of last month, which has no recordings; the single
        // item is the empty view.
        day.add(Calendar.MONTH, -2);
        pick(calendar, day);
        host.run(1000);
        assertTrue(host.top() instanceof TFVideoListActivity);
        assertEquals(1, rv.getAdapter().getItemCount());
        // A layout is needed before the empty view can be found.
        layout(rv);
        TextView tip = rv.findViewById(R.id.text_empty_tip);
        assertNotNull(tip);
        assertEquals(list.getString(R.string.empty_no_feed_tf), tip.getText().toString());

        list.findViewById(R.id.toolbar_subtitle).performClick();
        host.run(500);
        // Picking today brings back the first page of 20 rows.
        pick((MaterialCalendarView) host.top().findViewById(R.id.calendarView), Calendar.getInstance());
        host.run(1000);
        assertEquals(20, rv.getAdapter().getItemCount());
    }

    @Test
    public void downloadsAfterPlaybackKeepAFileEachAndDeleteReloads() throws Exception {
        host = openList();
        RecyclerView rv = host.top().findViewById(R.id.rv_playback);
        // Plays the first recording and goes back, so the downloads below come after a playback.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_playback_item).performClick();
        host.run(500);
        host.top().findViewById(R.id.home_back).performClick();
        host.run(500);
        assertTrue(host.top() instanceof TFVideoListActivity);

        // Row 1 is the 00:10 recording, and its download's progress field reaches 100.
        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lb_set_download_tf_rl).performClick();
        CircleProgress progress = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lb_tf_download_dp);
        host.run(1000);
        assertEquals(100, (int) ReflectionHelpers.getField(progress, "progress"));
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The name is "tf_", the device, "_REC_", then yyyyMMdd and the row's HHmm, so row 1 gives
        // …0010.mp4; the 700 bytes start with the same "XPVF" header as the frames in the playback
        // test.
        File first = new File(FileUtil.recordPath, "tf_" + FeederApp.ONLINE + "_REC_" + day + "0010.mp4");
        byte[] file = Files.readAllBytes(first.toPath());
        assertEquals(700, file.length);
        assertEquals("XPVF", new String(file, 0, 4, "US-ASCII"));

        // A file per recording: a cancelled download leaves its own empty, the next one holds its recording beside the first.
        rv.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lb_set_download_tf_rl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(500);
        File second = new File(FileUtil.recordPath, "tf_" + FeederApp.ONLINE + "_REC_" + day + "0020.mp4");
        assertEquals(0, second.length());
        rv.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lb_set_download_tf_rl).performClick();
        host.run(1000);
        // The second file differs from the first, and the first is left unchanged.
        byte[] other = Files.readAllBytes(second.toPath());
        assertEquals(700, other.length);
        assertFalse(Arrays.equals(file, other));
        assertArrayEquals(file, Files.readAllBytes(first.toPath()));

        // Deleting row 0 and confirming reloads a 20-row page whose first row is now 00:10.
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lb_set_delete_tf_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        host.run(1000);
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
        assertEquals(20, rv.getAdapter().getItemCount());
        assertTrue(rowText(rv, 0, R.id.tv_history_time).endsWith(" 00:10"));
    }

    @Test
    public void noDownloadWithoutItsFileAndNoMenuOnAnEmptyDay() throws Exception {
        host = openList();
        RecyclerView rv = host.top().findViewById(R.id.rv_playback);
        // the card's downloads folder cannot be made: a file has its name
        File folder = new File(FileUtil.recordPath);
        // Makes the parent, removes any existing folder, then creates a plain file at the folder's
        // path; the download dialog then closes instead of showing progress.
        folder.getParentFile().mkdirs();
        assertTrue(!folder.exists() || folder.delete());
        assertTrue(folder.createNewFile());
        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lb_set_download_tf_rl).performClick();
        host.run(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a day without recordings shows its empty view, which a long press leaves alone
        host.top().findViewById(R.id.toolbar_subtitle).performClick();
        host.run(500);
        Calendar day = Calendar.getInstance();
        // The 15th of last month has no recordings.
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        pick((MaterialCalendarView) host.top().findViewById(R.id.calendarView), day);
        host.run(1000);
        assertNotNull(rv.findViewById(R.id.text_empty_tip));
        // Row 0 is the empty view; the latest dialog is still the closed one, so the long press
        // opened nothing.
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
