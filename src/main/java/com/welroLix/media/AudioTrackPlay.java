/*
 * Plays 8 kHz mono 16-bit PCM through a streaming AudioTrack on the system stream. The constructor
 * creates the track and starts playing, but isStop begins true, so dealPcmData writes nothing
 * until setStop(false). Data passed while stopped or paused is dropped, not buffered. stopPlay
 * releases the track, and starPlay builds a new one with the saved buffer size.
 */
package com.welroLix.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 音频播放
 */

public class AudioTrackPlay {
	/**
	 * AudioTrack:管理和播放PCM音频，表示单个播放音频播放的音频资源，只可以播放通过write(byte[], int,
	 * int)传递给它的PCM音频流
	 */
	private AudioTrack mAudioTrack;

	/**
	 * 音频采样率
	 */
	private int mFrequency = 8000;
	/**
	 * 声道设置：单声道
	 */
	private int mChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	/**
	 * 采样精度(PCM_16BIT 16bit)
	 */
	private int mSampBit = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * 最小缓冲区
	 */
	private int minBufSize = 0;

	/**
	 * 最小缓冲区*2
	 */
	private int mPrimePlaySize = 0;

	/**
	 * 是否暂停播放
	 */
	private boolean isPause;
	/**
	 * 默认mute静音
	 */
	private boolean isStop = true;

	public AudioTrackPlay() {
		minBufSize = AudioTrack.getMinBufferSize(mFrequency, mChannel, mSampBit);
		// For example, a minimum of 1024 bytes gives a 2048-byte track buffer.
		mPrimePlaySize = minBufSize * 2;
		mAudioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM, mFrequency, mChannel,
                mSampBit, mPrimePlaySize, AudioTrack.MODE_STREAM);

		starPlay();
	}

	/**
	 * 处理发送过来的pcm数据，并播放
	 * 
	 * @param pcmData
	 *            数据data
	 * @param size
	 *            大小
	 */
	public void dealPcmData(byte[] pcmData, int size) {
		// Either flag being set discards the packet.
		if (!isStop && !isPause) {
			mAudioTrack.write(pcmData, 0, size);
		}
	}

	/**
	 * 开始播放
	 */

	public void starPlay() {
		// After stopPlay has released the track, this rebuilds it with the size computed in the
		// constructor.
		if (mAudioTrack == null) {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM, mFrequency, mChannel, mSampBit,
                    mPrimePlaySize, AudioTrack.MODE_STREAM);
		}
		if (mAudioTrack != null) {
			mAudioTrack.play();
		}
	}

	/**
	 * 停止播放，并释放资源
	 */
	public void stopPlay() {
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			// Nulling the reference lets a later starPlay create a fresh track.
			mAudioTrack = null;
		}
	}


	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	/**
	 * 返回是否暂停播放
	 * 
	 * @return
	 */
	public boolean isPause() {
		return isPause;
	}
	/**
	 * 是否处于静音状态
	 * @return
	 */
	public boolean isStop() {
		return isStop;
	}
	/**
	 * 设置静音状态
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
}
