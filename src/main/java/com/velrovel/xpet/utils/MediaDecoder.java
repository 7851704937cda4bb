/*
 * The constructor sets up an H.264 decoder that draws on the given Surface, onFrame feeds it one
 * frame and renders whatever output is ready, and release frees it. onFrame and release share the
 * codec field under the object's lock, so a frame never reaches a released codec. After a failed
 * setup or a release, codec is null and onFrame returns at once.
 */
package com.velrovel.xpet.utils;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * H.264 decoder: each onFrame buffer is one Annex-B access unit (SPS/PPS in band); decoded
 * pictures are rendered straight onto the Surface. When no decoder can be made, frames are
 * dropped and logged.
 */
public class MediaDecoder {

    private static final String TAG = "MediaDecoder";
    private static final String MIME = "video/avc";
    private static final long TIMEOUT_US = 10000;

    private MediaCodec codec;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public MediaDecoder(Surface surface, int width, int height) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            // Input buffers must hold at least width × height bytes, so 1280×720 asks for 921600;
            // onFrame checks each frame against the real capacity.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height);
            codec = MediaCodec.createDecoderByType(MIME);
            // Because of the Surface, the codec draws the pictures itself and no output bytes are
            // read here.
            codec.configure(format, surface, null, 0);
            codec.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "no H.264 decoder: " + e);
            if (codec != null) {
                codec.release();
            }
            codec = null;
        }
    }

    /**
     * Queues one access unit and renders every picture the decoder has ready.
     */
    public synchronized void onFrame(byte[] buf, int offset, int length) {
        if (codec == null || buf == null || length <= 0) {
            return;
        }
        try {
            // Waits up to 10 ms for a free input buffer; if none comes, the frame is lost.
            int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            if (inIndex >= 0) {
                ByteBuffer input = codec.getInputBuffer(inIndex);
                input.clear();
                if (length > input.capacity()) {
                    LogUtil.e(TAG, "frame of " + length + " bytes does not fit " + input.capacity());
                    // The buffer goes back to the codec empty, so its index is not held while the
                    // frame is skipped.
                    codec.queueInputBuffer(inIndex, 0, 0, System.nanoTime() / 1000, 0);
                } else {
                    input.put(buf, offset, length);
                    // The frames carry no timestamp, so the current time in microseconds is used.
                    codec.queueInputBuffer(inIndex, 0, length, System.nanoTime() / 1000, 0);
                }
            } else {
                LogUtil.e(TAG, "no input buffer, frame dropped");
            }
            // Output is polled without waiting. Each ready picture is released with render set to
            // true, and negative status codes such as format changes are passed over until the
            // codec has nothing more.
            int outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            while (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outIndex >= 0) {
                    codec.releaseOutputBuffer(outIndex, true);
                }
                outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Exception e) {
            // A codec error costs only this frame; the next call tries again.
            LogUtil.e(TAG, "decode: " + e);
        }
    }

    /**
     * Releases the codec; later frames are dropped.
     */
    public synchronized void release() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
    }
}
