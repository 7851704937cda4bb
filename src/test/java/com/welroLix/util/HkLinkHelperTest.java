/*
 * Puts frames into the media queue of the HkLinkHelper instance and checks, through the decode
 * callback, which pictures come out. A backlog of delta frames should be skipped up to the next
 * key frame, and frames that cannot be decoded should be dropped while the picture size follows
 * the stream. The go semaphore holds the callback on chosen frames so that the queue fills while
 * decoding is blocked.
 */
package com.welroLix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HkLinkHelperTest {
    private final HkLinkHelper hk = HkLinkHelper.getInstance();
    /**
     * Synchronized because the callback adds from the decode thread while the test thread reads.
     */
    private final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
    /**
     * It starts with no permits, so a callback for luma 50 or 80 blocks until the test releases
     * one.
     */
    private final Semaphore go = new Semaphore(0);

    /** A fresh decoder and decode thread; each decoded picture is noted as "width x height luma", and "cut" when short. */
    @Before
    public void setUp() {
        // Destroying first clears anything an earlier test left in the instance returned by
        // getInstance.
        hk.destroyWork();
        hk.initPlayer(1920, 1080);
        hk.setCallBackData((id, buf, w, h, len, time) -> {
            int luma = buf.get(0) & 0xff;
            // A whole 4:2:0 picture takes w*h*3/2 bytes, and its last chroma byte must be 128; for
            // example 320x180 needs 86,400 bytes.
            boolean whole = buf.capacity() >= w * h * 3 / 2 && buf.get(w * h * 3 / 2 - 1) == (byte) 128;
            shown.add(w + "x" + h + " " + luma + (whole ? "" : " cut"));
            if (luma == 50 || luma == 80) {
                go.acquireUninterruptibly();
            }
        });
    }

    @After
    public void tearDown() {
        // Ten permits let any callback still blocked on go return, so destroyWork is not left
        // waiting on it.
        go.release(10);
        hk.destroyWork();
        hk.releaseResources();
    }

    /** The feeder stand-in's frame format (stubs/host/standin/Codecs). */
    private void add(int w, int luma, int type) {
        // The width is split into two bytes, high byte first, followed by a height of w*9/16 in
        // the same way (320 gives 180, 3840 gives 2160); the last two bytes are the luma and the
        // frame type.
        byte[] f = {'X', 'P', 'V', 'F', (byte) (w >> 8), (byte) w, (byte) (w * 9 / 16 >> 8), (byte) (w * 9 / 16), 0, 0, 0, 0,
                (byte) luma, (byte) type};
        hk.addToMediaQueue(type, 0, f, f.length);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Checks every 10 ms for up to 500 rounds, about five seconds, and then asserts the
        // condition.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void burstSkipsDeltaFramesToTheNextKeyFrameAndDecodingGoesOn() throws Exception {
        // The callback blocks on luma 50, so 120 deltas, key 70 and delta 80 pile up behind it.
        // After release, only 70 and 80 are shown. The second burst queues while 80 blocks, is
        // skipped once the queue drains, and key 90 still decodes.
        add(320, 50, 1);
        await(() -> shown.size() == 1);
        for (int i = 0; i < 120; i++) {
            add(320, 60, 2);
        }
        add(320, 70, 1);
        add(320, 80, 2);
        go.release();
        await(() -> shown.size() == 3);
        for (int i = 0; i < 120; i++) {
            add(320, 60, 2);
        }
        go.release();
        await(hk::isEmpty);
        add(320, 90, 1);
        await(() -> shown.size() == 4);
        assertEquals(Arrays.asList("320x180 50", "320x180 70", "320x180 80", "320x180 90"), shown);
    }

    @Test
    public void undecodableFramesAreSkippedAndTheSizeFollowsTheStream() throws Exception {
        // The delta before any key frame and the junk buffer produce no picture. The size then
        // changes with each key frame: 640, 320, 3840.
        add(640, 40, 2);
        byte[] junk = new byte[14];
        hk.addToMediaQueue(1, 0, junk, junk.length);
        add(640, 45, 1);
        add(320, 55, 1);
        add(3840, 65, 1);
        await(() -> shown.size() == 3);
        // The short wait gives any extra picture time to appear before the exact list is compared.
        Thread.sleep(50);
        assertEquals(Arrays.asList("640x360 45", "320x180 55", "3840x2160 65"), shown);
    }
}
