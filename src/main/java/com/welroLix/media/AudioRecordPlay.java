/*
 * Captures 8 kHz mono 16-bit microphone audio in 640-byte chunks, passes each through noise
 * suppression and encoding with the alaw type via XLinkHelper, and sends the result on the session
 * id given to startRecord. A Handler drives the loop: startRecord posts one message, and each
 * handled message runs dealVoice, which posts the next one 40 ms later while isRecord stays true.
 * setRecord(true) must come before startRecord, because the handler does nothing while isRecord is
 * false. stopRecord stops capture, tears down noise suppression and closes the session.
 */
package com.welroLix.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;

/**
 * 录制音频并发送
 */
public class AudioRecordPlay {
	/*
	录音对象
	 */
	private AudioRecord audioRecord;
	/**
	 * 音源 (手机麦克风)
	 */
	private int audioSource = MediaRecorder.AudioSource.MIC;
	/**
	 * 音频采样率
	 */
	private static int sampleRateInHz = 8000;
	/**
	 * 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
	 */
	private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	/**
	 * 音频数据格式:
	 */
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * 缓冲区字节大小
	 */
	private int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
	/**
	 * 是否开始录音
	 */
	private boolean isRecord;
	/**
	 * Session id passed to startRecord; stopRecord closes this session.
	 */
	int recordResult = 0;
	private MyHandler mMyHandler;

	/**
	 * 开始录音
	 *
	 * @param result
	 */
	public void startRecord(int result) {
		// If the recorder failed to be created, no capture starts, but the handler is still
		// created and messaged.
		if (audioRecord != null) {
			recordResult = result;
			audioRecord.startRecording();
			XLinkHelper.getIntance().NoiseNsInit(sampleRateInHz, 2);
		}
		mMyHandler = new MyHandler();
		// The no-argument Handler binds to the calling thread's Looper, so startRecord must run on
		// a Looper thread, and every dealVoice runs there too.
		mMyHandler.obtainMessage().sendToTarget();
	}

	/**
	 * 录音、降噪、编码用的缓冲区
	 */
	private byte[] recordByte = new byte[640];
	/**
	 * 640 bytes is 320 16-bit samples, which at 8000 Hz is 40 ms of audio, matching the 40 ms
	 * re-post delay.
	 */
	private byte[] denoisedByte = new byte[640];
	/**
	 * Sized like the input, so the encoded output fits.
	 */
	private byte[] encodedByte = new byte[640];

	/**
	 * 处理录音降噪、编码和发送
	 */
	private synchronized void dealVoice() {
		try {
			if (mMyHandler == null) {
				mMyHandler = new MyHandler();
			}
			// Nothing read yet: try again in 40 ms.
			if (isRecord && audioRecord.read(recordByte, 0, recordByte.length) <= 0) {
				mMyHandler.sendEmptyMessageDelayed(0, 40);
				return;
			}

            XLinkHelper.getIntance().NoiseSuppressionx8(recordByte, recordByte.length, denoisedByte);
			/*编码*/
			int length = XLinkHelper.getIntance().encodeAudio(denoisedByte, denoisedByte.length,
                    encodedByte, Constant.alaw);
			/*发送数据*/
            if (XLinkHelper.getIntance().isCanRecord()) {
                // Only non-empty encoded frames are sent, and only while XLinkHelper reports that
                // recording is allowed.
                if (length > 0) {
                    XLinkHelper.getIntance().sendMediaDataXLink(Constant.AUDIO, Constant.XCLOUDEFRM_YLOST, 0, encodedByte, length);
                }
            }
			/*判读是否要录音*/
			if (isRecord) {
				mMyHandler.sendEmptyMessageDelayed(0, 40);
			} else {
                // Reached when isRecord was cleared during this pass: the loop ends here instead
                // of re-posting.
                stopRecord();
			}
		} catch (Exception e) {
			Log.e("dealVoice", e.getMessage());
		}
	}

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages still queued after recording ends become no-ops.
            if (isRecord) {
                dealVoice();
            }
        }
    }

	/**
	 * 构造函数，初始化相关对象
	 */
	public AudioRecordPlay() {
		// The capture buffer is twice the platform minimum for this rate and format.
		audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize * 2);
	}

	/**
	 * 设置是否要录音
	 *
	 * @param record
	 */
	public void setRecord(boolean record) {
		isRecord = record;
	}

	/**
	 * 返回是否在那录音
	 * 
	 * @return
	 */
	public boolean isRecord() {
		return isRecord;
	}

	/**
	 * 停止录音
	 */
	public synchronized void stopRecord() {
		// Cleared first so any queued handler message does nothing.
		isRecord = false;
		if (audioRecord != null) {
			audioRecord.stop();
		}
        XLinkHelper.getIntance().NoiseNsDestroy();
		XLinkHelper.getIntance().clossSession(recordResult, Constant.AUDIO);
	}
}
