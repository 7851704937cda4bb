package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Supplier;

import standin.Host;

/**
 * Screens that nothing in the app starts, started by their launch methods once the app is up. Robolectric's
 * SurfaceView gives no canvas, so the pictures checked are the RGB565 bitmaps the screens draw from.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlaunchedVideoScreensTest {
    private Host host;
    private final Speaker speaker = new Speaker();

    @After
    public void tearDown() {
        host.close();
        HkLinkHelper.getInstance().releaseResources();
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /** Runs the app until the picture is there and has changed once; false after 3 s. */
    private boolean pictureGoesOn(Supplier<Integer> luma) {
        int first = -1;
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
        return picture == null ? 0 : picture.getPixel(1, 1) & 0xff;
    }

    @Test
    public void videoActivityShowsTheLivePicture() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        DeviceBean feeder = DeviceDao.getInstance().getCurDevice(host.top());
        VideoActivity.launch(host.top(), feeder.getDeviceId(), "1", feeder);
        host.run(0);
        VideoActivity video = (VideoActivity) host.top();

        assertTrue(pictureGoesOn(() -> luma(video.VideoBit)));
        assertEquals(View.GONE, video.findViewById(R.id.ivLoading).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_alarm_video_bg).getVisibility());
        video.findViewById(R.id.home_back).performClick();
        host.run(100);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void main2PlaysARecordingOfTheCardWithItsSound() {
        ShadowAudioTrack.addAudioDataListener(speaker);
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        String first = "REC_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "0000.mp4";
        Main2Activity.launch(host.top(), FeederApp.ONLINE, first);
        host.run(0);
        Main2Activity main2 = (Main2Activity) host.top();

        assertTrue(pictureGoesOn(() -> luma(ReflectionHelpers.getField(main2, "videoBitmap"))));
        host.run(1000);
        int played = speaker.size(), peak = speaker.peak();
        assertTrue("played " + played + ", peak " + peak, played >= 3200 && peak > 4000);
        host.back(100);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void main3ShowsTheLivePictureOnTheRendererWithTheSoundOffUntilListen() {
        ShadowAudioTrack.addAudioDataListener(speaker);
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        Main3Activity.launch(host.top(), FeederApp.ONLINE, "");
        host.run(0);
        View renderer = host.top().findViewById(R.id.playManagerView);

        assertTrue(pictureGoesOn(() -> {
            Bitmap b = Bitmap.createBitmap(renderer.getWidth(), renderer.getHeight(), Bitmap.Config.ARGB_8888);
            renderer.draw(new Canvas(b));
            return luma(b);
        }));
        assertEquals(0, speaker.size());
        ((ViewGroup) ((ViewGroup) renderer.getParent()).getChildAt(2)).getChildAt(0).performClick();
        host.run(1000);
        assertTrue(speaker.size() > 0);
        host.back(100);
        assertTrue(host.top() instanceof MainActivity);
    }
}
