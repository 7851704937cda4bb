/*
 * Recording runs through the shared instance. recordChat calls start(), which first stops any
 * running recording, then opens the microphone and a new file that begins with 44 blank bytes, and
 * starts a background thread. That thread copies each chunk of PCM into the file and stores the
 * chunk's peak sample, which getVolume reads. stop(), reached through stopRecord or
 * getInstanse(true), clears the flag, stops the microphone and waits for the thread to close the
 * file. It then releases the recorder and writes the real header with the final length. start and
 * stop lock the instance, so they never overlap.
 */
package com.velrovel.xpet.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.velrovel.xpet.activity.PetApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音工具类: records the microphone as a WAV file (PCM, 8 kHz, 16 bit, mono) in the app's
 * "sound" folder, and reports the loudness of the latest audio.
 */
public class AudioRecorderUtil {

    private static final String TAG = "AudioRecorderUtil";
    private static final int SAMPLE_RATE = 8000;
    private static final int WAV_HEADER_SIZE = 44;

    private static AudioRecorderUtil instance;

    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean recording;
    private volatile int maxAmplitude;
    private String filePath;

    private AudioRecorderUtil() {
    }

    /**
     * @param newInstance true to drop the current recorder (stopping it) and make a new one
     */
    public static synchronized AudioRecorderUtil getInstanse(boolean newInstance) {
        // The old instance is stopped before it is dropped, so its thread ends and its file gets a
        // header.
        if (instance != null && newInstance) {
            instance.stop();
            instance = null;
        }
        if (instance == null) {
            instance = new AudioRecorderUtil();
        }
        return instance;
    }

    /**
     * Starts recording into a new "<time>.wav".
     *
     * @return the file's path, or null when recording could not start
     */
    public static String recordChat() {
        return getInstanse(false).start();
    }

    /**
     * Stops the recording and completes the WAV header.
     */
    public static void stopRecord() {
        if (instance != null) {
            instance.stop();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * @return the loudness of the latest audio, 1 (quiet) to 7 (loud)
     */
    public int getVolume() {
        // For example, a peak of 1000 gives 60 dB and level 1 + 4 = 5, and a peak of 32767 gives
        // about 90.3 dB and level 7. A peak of 0 is raised to 1, which gives 0 dB and level 1.
        double db = 20 * Math.log10(Math.max(1, maxAmplitude));
        return Math.max(1, Math.min(7, 1 + (int) (db / 15)));
    }

    private synchronized String start() {
        // Any running recording is ended first, so only one thread writes at a time and the
        // earlier file is finished.
        stop();
        File dir = new File(PetApplication.getContext().getFilesDir(), "sound");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File file = new File(dir, System.currentTimeMillis() + ".wav");
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // A size of zero or less is an error code, and it means the microphone cannot record in
        // this format.
        if (bufferSize <= 0) {
            LogUtil.e(TAG, "no buffer size for the microphone: " + bufferSize);
            return null;
        }
        final FileOutputStream out;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A constructed AudioRecord can still be uninitialized; throwing sends that case to
            // the same cleanup as the other failures.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("microphone not initialized");
            }
            out = new FileOutputStream(file);
            // Room for the header, written when the length is known.
            out.write(new byte[WAV_HEADER_SIZE]);
            audioRecord.startRecording();
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot record: " + e.getMessage());
            // recording is still false here, so a later stop() does nothing for this failed start.
            releaseRecord();
            return null;
        }
        // The shared state is set only once everything has started, and stop() relies on recording
        // being true.
        filePath = file.getPath();
        maxAmplitude = 0;
        recording = true;
        // The thread uses local copies because releaseRecord sets the field to null.
        final AudioRecord record = audioRecord;
        final byte[] buffer = new byte[bufferSize];
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (recording) {
                        int n = record.read(buffer, 0, buffer.length);
                        // A read of zero or less (nothing read, or an error code) is skipped, and
                        // the loop polls again until stop() clears the flag.
                        if (n <= 0) {
                            continue;
                        }
                        out.write(buffer, 0, n);
                        int max = 0;
                        for (int i = 0; i + 1 < n; i += 2) {
                            // Samples are 16-bit little-endian: the low byte is masked and the
                            // high byte keeps its sign. For example, the bytes 0x18 and 0xFC give
                            // 0xFC18, which is -1000, so the absolute value is 1000.
                            int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
                            if (sample > max) {
                                max = sample;
                            }
                        }
                        // maxAmplitude holds only the latest chunk's peak, not the peak of the
                        // whole recording.
                        maxAmplitude = max;
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "write " + file + ": " + e.getMessage());
                } finally {
                    try {
                        // The thread closes the stream itself, so after stop() joins it, all the
                        // data is on disk.
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, TAG);
        recordThread.start();
        return filePath;
    }

    private synchronized void stop() {
        // Calling stop again, or with no recording, does nothing, so the header is never
        // rewritten.
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // A failure to stop the microphone is only logged; joining, releasing and writing the
            // header still go ahead.
            audioRecord.stop();
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "stop: " + e.getMessage());
        }
        try {
            // The header has to wait until the last data byte is written. If the wait is
            // interrupted, it ends early and the interrupt flag is set again.
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        releaseRecord();
        writeWavHeader(new File(filePath));
    }

    private void releaseRecord() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Fills in the 44-byte header now that the data length is known. A file deleted meanwhile is
     * left deleted.
     */
    private static void writeWavHeader(File file) {
        if (!file.exists()) {
            return;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // For example, a file of 16044 bytes holds 16000 bytes of PCM, which is one second at
            // 8000 samples of 2 bytes.
            long dataLength = raf.length() - WAV_HEADER_SIZE;
            int byteRate = SAMPLE_RATE * 2;
            raf.seek(0);
            raf.writeBytes("RIFF");
            // WAV numbers are little-endian and RandomAccessFile writes big-endian, hence
            // reverseBytes. The RIFF size counts everything after its first 8 bytes, so it is the
            // data length plus 36.
            raf.writeInt(Integer.reverseBytes((int) (dataLength + 36)));
            raf.writeBytes("WAVEfmt ");
            // The fmt chunk is 16 bytes: format 1 (PCM), 1 channel, 8000 Hz, a byte rate of 16000,
            // a block of 2 bytes and 16 bits per sample.
            raf.writeInt(Integer.reverseBytes(16));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            raf.writeInt(Integer.reverseBytes(byteRate));
            raf.writeShort(Short.reverseBytes((short) 2));
            raf.writeShort(Short.reverseBytes((short) 16));
            raf.writeBytes("data");
            raf.writeInt(Integer.reverseBytes((int) dataLength));
        } catch (IOException e) {
            LogUtil.e(TAG, "header " + file + ": " + e.getMessage());
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
