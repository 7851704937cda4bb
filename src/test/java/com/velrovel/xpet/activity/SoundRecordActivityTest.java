/*
 * Tests the clip recording screen reached from a new automatic feeding task. Holding the button
 * records from a shadowed microphone, naming the clip uploads it to the online feeder, a tap plays
 * and chooses it, and a long press deletes it. Other tests cover the too-short take, the
 * ten-second stop, the five-clip cap and a long upload that must not block the screen. The screen
 * times clips by the wall clock and uploads are paced in real time, so the helpers mix host.run
 * with real sleeps.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.customview.EditSoundNameDialog;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.utils.XLinkHelperUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.ShadowCDK;

@RunWith(RobolectricTestRunner.class)
public class SoundRecordActivityTest {
    private Host host;
    /**
     * The list of the clip screen last opened by openClips; row and name read from it.
     */
    private RecyclerView rv;

    @Before
    public void setUp() {
        // A microphone that gives 8 kHz 16-bit audio (a tone) as fast as it is spoken: in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Wall-clock time by which the audio handed out so far would have been spoken; t
            // counts samples so the sine stays continuous across reads.
            private long due;
            private int t;

            @Override
            public int readInByteArray(byte[] b, int off, int asked, boolean blocking) {
                // At 8 kHz and 16 bits the rate is 16 bytes per ms, so a full 640-byte read is 40
                // ms and size / 16 gives its length in ms.
                int size = Math.min(asked, 640);
                long now = System.currentTimeMillis();
                // Starting from max(due, now) lets a reader that fell behind restart from the
                // present instead of being served a burst to catch up.
                due = Math.max(due, now) + size / 16;
                for (int i = 0; i + 1 < size; i += 2, t++) {
                    // A 440 Hz tone at amplitude 6000, stored little-endian: low byte first, then
                    // high byte.
                    int v = (int) (6000 * Math.sin(2 * Math.PI * 440 * t / 8000));
                    b[off + i] = (byte) v;
                    b[off + i + 1] = (byte) (v >> 8);
                }
                try {
                    // Sleeping until due makes reads return at the speed of speech; an interrupt
                    // ends the read with 0 bytes.
                    Thread.sleep(Math.max(0, due - now));
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        host.close();
        ShadowAudioRecord.clearSource();
    }

    /**
     * Sends a single event at (5, 5) straight to the view, so press-and-hold handling sees the
     * down and the up as separate moments.
     */
    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 5, 5, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Runs the app through `ms` of real time: the screen times clips by the wall clock. */
    private void waitReal(long ms) throws InterruptedException {
        // Each turn advances the app by 100 ms and then sleeps 50 ms of real time, so both the
        // main looper and the recording threads progress.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            host.run(100);
            Thread.sleep(50);
        }
    }

    /**
     * Presses the record button, keeps it down for realMs of real time and releases it; the last
     * 100 ms let the dialog or toast appear.
     */
    private void hold(Activity a, long realMs) throws InterruptedException {
        View button = a.findViewById(R.id.rl_click_record);
        touch(button, MotionEvent.ACTION_DOWN);
        waitReal(realMs);
        touch(button, MotionEvent.ACTION_UP);
        host.run(100);
    }

    /**
     * Must be called with the task screen on top; it also stores the list in rv.
     */
    private Activity openClips() {
        host.top().findViewById(R.id.rl_feed_recording).performClick();
        host.run(500);
        rv = host.top().findViewById(R.id.recycler_view);
        return host.top();
    }

    /** From the home: "auto", add a task, its clip row. */
    private Activity toClips() {
        host.top().findViewById(R.id.text_home_auto).performClick();
        host.run(500);
        host.top().findViewById(R.id.rl_add_feed).performClick();
        host.run(300);
        return openClips();
    }

    private View row(int i) {
        // The row must already be laid out, since otherwise there is no view holder at that
        // position.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private String name(int i) {
        return ((TextView) row(i).findViewById(R.id.text_sound_name)).getText().toString();
    }

    /** Names the clip and runs the app while it goes up: packets 20 ms apart in real time. */
    private void saveAs(String name) throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_name)).setText(name);
        d.findViewById(R.id.btn_ok).performClick();
        waitReal(1000);
    }

    /** Puts a clip on the feeder as the app's upload does: file session, data, close, add_sound_recording. */
    private void upload(String name) {
        // Uses the current device from DeviceDao and sends a buffer of zero bytes between opening
        // and closing the file session.
        DeviceBean dev = DeviceDao.getInstance().getCurDevice(RuntimeEnvironment.getApplication());
        int handle = XLinkHelperUtil.openFile(dev.getDeviceId(), name);
        host.run(100);
        XLinkHelperUtil.getInstance().uploadSoundFile(handle, new byte[2044], 2044);
        XLinkHelperUtil.getInstance().closeFile(handle);
        XLinkHelperUtil.getInstance().sendAddSound(dev, name);
        host.run(200);
    }

    @Test
    public void clipIsRecordedNamedUploadedPlayedChosenAndDeleted() throws Exception {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Activity a = toClips();
        assertEquals(a.getString(R.string.empty_no_feed_sound),
                ((TextView) rv.findViewById(R.id.text_empty_tip)).getText().toString());
        // 1300 ms is longer than the 300 ms holds that are refused as too short.
        hold(a, 1300);
        Dialog d = ShadowDialog.getLatestDialog();
        // OK with the name still empty shows a toast and keeps the dialog open.
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals(a.getString(R.string.sound_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        saveAs("Dinner bell");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Dinner bell", name(0));

        // A tap chooses the clip and plays it on the feeder: over a second of 8 kHz 16-bit audio.
        row(0).performClick();
        host.run(300);
        int played = ShadowCDK.speaker(FeederApp.ONLINE).length;
        // 8000 samples per second at 2 bytes each make 16000 bytes per second, so more than 16000
        // bytes means over a second of the 1.3 s take was played.
        assertTrue(played > 16000);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.img_check).getVisibility());
        // The subtitle confirms the choice and returns to the task screen, which shows the clip's
        // name.
        a.findViewById(R.id.toolbar_subtitle).performClick();
        host.run(300);
        assertTrue(host.top() instanceof AddAutomaticFeedActivity);
        assertEquals("Dinner bell", ((TextView) host.top().findViewById(R.id.text_sound_name)).getText().toString());

        // A long press (a real one) asks, then deletes it from the feeder, and plays nothing.
        a = openClips();
        // The tap plays the clip again; the byte count taken after it lets the later assert show
        // that deletion adds nothing.
        row(0).performClick();
        host.run(300);
        played = ShadowCDK.speaker(FeederApp.ONLINE).length;
        touch(row(0), MotionEvent.ACTION_DOWN);
        // 800 ms between down and up is long enough for the row's long click to fire.
        host.run(800);
        touch(row(0), MotionEvent.ACTION_UP);
        host.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_btn_ok).performClick();
        host.run(500);
        assertEquals(played, ShadowCDK.speaker(FeederApp.ONLINE).length);
        assertEquals(a.getString(R.string.empty_no_feed_sound),
                ((TextView) rv.findViewById(R.id.text_empty_tip)).getText().toString());
        // With no clip left to choose, confirming shows a tip and the screen stays on top.
        a.findViewById(R.id.toolbar_subtitle).performClick();
        host.run(100);
        assertEquals(a.getString(R.string.auto_food_choice_record_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() == a);
    }

    @Test
    public void tooShortIsRefusedAndTenSecondsStopsTheRecording() throws Exception {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Activity a = toClips();
        hold(a, 300);
        assertEquals(a.getString(R.string.recording_time_is_too_short), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        View button = a.findViewById(R.id.rl_click_record);
        touch(button, MotionEvent.ACTION_DOWN);
        // Held for 11.2 s: the recording stops by itself, and the naming dialog opens while the
        // finger is still down, with the record overlay hidden.
        waitReal(11200);
        host.run(1000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof EditSoundNameDialog && d.isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.ll_record).getVisibility());
        // The late release must not start a new take; cancelling closes the naming dialog.
        touch(button, MotionEvent.ACTION_UP);
        d.findViewById(R.id.img_cancel).performClick();
        host.run(100);

        // The next take, released at once, is too short as well.
        ShadowToast.reset();
        hold(a, 300);
        assertEquals(a.getString(R.string.recording_time_is_too_short), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newClipTakesAFreeNameAndFiveIsTheMost() throws Exception {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        // Two clips are uploaded before the screen opens; the list keeps the feeder's order, and
        // the new clip comes last.
        upload(FeederApp.ONLINE + "_2.wav");
        upload(FeederApp.ONLINE + "_1.wav");
        Activity a = toClips();
        assertEquals(2, rv.getAdapter().getItemCount());
        hold(a, 1300);
        saveAs("Third");
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(FeederApp.ONLINE + "_2.wav|" + FeederApp.ONLINE + "_1.wav|Third", name(0) + "|" + name(1) + "|" + name(2));

        // Two more uploads make five; going back and reopening reloads the list, and a further
        // hold shows the limit dialog instead of recording.
        upload(FeederApp.ONLINE + "_4.wav");
        upload(FeederApp.ONLINE + "_5.wav");
        host.back(300);
        a = openClips();
        assertEquals(5, rv.getAdapter().getItemCount());
        hold(a, 300);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.sound_count_no_more_then_tip),
                ((TextView) tip.findViewById(R.id.custom_message)).getText().toString());
    }

    @Test
    public void aLongClipGoesUpWhileTheScreenAnswers() throws Exception {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Activity a = toClips();
        hold(a, 7000);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_name)).setText("Long");
        // 7 s of 8 kHz 16-bit sound go up in 57 packets 20 ms apart, over 1.1 s the screen must not wait for
        long start = System.currentTimeMillis();
        // Times the OK press plus 300 ms of app time; staying under 1000 ms means the upload runs
        // without holding the main thread.
        d.findViewById(R.id.btn_ok).performClick();
        host.run(300);
        long busy = System.currentTimeMillis() - start;
        assertTrue("busy " + busy + " ms", busy < 1000);
        // Two more seconds of real time let the upload finish and the list refresh.
        waitReal(2000);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Long", name(0));
    }
}
