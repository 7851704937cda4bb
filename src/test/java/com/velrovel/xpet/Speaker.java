package com.velrovel.xpet;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

/** Test support: the 16-bit PCM that the app plays through an AudioTrack while this is added as a listener. */
public final class Speaker implements ShadowAudioTrack.OnAudioDataWrittenListener {
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();

    @Override
    public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
        played.write(data, 0, data.length);
    }

    public synchronized int size() {
        return played.size();
    }

    /** The loudest sample played so far. */
    public synchronized int peak() {
        byte[] pcm = played.toByteArray();
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | pcm[i + 1] << 8)));
        }
        return peak;
    }
}
