/*
 * Tests the recording player opened from the first row of the list. The test samples the VideoBit
 * bitmap over time to see the picture change while playback runs, through seeking, full-screen
 * rotation, and the surface being lost and regained. Other tests check that pausing and reopening
 * leave one feeder session and one play thread. The last test feeds frames and audio straight into
 * xcloudMediaCallBack to check how a backlog, audio length and a larger picture are handled.
 * Surface callbacks are called by hand.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.Speaker;
import com.welroLix.util.HkLinkHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.Host;
import standin.ShadowCDK;

/**
 * The picture checked is the one the XLinkHelper path decodes (RGB565, VideoBit) and draws on the SurfaceView:
 * Robolectric's surface gives no canvas and its MediaCodec is a fake, so the H.264 path shows nothing here.
 */
@RunWith(RobolectricTestRunner.class)
public class TFVideoPlayActivityTest {
    private Host host;
    private TFVideoPlayActivity play;
    /**
     * Collects AudioTrack output; it is registered through a static ShadowAudioTrack method, so
     * tearDown removes it.
     */
    private final Speaker speaker = new Speaker();

    @After
    public void tearDown() {
        host.close();
        HkLinkHelper.getInstance().releaseResources();
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /** Android creates the SurfaceView's surface once it is laid out; Robolectric's holder leaves that to us. */
    private void surfaceComes() {
        // Calls surfaceCreated on every callback the video view's holder has registered.
        SurfaceView view = play.findViewById(R.id.avm_video);
        for (SurfaceHolder.Callback c : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(view.getHolder());
        }
    }

    /**
     * Reads the number before "/100" in the progress text; for example, "37/100" gives 37.
     */
    private int progress() {
        String text = ((TextView) play.findViewById(R.id.activity_progress_value_tv)).getText().toString();
        return Integer.parseInt(text.substring(0, text.indexOf("/100")));
    }

    /** Runs the app for ms and returns the picture's pixels seen at each step. */
    private Set<Integer> watch(long ms) {
        Set<Integer> pixels = new HashSet<>();
        for (long t = 0; t < ms; t += 200) {
            host.run(200);
            Bitmap picture = ReflectionHelpers.getField(play, "VideoBit");
            if (picture != null) {
                pixels.add(picture.getPixel(1, 1));
            }
        }
        return pixels;
    }

    /**
     * Pushes a copy of the configuration with the new orientation to the top controller, then
     * delivers surfaceCreated again.
     */
    private void rotate(int orientation) {
        Configuration c = new Configuration(play.getResources().getConfiguration());
        c.orientation = orientation;
        host.topController().configurationChange(c);
        surfaceComes();
    }

    /** Opens the first recording of the list; its surface comes when the test says. */
    private void openFirst() {
        // host.run(0) starts the player without advancing time, so no surface exists until the
        // test calls surfaceComes.
        RecyclerView rv = host.top().findViewById(R.id.rv_playback);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_playback_item).performClick();
        host.run(0);
        play = (TFVideoPlayActivity) host.top();
    }

    @Test
    public void recordingPlaysSeeksAndGoesFullScreen() {
        host = TFVideoListActivityTest.openList();
        openFirst();
        surfaceComes();
        assertEquals("00:00", ((TextView) play.findViewById(R.id.toolbar_title)).getText().toString());

        // Five seconds of playback: the picture changes, the loading view is hidden and progress
        // reaches 100.
        assertTrue(watch(5000).size() >= 3);
        assertEquals(View.GONE, play.findViewById(R.id.home_loading).getVisibility());
        assertEquals(100, progress());

        SeekBar bar = play.findViewById(R.id.activity_recode_sb);
        // Puts x at 10% of the track inside the padding; a down and an up there set progress to
        // 10.
        float x = bar.getPaddingLeft() + 0.1f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertEquals(10, progress());
        // After 2.2 s of play from 10, progress lies strictly between 10 and 100, and the bar
        // matches the text.
        assertTrue(watch(2200).size() >= 3);
        int afterSeek = progress();
        assertTrue(afterSeek > 10 && afterSeek < 100);
        assertEquals(afterSeek, bar.getProgress());

        // The full-screen button asks for landscape; after the rotation, btn_back exists and
        // progress keeps growing.
        play.findViewById(R.id.btn_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertNotNull(play.findViewById(R.id.btn_back));
        assertTrue(watch(600).size() >= 2);
        assertTrue(progress() > afterSeek);

        // btn_back asks for portrait again, and the title is still "00:00".
        play.findViewById(R.id.btn_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals("00:00", ((TextView) play.findViewById(R.id.toolbar_title)).getText().toString());
        play.findViewById(R.id.home_back).performClick();
        host.run(100);
        assertTrue(host.top() instanceof TFVideoListActivity);
    }

    @Test
    public void recordingPlaysBeforeItsSurfaceComesAndAfterItGoes() {
        host = TFVideoListActivityTest.openList();
        openFirst();
        // The picture changes even before any surface exists, and again after the surface is
        // destroyed and given back.
        assertTrue(watch(1000).size() >= 2);
        assertEquals(View.GONE, play.findViewById(R.id.home_loading).getVisibility());

        surfaceComes();
        SurfaceView view = play.findViewById(R.id.avm_video);
        for (SurfaceHolder.Callback c : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceDestroyed(view.getHolder());
        }
        assertTrue(watch(600).size() >= 2);
        surfaceComes();
        assertTrue(watch(600).size() >= 2);
    }

    /** The sessions the feeders have open. */
    private static int sessions() {
        // Reads ShadowCDK's static streams map by reflection and counts its entries.
        return ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowCDK.class, "streams").size();
    }

    /** The live threads that XLinkHelper plays on, less those in `old`. */
    private static Set<Thread> playThreads(Set<Thread> old) throws InterruptedException {
        // Gathers live threads named "handler_thread" that are not in old, and retries up to 100
        // times, 10 ms apart, while more than one is found, so a thread that is ending has time to
        // stop.
        Set<Thread> threads = new HashSet<>();
        for (int i = 0; i < 100 && (i == 0 || threads.size() > 1); i++) {
            Thread.sleep(i == 0 ? 0 : 10);
            threads.clear();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals("handler_thread") && !old.contains(t)) {
                    threads.add(t);
                }
            }
        }
        return threads;
    }

    @Test
    public void pausingAndReopeningPlaybackLeaveOneSessionAndOneThread() throws Exception {
        host = TFVideoListActivityTest.openList();
        Set<Thread> old = playThreads(new HashSet<Thread>());
        openFirst();
        surfaceComes();
        assertTrue(watch(2500).size() >= 2);
        // A pause and resume, then two back-and-reopen rounds, must leave one session and one new
        // play thread.
        host.topController().pause();
        host.run(200);
        host.topController().resume();
        assertTrue(watch(2500).size() >= 2);
        assertEquals(1, sessions());
        for (int i = 0; i < 2; i++) {
            play.findViewById(R.id.home_back).performClick();
            host.run(100);
            openFirst();
            surfaceComes();
            assertTrue(watch(2500).size() >= 2);
        }
        assertEquals(1, playThreads(old).size());
    }

    private static byte[] frame(int width, int luma, int type) {
        // Big-endian 16-bit width and height follow "XPVF", with height = width × 9 / 16, so 320
        // gives 180 and 2560 gives 1440; four zero bytes, the luma and the type byte end the
        // 14-byte frame.
        int height = width * 9 / 16;
        return new byte[]{'X', 'P', 'V', 'F', (byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height,
                0, 0, 0, 0, (byte) luma, (byte) type};
    }

    @Test
    public void aBacklogOfDeltaFramesIsSkippedAndLongSoundAndLargerPicturesComeWhole() {
        ShadowAudioTrack.addAudioDataListener(speaker);
        host = TFVideoListActivityTest.openList();
        openFirst();
        surfaceComes();
        assertTrue(watch(2500).size() >= 2);
        // Stops ShadowCDK's own frames, so only the ones injected below arrive.
        ShadowCDK.setStreaming(FeederApp.ONLINE, false);
        host.run(300);
        // 150 type-2 frames of luma 100 arrive at once, then one type-1 frame of luma 250; a low
        // byte of at least 240 means the last frame is shown.
        for (int i = 0; i < 150; i++) {
            play.xcloudMediaCallBack(1, 0x3b, 2, 50, frame(320, 100, 2), 14);
        }
        host.run(1000);
        play.xcloudMediaCallBack(1, 0x3b, 1, 50, frame(320, 250, 1), 14);
        host.run(1000);
        Bitmap picture = ReflectionHelpers.getField(play, "VideoBit");
        assertTrue((picture.getPixel(1, 1) & 0xff) >= 240);
        int n = speaker.size();
        // 800 bytes passed in with 12 as the second argument reach the speaker as 1600 bytes.
        play.xcloudMediaCallBack(1, 12, 0, 0, new byte[800], 800);
        assertEquals(n + 1600, speaker.size());
        // A 2560-wide frame comes through whole: the bitmap is 2560 wide and its bottom-right
        // pixel (2559, 1439) has a low byte within 10 of 150.
        play.xcloudMediaCallBack(1, 0x3b, 1, 50, frame(2560, 150, 1), 14);
        host.run(1000);
        picture = ReflectionHelpers.getField(play, "VideoBit");
        assertEquals(2560, picture.getWidth());
        assertEquals(150, picture.getPixel(2559, 1439) & 0xff, 10);
    }
}
