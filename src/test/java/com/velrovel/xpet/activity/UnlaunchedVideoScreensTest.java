/*
 * Robolectric tests that open VideoActivity, Main2Activity and Main3Activity straight through
 * their static launch methods, after FeederApp.launchWith has brought the app up for the ONLINE
 * feeder. Host steps the app in fixed time slices. pictureGoesOn polls a luma supplier after each
 * slice to prove that frames arrive and then change. A Speaker added as a ShadowAudioTrack
 * listener collects what is played, and ShadowAudioRecord sources stand in for the microphone.
 * tearDown closes the host, releases HkLinkHelper and removes both audio hooks, because those
 * hooks are static and would otherwise reach the next test.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.Speaker;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.db.DeviceDao;
import com.welroLix.util.HkLinkHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import standin.Host;
import standin.ShadowCDK;

/**
 * Screens that nothing in the app starts, started by their launch methods once the app is up. Robolectric's
 * SurfaceView gives no canvas, so the pictures checked are the RGB565 bitmaps the screens draw from.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlaunchedVideoScreensTest {
    /**
     * Each test assigns this, and tearDown calls close() on it without a null check, so a test
     * that leaves it unset fails in tearDown.
     */
    private Host host;
    /**
     * Collects PCM from ShadowAudioTrack only in tests that add it as a listener; size() and
     * peak() are read after the app has run.
     */
    private final Speaker speaker = new Speaker();

    @After
    public void tearDown() {
        host.close();
        // HkLinkHelper is a singleton, so its resources are released between tests.
        HkLinkHelper.getInstance().releaseResources();
        // The listener and record source are held statically by the shadows, so both are cleared
        // here.
        ShadowAudioTrack.removeAudioDataListener(speaker);
        ShadowAudioRecord.clearSource();
    }

    /** Runs the app until the picture is there and has changed once; false after 3 s. */
    private boolean pictureGoesOn(Supplier<Integer> luma) {
        // -1 means no sample yet; because the test is first <= 0, a zero reading (no picture)
        // keeps replacing the baseline, and a change counts only against a non-zero first value:
        // readings 0, 0, 37, 37, 52 set first to 37 on the third step and return true on the
        // fifth.
        int first = -1;
        // 30 steps of 100 ms give the 3 s limit.
        for (int t = 0; t < 3000; t += 100) {
            host.run(100);
            int now = luma.get();
            if (first <= 0) {
                first = now;
            } else if (now != first) {
                return true;
            }
        }
        return false;
    }

    private static int luma(Bitmap picture) {
        // Low byte of the ARGB pixel, i.e. blue, which equals the grey level for grey frames; a
        // null bitmap (nothing decoded yet) reads as 0, meaning no picture.
        return picture == null ? 0 : picture.getPixel(1, 1) & 0xff;
    }

    @Test
    public void videoActivityShowsTheLivePicture() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        DeviceBean feeder = DeviceDao.getInstance().getCurDevice(host.top());
        // Starts the screen for the feeder the database marks as current.
        VideoActivity.launch(host.top(), feeder.getDeviceId(), "1", feeder);
        // Running zero time lets the queued activity start execute, so top() is the new
        // VideoActivity.
        host.run(0);
        VideoActivity video = (VideoActivity) host.top();

        // VideoBit is the bitmap the activity decodes frames into.
        assertTrue(pictureGoesOn(() -> luma(video.VideoBit)));
        assertEquals(View.GONE, video.findViewById(R.id.ivLoading).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_alarm_video_bg).getVisibility());
        // The back control must return to MainActivity.
        video.findViewById(R.id.home_back).performClick();
        host.run(100);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void main2PlaysARecordingOfTheCardWithItsSound() {
        ShadowAudioTrack.addAudioDataListener(speaker);
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        // REC_ plus today's yyyyMMdd plus 0000, so the name carries the current day.
        String first = "REC_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "0000.mp4";
        Main2Activity.launch(host.top(), FeederApp.ONLINE, first);
        host.run(0);
        Main2Activity main2 = (Main2Activity) host.top();

        // videoBitmap is a private field, so it is read by reflection.
        assertTrue(pictureGoesOn(() -> luma(ReflectionHelpers.getField(main2, "videoBitmap"))));
        host.run(1000);
        int played = speaker.size(), peak = speaker.peak();
        // The message carries both values so a failure shows how much was played and how loud.
        assertTrue("played " + played + ", peak " + peak, played >= 3200 && peak > 4000);
        host.back(100);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void main3ShowsTheLivePictureOnTheRendererWithTheSoundOffUntilListen() {
        ShadowAudioTrack.addAudioDataListener(speaker);
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        // Main3Activity is started with an empty third argument.
        Main3Activity.launch(host.top(), FeederApp.ONLINE, "");
        host.run(0);
        View renderer = host.top().findViewById(R.id.playManagerView);

        assertTrue(pictureGoesOn(() -> {
            // A new bitmap is drawn each poll; createBitmap rejects a zero width or height, so the
            // renderer must already be laid out.
            Bitmap b = Bitmap.createBitmap(renderer.getWidth(), renderer.getHeight(), Bitmap.Config.ARGB_8888);
            renderer.draw(new Canvas(b));
            return luma(b);
        }));
        // Nothing may be played before listen; the control tapped next is the first child of the
        // renderer's parent's third child.
        assertEquals(0, speaker.size());
        ((ViewGroup) ((ViewGroup) renderer.getParent()).getChildAt(2)).getChildAt(0).performClick();
        host.run(1000);
        assertTrue(speaker.size() > 0);
        host.back(100);
        assertTrue(host.top() instanceof MainActivity);
    }

    /**
     * Needs host set; opens VideoActivity for the current feeder and returns it once started.
     */
    private VideoActivity video() {
        DeviceBean feeder = DeviceDao.getInstance().getCurDevice(host.top());
        VideoActivity.launch(host.top(), feeder.getDeviceId(), "1", feeder);
        host.run(0);
        return (VideoActivity) host.top();
    }

    @Test
    public void videoActivityListenTappedWhileConnectingStaysOffAndTalkSendsOnlyWhatTheMicrophoneReads() {
        ShadowAudioTrack.addAudioDataListener(speaker);
        // A microphone that returns 0 bytes on every read, so talk has nothing to send.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int offset, int len, boolean blocking) {
                return 0;
            }
        });
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        // Holding back the feeder's stream keeps the screen in its connecting state.
        ShadowCDK.setStreaming(FeederApp.ONLINE, false);
        VideoActivity video = video();
        CheckBox listen = video.findViewById(R.id.cb_listen);
        listen.performClick();
        // Listen tapped while connecting must not stay checked.
        assertFalse(listen.isChecked());
        ShadowCDK.setStreaming(FeederApp.ONLINE, true);
        // Once streaming resumes, the picture must still come.
        assertTrue(pictureGoesOn(() -> luma(video.VideoBit)));

        video.findViewById(R.id.iv_intercom).performClick();
        host.run(400);
        // ShadowCDK.speaker holds what reached the feeder; it stays empty because the microphone
        // gave nothing.
        assertEquals(0, ShadowCDK.speaker(FeederApp.ONLINE).length);
        video.findViewById(R.id.iv_intercom).performClick();
        host.run(1000);
        // The second intercom tap ends talk; an empty speaker confirms listen stayed off.
        assertEquals(0, speaker.size());
    }

    private static int sessions() {
        // Counts the entries of ShadowCDK's static streams map, one per open stream.
        return ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowCDK.class, "streams").size();
    }

    @Test
    public void videoActivityDefinitionsReopenTheirStreamOnlyWhenTheyChange() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        VideoActivity video = video();
        assertTrue(pictureGoesOn(() -> luma(video.VideoBit)));
        // Choosing high here must not bring back the loading or alarm overlays.
        video.onClick("high");
        host.run(100);
        assertEquals(View.GONE, video.findViewById(R.id.ivLoading).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_alarm_video_bg).getVisibility());

        video.onClick("qualize");
        host.run(3000);
        // After qualize, frames are decoded at 320 wide.
        assertEquals(320, video.VideoBit.getWidth());
        assertTrue(pictureGoesOn(() -> luma(video.VideoBit)));

        video.onClick("high");
        host.run(300);
        video.onClick("fluent");
        host.run(1500);
        // High then fluent 300 ms apart must leave two entries in the streams map.
        assertEquals(2, sessions());
    }

    @Test
    public void main3LeftSoonAfterLastPhotoStaysClosed() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Main3Activity.launch(host.top(), FeederApp.ONLINE, "");
        host.run(0);
        // The control tapped next is the fourth child of the renderer's parent's third child.
        View renderer = host.top().findViewById(R.id.playManagerView);
        ((ViewGroup) ((ViewGroup) renderer.getParent()).getChildAt(2)).getChildAt(3).performClick();
        // Back, then 3.5 s of running: the screen must not come back over MainActivity.
        host.back(3500);
        assertTrue(host.top() instanceof MainActivity);
    }
}
