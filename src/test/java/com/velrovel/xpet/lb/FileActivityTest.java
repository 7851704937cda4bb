/*
 * Robolectric UI tests of FileActivity, the screen the drawer's record entry opens to list local
 * snapshots and recordings. Each test launches the app with FeederApp.launchWith and writes files
 * through the app's own helpers, giving each a chosen modification time. It then opens the screen
 * and waits through host.run calls, repeated in loops of at most 100 rounds, until the grid
 * reaches the expected state. The tests check grouping by day, opening in a viewer, selecting by
 * long press or Edit, delete with confirmation, sharing through the FileProvider, and refreshing
 * after the files vanish from disk.
 */
package com.velrovel.xpet.lb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.utils.FileUtil;
import com.velrovel.xpet.utils.PhotoUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; a file set this far back falls on
     * the previous calendar date.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * The authority the tests pass to FileProvider.getUriForFile to build the content uris they
     * expect. It has to match the authority the screen uses, or every uri comparison fails.
     */
    private static final String PROVIDER = "com.velrovel.newpetfeeder.fileProvider";
    /**
     * Assigned by the launch at the start of each test and closed in tearDown.
     */
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    /** A snapshot saved as the video screen saves it, taken `ago` ms before now. */
    private File snapshot(long ago) {
        // The picture's content does not matter. Only the file and its modification time matter,
        // and that time is what places the snapshot on a given day in the grid.
        Bitmap picture = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        File file = new File(PhotoUtil.saveImage(RuntimeEnvironment.getApplication(), picture));
        host.run(10);
        assertTrue(file.setLastModified(System.currentTimeMillis() - ago));
        return file;
    }

    /** A local recording where the video screen writes it, `ms` long, made `ago` ms before now. */
    private File recording(long ms, long ago) throws IOException {
        // The folder is created first because a FileOutputStream does not create missing parent
        // folders.
        FileUtil.CheckFilePath(FileUtil.recordPath);
        File file = new File(FileUtil.getMP4FileName(FeederApp.ONLINE));
        // An empty file is enough, since the length shown comes from the metadata registered below
        // rather than from the file's contents.
        new FileOutputStream(file).close();
        assertTrue(file.setLastModified(System.currentTimeMillis() - ago));
        // Robolectric's retriever reads no file: it is told the length a device's would read
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        return file;
    }

    /**
     * The grid's adapter and cells may appear some time after the screen starts, so this polls for
     * an adapter and at least files cells. It then asserts the exact count, so extra files also
     * fail.
     */
    private FileActivity openFromDrawer(int files) {
        host.top().findViewById(R.id.text_record).performClick();
        host.run(100);
        FileActivity screen = (FileActivity) host.top();
        GridView grid = screen.findViewById(R.id.asset_grid);
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getChildCount() < files); i++) {
            host.run(50);
        }
        assertEquals(files, grid.getChildCount());
        // a long press needs the window's focus, which a device gives the top window
        host.topController().windowFocusChanged(true);
        return screen;
    }

    private static String day(long time) {
        // Matches the date format the tests expect in the grid header, in the local time zone;
        // Locale.US keeps the digits ASCII whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** Holds a finger on the grid's n-th cell past the long-press time. */
    private void longPress(GridView grid, int n) {
        View cell = grid.getChildAt(n);
        // The centre of the cell in the grid's own coordinates, which is what the grid's
        // dispatchTouchEvent expects.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The hold covers the tap timeout plus the long-press timeout plus a 100 ms margin, so the
        // long press has fired before the finger lifts.
        host.run(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        host.run(50);
    }

    /** Delete, confirmed: runs the app until `gone` is deleted and the grid shows the `left` others. */
    private void deleteConfirmed(FileActivity screen, File gone, int left) {
        GridView grid = screen.findViewById(R.id.asset_grid);
        ((ViewGroup) screen.findViewById(R.id.file_bottom)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        for (int i = 0; i < 100 && (gone.exists() || grid.getChildCount() != left); i++) {
            host.run(50);
        }
        assertFalse(gone.exists());
        assertEquals(left, grid.getChildCount());
    }

    private Intent lastOther() {
        // The newest intent in host.others; the tests read it right after each open or share.
        return host.others.get(host.others.size() - 1);
    }

    @Test
    public void localFilesByDateOpenSelectShareAndDelete() throws IOException {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        // Newest first, the grid should hold photo (now), clip (a minute ago, 67 s long) and older
        // (one DAY ago).
        File older = snapshot(DAY);
        File clip = recording(67000, 60000);
        File photo = snapshot(0);
        FileActivity screen = openFromDrawer(3);
        GridView grid = screen.findViewById(R.id.asset_grid);

        // newest first, the day on the first file of each day, a recording's length
        assertEquals(day(System.currentTimeMillis()), ((TextView) grid.getChildAt(0).findViewById(R.id.grid_header)).getText());
        // The second cell is from the same day as the first, so its header is INVISIBLE rather
        // than GONE.
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.grid_header).getVisibility());
        // 67000 ms is 1 minute 7 seconds, shown as 01:07; snapshots hide their duration view
        // entirely.
        assertEquals("01:07", ((TextView) grid.getChildAt(1).findViewById(R.id.grid_duration)).getText());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.grid_duration).getVisibility());
        // older starts its own group, so its header shows the previous day's date.
        assertEquals(day(System.currentTimeMillis() - DAY), ((TextView) grid.getChildAt(2).findViewById(R.id.grid_header)).getText());

        // a tap opens the file in a viewer through the FileProvider
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.run(50);
        assertEquals(Intent.ACTION_VIEW, lastOther().getAction());
        assertEquals(FileProvider.getUriForFile(screen, PROVIDER, photo), lastOther().getData());
        assertEquals("image/*", lastOther().getType());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.run(50);
        assertEquals(FileProvider.getUriForFile(screen, PROVIDER, clip), lastOther().getData());
        assertEquals("video/*", lastOther().getType());

        // a long press selects; select all, select none
        longPress(grid, 1);
        View decor = screen.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.file_bottom).getVisibility());
        TextView count = decor.findViewById(R.id.video_edit_info);
        assertEquals("1 selected", count.getText().toString());
        TextView all = decor.findViewById(R.id.video_edit_allselete);
        // With one of three selected, the first click checks all three and relabels the button to
        // unselect; the second click clears them all, and the top bar returns.
        all.performClick();
        assertEquals("3 selected", count.getText().toString());
        assertEquals(screen.getString(R.string.file_selected_un), all.getText().toString());
        all.performClick();
        host.run(50);
        assertEquals(0, grid.getCheckedItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.file_top).getVisibility());

        // delete asks first; cancel keeps the file, OK deletes it and lists the rest
        longPress(grid, 0);
        View bar = screen.findViewById(R.id.file_bottom);
        ((ViewGroup) bar).getChildAt(0).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancel keeps the selection, so deleteConfirmed can press delete again on the same photo;
        // afterwards the dialog is closed and the top bar is back.
        ask.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(photo.exists());
        deleteConfirmed(screen, photo, 2);
        assertFalse(ask.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.file_top).getVisibility());

        // share sends the selected file to the app the user picks
        longPress(grid, 0);
        ((ViewGroup) bar).getChildAt(1).performClick();
        host.run(50);
        assertEquals(Intent.ACTION_CHOOSER, lastOther().getAction());
        Intent send = lastOther().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // through the FileProvider: a file: uri ends an app that targets API 24+ on a device
        assertEquals(FileProvider.getUriForFile(screen, PROVIDER, clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aSelectionThatEndedLeavesNothingToDelete() throws IOException {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        File older = snapshot(DAY);
        File clip = recording(5000, 60000);
        File photo = snapshot(0);
        FileActivity screen = openFromDrawer(3);
        GridView grid = screen.findViewById(R.id.asset_grid);

        // Edit starts selecting with nothing selected; a tap then selects instead of opening
        screen.findViewById(R.id.edit_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.file_bottom).getVisibility());
        assertEquals(0, grid.getCheckedItemCount());
        // The number of intents sent before the tap; if it is unchanged afterwards, the tap opened
        // no viewer.
        int viewers = host.others.size();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(1, grid.getCheckedItemCount());
        assertEquals(viewers, host.others.size());
        // The tapped cell 1 is the clip, so the photo must survive.
        deleteConfirmed(screen, clip, 2);
        assertTrue(photo.exists());

        // a selection ended with the bar's Done is gone too
        longPress(grid, 0);
        // The action mode's Done button belongs to the window's decor view, so it is looked up
        // there by the platform's id name.
        View done = screen.getWindow().getDecorView().findViewById(
                screen.getResources().getIdentifier("action_mode_close_button", "id", "android"));
        done.performClick();
        host.run(50);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.file_top).getVisibility());
        // Cell 1 is older. Only older is deleted, which shows that the photo's earlier selection
        // ended along with the action mode.
        longPress(grid, 1);
        deleteConfirmed(screen, older, 1);
        assertTrue(photo.exists());
    }

    @Test
    public void shareSendsEverySelectedFile() throws IOException {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        File clip = recording(5000, 60000);
        File photo = snapshot(0);
        FileActivity screen = openFromDrawer(2);
        GridView grid = screen.findViewById(R.id.asset_grid);
        // The long press selects the photo (cell 0) and the tap adds the clip (cell 1).
        longPress(grid, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ((ViewGroup) screen.findViewById(R.id.file_bottom)).getChildAt(1).performClick();
        host.run(50);

        Intent send = lastOther().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
        assertEquals(Arrays.asList(FileProvider.getUriForFile(screen, PROVIDER, photo), FileProvider.getUriForFile(screen, PROVIDER, clip)),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void filesDeletedElsewhereLeaveTheGridOnReturn() throws IOException {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        File clip = recording(5000, 60000);
        File photo = snapshot(0);
        FileActivity screen = openFromDrawer(2);
        GridView grid = screen.findViewById(R.id.asset_grid);

        // both deleted in another app, then the user comes back
        assertTrue(clip.delete() && photo.delete());
        host.topController().pause().stop().restart().start().resume();
        // getCount reads the adapter rather than the cells, since an empty grid has no child views
        // to count.
        for (int i = 0; i < 100 && grid.getCount() != 0; i++) {
            host.run(50);
        }
        assertEquals(0, grid.getCount());
    }
}
