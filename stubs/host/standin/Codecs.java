/*
 * Stand-in for the codec part of the native libwelrolix and the codec libraries it loads (video decoder, YUV to
 * RGB, G.711, MP4 writer), as ShadowCDK calls them. The feeder's camera sends frames in this stand-in's own
 * format, a 14-byte frame:
 *   "XPVF", width (u16, big-endian), height (u16), sequence number (u32), luma (u8), frame type (u8: 1 key, 2 delta)
 * A decoder turns a frame into a picture of that size filled with that luma (grey): I420 or RGB565.
 * G.711 is the real ITU A-law; PCM is 16-bit little-endian.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Codecs {

    static final int FRAME_SIZE = 14;

    private static final Map<Integer, int[]> decoders = new HashMap<>(); // handle -> {kind, width, height, key seen}
    private static int nextDecoder = 1;
    private static FileOutputStream mp4;

    private Codecs() {
    }

    static synchronized void reset() {
        decoders.clear();
        nextDecoder = 1;
        closeMp4();
    }

    static byte[] frame(int width, int height, int seq, int luma, int type) {
        return new byte[]{'X', 'P', 'V', 'F', (byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height,
                (byte) (seq >> 24), (byte) (seq >> 16), (byte) (seq >> 8), (byte) seq, (byte) luma, (byte) type};
    }

    /** The frames of a recording on the SD card: 50 frames of 320x180, a key frame every 10. */
    static List<byte[]> recording(String name) {
        List<byte[]> frames = new ArrayList<>();
        int base = name.hashCode() & 0x7f;
        for (int i = 0; i < 50; i++) {
            frames.add(frame(320, 180, i, 16 + (base + i * 3) % 220, i % 10 == 0 ? 1 : 2));
        }
        return frames;
    }

    /** A recording's sound, PCM16 at 8 kHz: 80 ms to each of its frames, a tone whose pitch follows the frame's luma. */
    static short[] recordingSound(String name) {
        List<byte[]> frames = recording(name);
        short[] pcm = new short[frames.size() * 640];
        for (int i = 0; i < pcm.length; i++) {
            int hz = 200 + 4 * (frames.get(i / 640)[12] & 0xff);
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000));
        }
        return pcm;
    }

    static byte[] recordingBytes(String name) {
        List<byte[]> frames = recording(name);
        byte[] out = new byte[frames.size() * FRAME_SIZE];
        for (int i = 0; i < frames.size(); i++) {
            System.arraycopy(frames.get(i), 0, out, i * FRAME_SIZE, FRAME_SIZE);
        }
        return out;
    }

    static synchronized int createDecoder(int kind) {
        decoders.put(nextDecoder, new int[]{kind, 0, 0, 0});
        return nextDecoder++;
    }

    static synchronized int destroyDecoder(int handle) {
        return decoders.remove(handle) == null ? -1 : 0;
    }

    static synchronized int width(int handle) {
        int[] d = decoders.get(handle);
        return d == null ? 0 : d[1];
    }

    static synchronized int height(int handle) {
        int[] d = decoders.get(handle);
        return d == null ? 0 : d[2];
    }

    /**
     * Kind 1 writes I420 and returns its length; kind 2 writes RGB565 and returns 2 when the size is new, else 1.
     * A bad frame gives -1, a delta frame before any key frame 0. A too small output takes what fits of the picture.
     */
    static int decode(int handle, byte[] in, int len, byte[] out) {
        int[] d;
        synchronized (Codecs.class) {
            d = decoders.get(handle);
        }
        if (d == null || in == null || out == null || Math.min(len, in.length) < FRAME_SIZE
                || in[0] != 'X' || in[1] != 'P' || in[2] != 'V' || in[3] != 'F') {
            return -1;
        }
        int w = ((in[4] & 0xff) << 8) | (in[5] & 0xff);
        int h = ((in[6] & 0xff) << 8) | (in[7] & 0xff);
        int luma = in[12] & 0xff;
        if (in[13] == 1) {
            d[3] = 1;
        } else if (d[3] == 0) {
            return 0;
        }
        int need = d[0] == 1 ? w * h * 3 / 2 : w * h * 2;
        int fit = Math.min(need, out.length);
        boolean resized = d[1] != w || d[2] != h;
        d[1] = w;
        d[2] = h;
        if (d[0] == 1) {
            Arrays.fill(out, 0, Math.min(w * h, fit), (byte) luma);
            Arrays.fill(out, Math.min(w * h, fit), fit, (byte) 128);
            return need;
        }
        int pixel = rgb565(luma, 128, 128);
        for (int i = 0; i + 1 < fit; i += 2) {
            out[i] = (byte) pixel;
            out[i + 1] = (byte) (pixel >> 8);
        }
        return resized ? 2 : 1;
    }

    /** I420 to RGB565 (little-endian), BT.601. */
    static int yuv2rgb(byte[] in, byte[] out, int w, int h) {
        int frame = w * h;
        if (in == null || out == null || in.length < frame * 3 / 2 || out.length < frame * 2) {
            return -1;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = (y / 2) * (w / 2) + x / 2;
                int pixel = rgb565(in[y * w + x] & 0xff, in[frame + c] & 0xff, in[frame + frame / 4 + c] & 0xff);
                out[(y * w + x) * 2] = (byte) pixel;
                out[(y * w + x) * 2 + 1] = (byte) (pixel >> 8);
            }
        }
        return 0;
    }

    private static int rgb565(int y, int u, int v) {
        int r = clamp(y + (1402 * (v - 128)) / 1000);
        int g = clamp(y - (344 * (u - 128) + 714 * (v - 128)) / 1000);
        int b = clamp(y + (1772 * (u - 128)) / 1000);
        return ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : c > 255 ? 255 : c;
    }

    /** PCM16 to A-law: returns the number of A-law bytes written. */
    static int alawEncode(byte[] in, int inlen, byte[] out) {
        int n = Math.min(Math.min(inlen, in.length) / 2, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = alaw((short) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8)));
        }
        return n;
    }

    /** A-law to PCM16: returns the number of PCM bytes written. */
    static int alawDecode(byte[] in, int inlen, byte[] out) {
        int n = Math.min(Math.min(inlen, in.length), out.length / 2);
        for (int i = 0; i < n; i++) {
            int pcm = linear(in[i]);
            out[2 * i] = (byte) pcm;
            out[2 * i + 1] = (byte) (pcm >> 8);
        }
        return 2 * n;
    }

    static byte alaw(int pcm) {
        int mask = 0xD5;
        int v = pcm >> 3;
        if (v < 0) {
            mask = 0x55;
            v = -v - 1;
        }
        int seg = 0;
        while (seg < 8 && v > (0x20 << seg) - 1) {
            seg++;
        }
        if (seg == 8) {
            return (byte) (0x7F ^ mask);
        }
        int quant = seg < 2 ? (v >> 1) & 0x0F : (v >> seg) & 0x0F;
        return (byte) (((seg << 4) | quant) ^ mask);
    }

    static int linear(byte a) {
        int v = (a ^ 0x55) & 0xff;
        int seg = (v & 0x70) >> 4;
        int t = ((v & 0x0F) << 4) + (seg == 0 ? 8 : 0x108);
        if (seg > 1) {
            t <<= seg - 1;
        }
        return (v & 0x80) != 0 ? t : -t;
    }

    static synchronized int openMp4(String fileName) {
        closeMp4();
        try {
            File file = new File(fileName);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            mp4 = new FileOutputStream(file);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Appends one record: type (u8), length (u32, big-endian), data. */
    static synchronized int writeMp4(int type, byte[] data, int size) {
        if (mp4 == null || data == null) {
            return -1;
        }
        int n = Math.max(0, Math.min(size, data.length));
        try {
            mp4.write(new byte[]{(byte) type, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
            mp4.write(data, 0, n);
            return n;
        } catch (IOException e) {
            return -1;
        }
    }

    static synchronized int closeMp4() {
        if (mp4 == null) {
            return -1;
        }
        try {
            mp4.close();
        } catch (IOException e) {
            return -1;
        } finally {
            mp4 = null;
        }
        return 0;
    }
}
