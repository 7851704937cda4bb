/*
 * Robolectric tests of what the app shows at start, both with no device and with an online feeder.
 * A third test checks what happens when a worker thread throws an uncaught exception: the
 * exception is written to a log file on external storage and then handed to the handler that was
 * installed earlier. Host.launch or FeederApp.launchWith starts the app, and each test stores the
 * Host so tearDown can close it.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startWithoutDeviceShowsHomeWithAddDevice() {
        host = Host.launch(6000);
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.layout_no_device).getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.layout_has_device).getVisibility());
        // With no device, every home tile must answer with the same please-add toast. Resetting
        // before each click makes sure each iteration checks its own toast, not the previous one.
        for (int tile : new int[] {R.id.text_home_auto, R.id.text_home_hand, R.id.text_home_info,
                R.id.text_home_record, R.id.text_home_set, R.id.text_home_video}) {
            ShadowToast.reset();
            host.top().findViewById(tile).performClick();
            host.run(100);
            assertEquals(host.top().getString(R.string.home_please_add_device), ShadowToast.getTextOfLatestToast());
        }
        // None of the six clicks opened another screen.
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void startWithFeederShowsItOnline() {
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        TextView status = host.top().findViewById(R.id.text_device_status);
        assertEquals(host.top().getString(R.string.public_device_online), status.getText().toString());
    }

    @Test
    public void aCrashOnAnAppThreadIsLoggedAndHandedOn() throws Exception {
        host = Host.launch(6000);
        // the handler it hands the crash on to (bugly's on a device) would end the test run: here one notes it
        Thread.UncaughtExceptionHandler logger = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler the app installed keeps the earlier handler in its field
        // oldDefaultExceptionHandler. The test swaps in a collector so the crash is recorded in
        // handedOn instead of going further.
        Object before = ReflectionHelpers.getField(logger, "oldDefaultExceptionHandler");
        List<Throwable> handedOn = new ArrayList<>();
        ReflectionHelpers.setField(logger, "oldDefaultExceptionHandler", (Thread.UncaughtExceptionHandler) (t, e) -> handedOn.add(e));
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("feeder gone");
        });
        worker.start();
        // join returns only after the worker has ended, and the uncaught handler runs on that
        // thread before it ends, so the log and the list are filled by the time the asserts run.
        worker.join();
        // Puts the earlier handler back so later tests see the chain as the app set it.
        ReflectionHelpers.setField(logger, "oldDefaultExceptionHandler", before);

        File[] logs = new File(Environment.getExternalStorageDirectory(), "xpet123456/errorLog").listFiles();
        // Exactly one file is expected, since this run produced exactly one crash.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        // The log must hold the exception line directly followed by a stack frame from this test
        // class, which shows the whole trace is written. The log text is the failure message.
        assertTrue(log, log.contains("java.lang.IllegalStateException: feeder gone\n\tat com.velrovel.xpet.activity.LauncherActivityTest"));
        assertEquals("feeder gone", handedOn.get(0).getMessage());
    }
}
