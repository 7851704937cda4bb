/*
 * Robolectric tests of VideoHkActivity, which is mostly opened from the home video tile after
 * FeederApp.launchWith. Host advances the app in time steps. until polls a condition every 100 ms
 * up to a limit, and luma lays out mSurfaceView at 64x36 and reads the grey it draws at the
 * centre. ShadowCDK switches each feeder's streaming and online state, and it records both the
 * bytes sent to the feeder's speaker and the streams that are open. One test instead builds the
 * activity alone with an ActivityController and feeds frames straight into xcloudMediaCallBack.
 * tearDown closes whichever of host or alone was made and clears the shared audio hooks and
 * HkLinkHelper.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.Speaker;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.utils.FileUtil;
import com.welroLix.util.HkLinkHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Host;
import standin.ShadowCDK;

@RunWith(RobolectricTestRunner.class)
public class VideoHkActivityTest {
    /**
     * Left null by the test that builds the activity alone, hence the null check in tearDown.
     */
    private Host host;
    /**
     * Set only by frameFilterQueuesTheChosenDefinitionFromAKeyFrameOn.
     */
    private ActivityController<VideoHkActivity> alone;
    private final Speaker speaker = new Speaker();

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
        if (alone != null) {
            // Takes the activity down through pause, stop and destroy in lifecycle order.
            alone.pause().stop().destroy();
        }
        HkLinkHelper.getInstance().releaseResources();
        ShadowAudioTrack.removeAudioDataListener(speaker);
        ShadowAudioRecord.clearSource();
    }

    /** From the app's start: the home tile "video"; the session is open, no frame has come yet. */
    private VideoHkActivity open(String id, String pwd) {
        host = FeederApp.launchWith(id, pwd);
        // The home video tile starts VideoHkActivity; running zero time lets that start complete.
        host.top().findViewById(R.id.text_home_video).performClick();
        host.run(0);
        return (VideoHkActivity) host.top();
    }

    private VideoHkActivity watch() {
        VideoHkActivity a = open(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        // Up to 10 s for the loading overlay to hide and a non-zero picture to be drawn.
        assertTrue(until(10000, () -> shown(a, R.id.ivLoading) == View.GONE && luma(a) > 0));
        return a;
    }

    private boolean until(long ms, BooleanSupplier done) {
        // The condition is checked before each step, and the last result is returned, so a
        // condition met on the final step still passes; 10000 ms allows at most 100 steps.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
            host.run(100);
        }
        return done.getAsBoolean();
    }

    private static int shown(VideoHkActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The grey the renderer draws at the middle of the picture (0: nothing drawn). */
    private static int luma(VideoHkActivity a) {
        View v = a.findViewById(R.id.mSurfaceView);
        // The view is given a fixed 64x36 size and layout so that it can draw, and the centre
        // pixel is then (32, 18).
        v.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(36, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 64, 36);
        Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Blue channel of the centre pixel; 0 when nothing has been drawn.
        return b.getPixel(32, 18) & 0xff;
    }

    private void pictureGoesOn(VideoHkActivity a) {
        // The grey must differ from this baseline within 10 s, proving new frames arrive.
        int before = luma(a);
        assertTrue(until(10000, () -> luma(a) != before));
    }

    private void rotate(VideoHkActivity a, int orientation) {
        // The current configuration is copied with only the orientation changed, then delivered
        // through the top controller.
        Configuration c = new Configuration(a.getResources().getConfiguration());
        c.orientation = orientation;
        host.topController().configurationChange(c);
        host.run(100);
    }

    @Test
    public void liveVideoIsDrawnAndOverlaysHide() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        // The session opens without frames, so the connecting overlays can be checked.
        ShadowCDK.setStreaming(FeederApp.ONLINE, false);
        host.top().findViewById(R.id.text_home_video).performClick();
        host.run(500);
        VideoHkActivity a = (VideoHkActivity) host.top();
        assertEquals(View.VISIBLE, shown(a, R.id.ivLoading));
        // The network banner shows while connecting; its close control hides it.
        assertEquals(View.VISIBLE, shown(a, R.id.ll_network));
        a.findViewById(R.id.iv_close_network).performClick();
        assertEquals(View.GONE, shown(a, R.id.ll_network));
        // No frame has come yet, so nothing is drawn.
        assertEquals(0, luma(a));
        ShadowCDK.setStreaming(FeederApp.ONLINE, true);
        assertTrue(until(10000, () -> luma(a) > 0));
        pictureGoesOn(a);
        assertEquals(View.GONE, shown(a, R.id.ivLoading));
        assertEquals(View.GONE, shown(a, R.id.iv_alarm_video_bg));
        assertEquals(View.GONE, shown(a, R.id.ll_connection));
    }

    @Test
    public void noFrameOrFailedSessionShowsRetryAndTapReconnects() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        ShadowCDK.setStreaming(FeederApp.ONLINE, false);
        host.top().findViewById(R.id.text_home_video).performClick();
        // After 29 s with no frames the retry banner is still hidden; 1.5 s more (30.5 s in all)
        // must show it, so the give-up time lies between the two.
        host.run(29000);
        VideoHkActivity a = (VideoHkActivity) host.top();
        assertEquals(View.GONE, shown(a, R.id.ll_connection));
        host.run(1500);
        assertEquals(View.VISIBLE, shown(a, R.id.ll_connection));
        assertEquals(View.GONE, shown(a, R.id.ivLoading));
        // With the feeder offline, a retry tap shows loading at once and fails back to the retry
        // banner within 500 ms.
        ShadowCDK.setOnline(FeederApp.ONLINE, false);
        a.findViewById(R.id.ll_connection).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.ivLoading));
        host.run(500);
        assertEquals(View.VISIBLE, shown(a, R.id.ll_connection));
        assertEquals(View.GONE, shown(a, R.id.ivLoading));
        // Online and streaming again; the next retry tap must reconnect and clear both overlays.
        ShadowCDK.setOnline(FeederApp.ONLINE, true);
        ShadowCDK.setStreaming(FeederApp.ONLINE, true);
        host.run(500);
        a.findViewById(R.id.ll_connection).performClick();
        assertTrue(until(10000, () -> luma(a) > 0));
        assertEquals(View.GONE, shown(a, R.id.ll_connection));
        assertEquals(View.GONE, shown(a, R.id.ivLoading));
    }

    private void choose(VideoHkActivity a, int item, int label, int width) {
        // The definition control opens a popup; the latest popup window of the application is the
        // one searched for the item.
        a.findViewById(R.id.tv_definition).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick();
        host.run(100);
        // The control's label must switch to the chosen definition at once.
        assertEquals(a.getString(label), ((TextView) a.findViewById(R.id.tv_definition)).getText().toString());
        // Loading shows while the stream is reopened.
        assertEquals(View.VISIBLE, shown(a, R.id.ivLoading));
        // Done when loading hides and HkLinkHelper decodes at the expected width.
        assertTrue(until(10000, () -> shown(a, R.id.ivLoading) == View.GONE
                && HkLinkHelper.getInstance().getVideoWidth() == width));
        pictureGoesOn(a);
    }

    @Test
    public void eachDefinitionReopensTheStreamItShows() {
        VideoHkActivity a = watch();
        // Fluent and balanced decode at 320 wide, high at 640.
        choose(a, R.id.text_definition_fluent, R.string.video_fluencyvideo, 320);
        choose(a, R.id.text_definition_high, R.string.video_highvideo, 640);
        choose(a, R.id.text_definition_balanced, R.string.video_balancedvideo, 320);
    }

    @Test
    public void fullScreenAndBackRebindTheViews() {
        VideoHkActivity a = watch();
        // The zoom control requests landscape; the rotation then rebuilds the layout, which has no
        // zoom control.
        a.findViewById(R.id.iv_video_zoom).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        rotate(a, Configuration.ORIENTATION_LANDSCAPE);
        assertNull(a.findViewById(R.id.iv_video_zoom));
        assertTrue(until(10000, () -> luma(a) > 0));
        // The definition popup must open on the landscape views too.
        a.findViewById(R.id.tv_definition).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // In full screen, back returns to portrait instead of finishing the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        rotate(a, Configuration.ORIENTATION_PORTRAIT);
        // The portrait layout, with its zoom control, is back, and the picture resumes.
        assertNotNull(a.findViewById(R.id.iv_video_zoom));
        assertTrue(until(10000, () -> luma(a) > 0));
        pictureGoesOn(a);
    }

    @Test
    public void listenPlaysTheFeedersSoundUntilTappedAgain() {
        ShadowAudioTrack.addAudioDataListener(speaker);
        VideoHkActivity a = watch();
        // Nothing plays before listen is checked.
        assertEquals(0, speaker.size());
        a.findViewById(R.id.cb_listen).performClick();
        assertTrue(until(10000, () -> speaker.size() >= 3200));
        int peak = speaker.peak();
        // The feeder's sound must peak inside this band.
        assertTrue("peak " + peak, peak > 7500 && peak < 8500);
        a.findViewById(R.id.cb_listen).performClick();
        // After 200 ms to stop, the count taken must not grow over the next second.
        host.run(200);
        int n = speaker.size();
        host.run(1000);
        assertEquals(n, speaker.size());
    }

    @Test
    public void talkSendsTheMicrophoneToTheFeederUntilUnchecked() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int offset, int len, boolean blocking) {
                // Fills every 16-bit little-endian sample with 1000 (0x03E8): low byte (byte) 1000
                // is 0xE8 and high byte 1000 >> 8 is 3; an odd last byte is left as is.
                for (int i = offset; i + 1 < offset + len; i += 2) {
                    b[i] = (byte) 1000;
                    b[i + 1] = (byte) (1000 >> 8);
                }
                // Reports the whole buffer as read.
                return len;
            }
        });
        VideoHkActivity a = watch();
        a.findViewById(R.id.iv_intercom).performClick();
        // Waits until at least 1280 bytes have reached the feeder.
        assertTrue(until(10000, () -> ShadowCDK.speaker(FeederApp.ONLINE).length >= 1280));
        byte[] pcm = ShadowCDK.speaker(FeederApp.ONLINE);
        for (int i = 0; i < pcm.length; i += 2) {
            // Rebuilds each little-endian sample and allows 16 either side of 1000.
            assertEquals(1000, (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8), 16);
        }
        a.findViewById(R.id.iv_intercom).performClick();
        host.run(300);
        // Unchecking must stop recording, and the bytes sent must then stay at n.
        assertFalse(HkLinkHelper.getInstance().isCanRecord());
        int n = ShadowCDK.speaker(FeederApp.ONLINE).length;
        host.run(500);
        assertEquals(n, ShadowCDK.speaker(FeederApp.ONLINE).length);
    }

    @Test
    public void snapshotSavesOneJpegOfThePicture() throws Exception {
        VideoHkActivity a = watch();
        a.findViewById(R.id.iv_photograph).performClick();
        assertEquals(a.getString(R.string.video_capture_success), ShadowToast.getTextOfLatestToast());
        // The tone player's SoundPool is reached through two private fields to check the camera
        // sound played.
        SoundPool tone = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "curTone"), "soundPool");
        assertTrue(shadowOf(tone).wasResourcePlayed(R.raw.camera));
        // Exactly one file must be in the capture folder, named 13 digits plus .jpg.
        File[] files = new File(FileUtil.capturePath).listFiles(File::isFile);
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{13}\\.jpg"));
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        // The first FF D9 pair (JPEG end-of-image marker) must be the file's last two bytes, so
        // nothing follows the image.
        int end = 0;
        while (!(jpeg[end] == (byte) 0xff && jpeg[end + 1] == (byte) 0xd9)) {
            end++;
        }
        assertEquals(jpeg.length - 2, end);
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // 640x360, the high definition size.
        assertEquals(640, b.getWidth());
        assertEquals(360, b.getHeight());
        int p = b.getPixel(320, 180);
        // Blue and green within 4 of each other (grey), and blue at least 12, so a real frame was
        // saved.
        assertEquals(p & 0xff, p >> 8 & 0xff, 4);
        assertTrue((p & 0xff) >= 12);
    }

    @Test
    public void localRecordingWritesTheStreamAndShowsTheTime() throws Exception {
        VideoHkActivity a = watch();
        a.findViewById(R.id.iv_local_recode_bt).performClick();
        host.run(0);
        TextView time = a.findViewById(R.id.recordflag_tv);
        assertEquals(View.VISIBLE, shown(a, R.id.recordflag_ll));
        // The timer starts at 00:00 and after 2.5 s shows 00:02, counting whole seconds.
        assertEquals("00:00", time.getText().toString());
        host.run(2500);
        assertEquals("00:02", time.getText().toString());
        // Stopping shows the success toast and hides the recording indicator.
        a.findViewById(R.id.iv_local_recode_bt).performClick();
        assertEquals(a.getString(R.string.video_record_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(a, R.id.recordflag_ll));
        // One file in the record folder, named the feeder id, an underscore and 14 digits, then
        // .mp4.
        File[] files = new File(FileUtil.recordPath).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches(FeederApp.ONLINE + "_\\d{14}\\.mp4"));
        // the stand-in's records: type, length (u32), data; the video ones are the feeder's frames
        byte[] mp4 = Files.readAllBytes(files[0].toPath());
        int frames = 0;
        // Each step skips the 5 header bytes plus the last byte of the length field.
        for (int i = 0; i < mp4.length; i += 5 + (mp4[i + 4] & 0xff)) {
            // A record counts as a frame when its type is 1 and its data begins with 'X', as the
            // frames built by frame() do.
            frames += mp4[i] == 1 && mp4[i + 5] == 'X' ? 1 : 0;
        }
        // At least 25 frames over the roughly 2.5 s recorded.
        assertTrue("frames " + frames, frames >= 25);
        // 3725 s is 1 h, 2 min and 5 s, so convertTime gives 01:02:05.
        assertEquals("01:02:05", a.convertTime(3725));
    }

    @Test
    public void feedFromVideoGivesOnePortion() {
        VideoHkActivity a = open(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        // Manual feed from the video screen; the success toast must show within 500 ms.
        a.findViewById(R.id.iv_manual_feed).performClick();
        host.run(500);
        assertEquals(a.getString(R.string.hand_start_food_success), ShadowToast.getTextOfLatestToast());
        // Back on home, the hand total shows one portion.
        host.back(1000);
        assertEquals("1" + a.getString(R.string.public_fen),
                ((TextView) host.top().findViewById(R.id.text_total_hand_count)).getText().toString());
    }

    @Test
    public void feedFromVideoWithEmptyHopperShowsEmptyDialog() {
        // SMALL's hopper empties: after four feeds 300 ms apart, the latest dialog carries the
        // empty-food message.
        VideoHkActivity a = open(FeederApp.SMALL, FeederApp.SMALL_PWD);
        for (int i = 0; i < 4; i++) {
            a.findViewById(R.id.iv_manual_feed).performClick();
            host.run(300);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.hand_start_empty_food),
                ((TextView) d.findViewById(R.id.custom_message)).getText().toString());
    }

    private static byte[] frame(int context, int type) {
        // A 14-byte header: XPVF, width and height as big-endian 16-bit values, four zero bytes,
        // 50, then the type; context 20 gives 640x360 (02 80 01 68), any other 320x180 (01 40 00
        // B4).
        int w = context == 20 ? 640 : 320;
        return new byte[]{'X', 'P', 'V', 'F', (byte) (w >> 8), (byte) w, (byte) (w * 9 / 16 >> 8), (byte) (w * 9 / 16),
                0, 0, 0, 0, 50, (byte) type};
    }

    private static int offer(VideoHkActivity a, int context, int type) {
        // Feeds one frame straight into the media callback and returns the HkLinkHelper queue size
        // afterwards.
        a.xcloudMediaCallBack(1, context, type, 80, frame(context, type), 14);
        return HkLinkHelper.getInstance().getQueueSize();
    }

    @Test
    public void frameFilterQueuesTheChosenDefinitionFromAKeyFrameOn() {
        // Clears ShadowCDK and HkLinkHelper so no earlier stream feeds the queue.
        ShadowCDK.reset();
        HkLinkHelper.getInstance().destroyWork();
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId(FeederApp.ONLINE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoHkActivity.class)
                .putExtra("gateway_uid", FeederApp.ONLINE).putExtra("online", "0").putExtra("DeviceBean", bean);
        // The activity is built outside the app with the feeder id, online "0" and a DeviceBean in
        // its intent.
        alone = Robolectric.buildActivity(VideoHkActivity.class, intent).setup();
        VideoHkActivity a = alone.get();
        // The queue starts empty, so each following count is caused by the offered frame.
        HkLinkHelper.getInstance().clearQueue();
        // Context 20 type 2 before any type 1 is dropped; context 21 is not the chosen definition;
        // the first 20/1 starts the queue and 20/2 then follows it.
        assertEquals(0, offer(a, 20, 2));
        assertEquals(0, offer(a, 21, 1));
        assertEquals(1, offer(a, 20, 1));
        assertEquals(2, offer(a, 20, 2));
        // Context 12, which the last test uses for sound packets, adds nothing to the queue.
        assertEquals(2, offer(a, 12, 0));
        // qualize empties the queue and switches the chosen context to 21: 20/1 is now dropped,
        // and so is 21/2 until a 21/1 arrives.
        a.onClick("qualize");
        assertEquals(0, HkLinkHelper.getInstance().getQueueSize());
        assertEquals(0, offer(a, 20, 1));
        assertEquals(0, offer(a, 21, 2));
        assertEquals(1, offer(a, 21, 1));
    }

    /** The sessions the feeders have open. */
    private static int sessions() {
        return ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowCDK.class, "streams").size();
    }

    @Test
    public void aSecondDefinitionWithinASecondOpensOnlyItsStream() {
        VideoHkActivity a = watch();
        // High chosen 300 ms after fluent must leave one stream, the 640-wide one.
        a.onClick("fluent");
        host.run(300);
        a.onClick("high");
        host.run(1500);
        assertEquals(1, sessions());
        assertTrue(until(10000, () -> shown(a, R.id.ivLoading) == View.GONE
                && HkLinkHelper.getInstance().getVideoWidth() == 640));
        pictureGoesOn(a);
    }

    @Test
    public void pauseAndResumeKeepOneStreamOpen() {
        VideoHkActivity a = watch();
        // Pause, then resume after 200 ms, must end with one stream and the picture back.
        host.topController().pause();
        host.run(200);
        host.topController().resume();
        host.run(500);
        assertEquals(1, sessions());
        assertTrue(until(10000, () -> shown(a, R.id.ivLoading) == View.GONE));
        pictureGoesOn(a);
    }

    @Test
    public void leavingWhileRecordingEndsTheRecording() throws Exception {
        VideoHkActivity a = watch();
        a.findViewById(R.id.iv_local_recode_bt).performClick();
        host.run(1500);
        // Leaving 1.5 s into a recording must stop its timer.
        a.findViewById(R.id.home_back).performClick();
        host.run(100);
        TextView time = a.findViewById(R.id.recordflag_tv);
        String left = time.getText().toString();
        host.run(2000);
        assertEquals(left, time.getText().toString());
        // The static mp4 field of standin.Codecs is null afterwards.
        assertNull(ReflectionHelpers.getStaticField(Class.forName("standin.Codecs"), "mp4"));
    }

    @Test
    public void listenTappedWhileConnectingStaysOffAndLongSoundPacketsPlayWhole() {
        ShadowAudioTrack.addAudioDataListener(speaker);
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        ShadowCDK.setStreaming(FeederApp.ONLINE, false);
        host.top().findViewById(R.id.text_home_video).performClick();
        host.run(500);
        VideoHkActivity a = (VideoHkActivity) host.top();
        CheckBox listen = a.findViewById(R.id.cb_listen);
        listen.performClick();
        // Listen while connecting shows the wait toast and stays unchecked.
        assertEquals(a.getString(R.string.video_waitConnect), ShadowToast.getTextOfLatestToast());
        assertFalse(listen.isChecked());
        ShadowCDK.setStreaming(FeederApp.ONLINE, true);
        assertTrue(until(10000, () -> shown(a, R.id.ivLoading) == View.GONE && luma(a) > 0));
        // Streaming is turned off again once the picture is up, so only the packet fed below
        // reaches the speaker.
        ShadowCDK.setStreaming(FeederApp.ONLINE, false);
        listen.performClick();
        assertTrue(listen.isChecked());
        host.run(200);
        int n = speaker.size();
        // A sound packet on context 12 of 800 bytes must add exactly 1600 to the speaker's count,
        // so it is played without cutting.
        a.xcloudMediaCallBack(1, 12, 0, 0, new byte[800], 800);
        assertEquals(n + 1600, speaker.size());
    }
}
