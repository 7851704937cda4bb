package com.welroLix.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welroLix.util.Constant;
import com.welroLix.util.HkLinkHelper;

/**
 * 录制音频并发送 (AudioRecordPlay over HkLinkHelper)
 */
public class AudioRecordHkPlay {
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
	 * 单声道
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
	int recordResult = 0;
	private MyHandler mMyHandler;

	/**
	 * 开始录音; result is the write session that stopRecord closes.
	 *
	 * @param result
	 */
	public void startRecord(int result) {
		if (audioRecord != null) {
			recordResult = result;
			audioRecord.startRecording();
			HkLinkHelper.getInstance().NoiseNsInit(sampleRateInHz, 2);
		}
		mMyHandler = new MyHandler();
		// The loop runs only while isRecord is true, so setRecord(true) comes first.
		mMyHandler.obtainMessage().sendToTarget();
	}

	/**
	 * 录音、降噪、编码用的缓冲区: 640 bytes, 320 mono 16-bit samples, 40 ms at 8000 Hz.
	 */
	private byte[] recordByte = new byte[640];
	private byte[] denoisedByte = new byte[640];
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
			if (audioRecord.read(recordByte, 0, recordByte.length) <= 0) {
				mMyHandler.sendEmptyMessageDelayed(0, 40);
				return;
			}

			HkLinkHelper.getInstance().NoiseSuppressionx8(recordByte, recordByte.length, denoisedByte);
			/*编码*/
			int length = HkLinkHelper.getInstance().encodeAudio(denoisedByte, denoisedByte.length,
					encodedByte, Constant.alaw);
			/*发送数据*/
			if (HkLinkHelper.getInstance().isCanRecord()) {
				if (length > 0) {
					HkLinkHelper.getInstance().sendMediaDataXLink(Constant.AUDIO, Constant.XCLOUDEFRM_YLOST, 0, encodedByte, length);
				}
			}
			/*判读是否要录音*/
			if (isRecord) {
				mMyHandler.sendEmptyMessageDelayed(0, 40);
			} else {
				stopRecord();
			}
		} catch (Exception e) {
			Log.e("dealVoice", "" + e.getMessage());
		}
	}

	/**
	 * Bound to the Looper of the thread that calls startRecord.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isRecord) {
				dealVoice();
			}
		}
	}

	/**
	 * 构造函数，初始化相关对象
	 */
	public AudioRecordHkPlay() {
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
		isRecord = false;
		if (audioRecord != null) {
			audioRecord.stop();
		}
		HkLinkHelper.getInstance().NoiseNsDestroy();
		HkLinkHelper.getInstance().clossSession(recordResult, Constant.AUDIO);
	}
}
