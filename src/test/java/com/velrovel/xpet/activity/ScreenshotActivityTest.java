/*
 * Robolectric tests of the snapshot gallery opened from the home drawer. The gallery groups photos
 * by day in a ListView whose rows hold GridViews; the tests cover selecting and deleting with
 * confirmation, tapping into a zoomable pager, and an empty or changed folder. snapshots saves
 * three gray images through PhotoUtil.saveImage and backdates the first by one day. That gives two
 * rows: today with two photos and yesterday with one. group reaches the grid of a day row, and
 * pinch builds a two-finger gesture from raw MotionEvents.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.Host;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotActivityTest {
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to backdate a file and to
     * format yesterday's date.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    /** Three snapshots saved as the video screen saves them, the first one taken yesterday. */
    private List<String> snapshots() {
        Bitmap picture = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            paths.add(PhotoUtil.saveImage(RuntimeEnvironment.getApplication(), picture));
            host.run(10);
        }
        // setLastModified returns false if the change did not take, so the assert makes sure the
        // first snapshot really falls on yesterday.
        assertTrue(new File(paths.get(0)).setLastModified(System.currentTimeMillis() - DAY));
        return paths;
    }

    private ScreenshotActivity openFromDrawer() {
        host.top().findViewById(R.id.text_photo).performClick();
        host.run(300);
        return (ScreenshotActivity) host.top();
    }

    private static String day(long time) {
        // Locale.US keeps the digits and separators fixed, so the date can be compared with a row
        // header as text.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** The grid of the n-th date row. */
    private static GridView group(ScreenshotActivity screen, int n) {
        // The outer list and each row's inner grid share the id gv_photos. Searching from the row
        // finds only the inner grid.
        return (GridView) ((ListView) screen.findViewById(R.id.gv_photos)).getChildAt(n).findViewById(R.id.gv_photos);
    }

    @Test
    public void snapshotsByDateSelectAndDelete() throws IOException {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        List<String> paths = snapshots();
        // the recordings' folder lies in the snapshots' folder: a recording is no photo
        assertTrue(FileUtil.getTfFileName(FeederApp.ONLINE, "REC_0.mp4").createNewFile());
        ScreenshotActivity screen = openFromDrawer();

        ListView list = screen.findViewById(R.id.gv_photos);
        // Two day rows: today first, then yesterday.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(day(System.currentTimeMillis()), ((TextView) list.getChildAt(0).findViewById(R.id.tv_group_time)).getText());
        assertEquals(day(System.currentTimeMillis() - DAY), ((TextView) list.getChildAt(1).findViewById(R.id.tv_group_time)).getText());
        // Today's grid holds the two newer snapshots, and yesterday's grid holds the backdated
        // one.
        assertEquals(2, group(screen, 0).getChildCount());
        assertEquals(1, group(screen, 1).getChildCount());

        // nothing selected: refused
        View remove = screen.findViewById(R.id.toolbar_subtitle);
        remove.performClick();
        assertEquals(screen.getString(R.string.choose_photos_to_delete), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // the newest snapshot selected, then removed after the confirmation
        group(screen, 0).getChildAt(0).findViewById(R.id.id_item_select).performClick();
        remove.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.custom_btn_ok).performClick();
        host.run(300);
        assertFalse(new File(paths.get(2)).exists());
        assertTrue(new File(paths.get(1)).exists());
        assertEquals(screen.getString(R.string.operation_completed), ShadowToast.getTextOfLatestToast());
        // Today's grid shrinks to one item, and the row stays because a photo remains.
        assertEquals(1, group(screen, 0).getChildCount());

        // nothing selected after a delete: refused again
        ShadowDialog.reset();
        remove.performClick();
        assertEquals(screen.getString(R.string.choose_photos_to_delete), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tapOpensZoomablePagerOfTheDay() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        snapshots();
        ScreenshotActivity screen = openFromDrawer();

        // Item 1 of today is the older of today's two. The pager holds just that day's two photos
        // and opens on index 1.
        group(screen, 0).getChildAt(1).findViewById(R.id.iv_image_item).performClick();
        host.run(300);
        assertTrue(host.top() instanceof LocalPhotoBrowseActivity);
        ViewPager pager = host.top().findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        PhotoView photo = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // the other children are neighbours kept off screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                photo = (PhotoView) pager.getChildAt(i);
            }
        }
        assertNotNull(photo.getDrawable());

        // two fingers spread apart zoom in
        pinch(photo, 100, 300);
        host.run(100);
        // The fingers move from 100 to 300 pixels apart, a ratio of 3; the check asks only for
        // more than 1.5.
        assertTrue("scale " + photo.getScale(), photo.getScale() > 1.5f);

        host.back(300);
        assertTrue(host.top() instanceof ScreenshotActivity);
    }

    @Test
    public void emptyFolderSelectionEndsWithTheScreenAndAGoneFileIsReported() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        ScreenshotActivity screen = openFromDrawer();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(screen.getString(R.string.empty_no_photo), ((TextView) screen.findViewById(R.id.text_empty_tip)).getText());
        host.back(100);

        List<String> paths = snapshots();
        // A selection made on a previous visit must not carry over: on the reopened screen, delete
        // is refused as if nothing were chosen.
        group(openFromDrawer(), 0).getChildAt(0).findViewById(R.id.id_item_select).performClick();
        host.back(100);
        screen = openFromDrawer();
        screen.findViewById(R.id.toolbar_subtitle).performClick();
        assertEquals(screen.getString(R.string.choose_photos_to_delete), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // yesterday's photo selected, then deleted elsewhere before the confirmation
        group(screen, 1).getChildAt(0).findViewById(R.id.id_item_select).performClick();
        // The selected file is removed behind the screen's back before the confirmation. The
        // delete must then report file_not_exist, and yesterday's row disappears, leaving one.
        assertTrue(new File(paths.get(0)).delete());
        screen.findViewById(R.id.toolbar_subtitle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_btn_ok).performClick();
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.file_not_exist)));
        assertEquals(1, ((ListView) screen.findViewById(R.id.gv_photos)).getAdapter().getCount());
    }

    /** Two fingers on the view's middle, moving from `from` to `to` pixels apart. */
    private static void pinch(View view, float from, float to) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        long t = SystemClock.uptimeMillis();
        // Pointer index 1 shifted into the action's index bits, which marks the second finger in
        // POINTER_DOWN and POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int step = 0; step <= 10; step++) {
            // Half the finger gap at this step, growing linearly over ten steps. With from 100 and
            // to 300, step 5 gives d = (100 + 200 × 5 / 10) / 2 = 100, so the fingers are 200
            // apart.
            float d = (from + (to - from) * step / 10f) / 2;
            at[0].x = view.getWidth() / 2f - d;
            at[1].x = view.getWidth() / 2f + d;
            at[0].y = at[1].y = view.getHeight() / 2f;
            if (step == 0) {
                // A gesture starts with ACTION_DOWN for one pointer, then POINTER_DOWN adds the
                // second. Every event shares the down time t.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | second, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
            } else {
                // Moves are 20 ms apart, so the last move falls at t + 200 and the lifts follow at
                // t + 220.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
        }
        // The second finger lifts first, then the final UP with a single pointer ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_POINTER_UP | second, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
