/*
 * Singleton that drives a native codec object (cdk) for live device media. Producers call
 * addToMediaQueue. A sendDataThread started by initPlayer then pulls each frame, decodes it into
 * the shared mPixel array, and hands it, wrapped as buff, to the IVideoDataCallBack registered
 * through setCallBackData, pacing itself through VideoSleep. On the audio side, playAudio decodes
 * incoming packets for an AudioTrackPlay. startRecord opens a write session and starts an
 * AudioRecordHkPlay while pausing playback, and stopRecord undoes both. The instance lock guards
 * the decoder handle between the decode thread and destroyVideoDecoder. releaseResources stops the
 * thread, the audio and the decoder.
 */
package com.welroLix.util;

import Studio.Braretro.XLinkService.CDK;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.os.Environment;
import android.util.Log;

import com.bellario.sccodec.IVideoDataCallBack;
import com.bellario.sccodec.VideoDataBuf;
import com.bellario.sccodec.VideoSleep;
import com.welroLix.media.AudioRecordHkPlay;
import com.welroLix.media.AudioTrackPlay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import x1.Studio.Core.OnlineService;

public class HkLinkHelper {

    private static final String TAG = "HkLinkHelper";

    /**
     * Created lazily by getInstance, under the class lock.
     */
    private static HkLinkHelper mHkLinkHelper;

    /**
     * Read by the decode thread for each frame; while it is null, frames are decoded but not
     * delivered.
     */
    private IVideoDataCallBack videoDataOfCallBack;

    /**
     * Loop condition of sendDataThread; destroyWork and releaseResources set it, and initPlayer
     * clears it only when it creates a decoder.
     */
    private boolean isVideoStop = false;

    /**
     * Start at the initPlayer size, then follow the size the decoder reports; snapshot and bitmap
     * conversion use them.
     */
    private int mFrameWidth;
    private int mFrameHeight;
    /**
     * Only destroyWork clears this; while it is set, initPlayer keeps the current decoder handle.
     */
    private boolean VideoInited = false;
    /**
     * Gates each decode call; destroyVideoDecoder clears it under the instance lock.
     */
    private boolean isDecode_ = true;

    private AudioTrackPlay player;
    private AudioRecordHkPlay recorder;
    /**
     * Session id from OpenSession in startRecord; sendMediaDataXLink sends on it.
     */
    private int recordResult = 0;
    private int mTime;
    private int mEncode;
    private int mFream;

    /**
     * Decode target holding three bytes per pixel; buff wraps this same array, so the callback
     * sees bytes that the next decode overwrites.
     */
    private byte mPixel[];
    private ByteBuffer buff;
    private int mPixelSize;
    /**
     * Grown by playAudio when a packet needs more than 1000 bytes of output.
     */
    private byte[] musicOutByte = new byte[1000];

    /**
     * A concurrent queue, because producers and the decode thread touch it from different threads.
     */
    private ConcurrentLinkedQueue<VideoDataBuf> VideoQueue = new ConcurrentLinkedQueue<VideoDataBuf>();
    /**
     * 0 means no decoder exists.
     */
    private int nhDecodeHandle = 0;
    private boolean canRecord = false;
    private CDK cdk;
    private OnlineService onlineService;

    public static HkLinkHelper getInstance() {
        synchronized (HkLinkHelper.class) {
            if (mHkLinkHelper == null) {
                mHkLinkHelper = new HkLinkHelper();
            }
        }
        return mHkLinkHelper;
    }

    private HkLinkHelper() {
        cdk = new CDK();
        onlineService = new OnlineService();
    }

    /**
     * 设置视频数据回调
     *
     * @param dataCallBack
     */
    public void setCallBackData(IVideoDataCallBack dataCallBack) {
        // A null argument is ignored, and the previous callback stays in place.
        if (dataCallBack != null) {
            videoDataOfCallBack = dataCallBack;
            Log.e("IVideoDataCallBack", "is init");
        } else {
            Log.e("IVideoDataCallBack", "is null");
        }
    }

    /**
     * 数据初始化
     */
    public void initPlayer(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
        Log.e("initPlayer=====>", "is init");
        // Drops frames queued for an earlier stream before decoding restarts.
        clearQueue();
        if (!VideoInited) {
            isDecode_ = true;
            nhDecodeHandle = cdk.CreateVideoDecoder(1, width, height);
            isVideoStop = false;
        }
        // Each call replaces the player and recorder references with new instances.
        player = new AudioTrackPlay();
        player.starPlay();
        recorder = new AudioRecordHkPlay();

        // Any width and height of zero or more allocate the buffer and start a decode thread. For
        // example, 640×480 gives 921,600 bytes, and each such call starts another thread.
        if (mFrameWidth > -1 && mFrameHeight > -1) {
            VideoInited = true;
            mPixelSize = width * height * 3;
            mPixel = new byte[mPixelSize];
            for (int i = 0; i < mPixel.length; i++) {
                mPixel[i] = 0;
            }
            buff = ByteBuffer.wrap(mPixel);
            new sendDataThread().start();
        }
    }

    public int getQueueSize() {
        return VideoQueue.size();
    }

    /**
     * 播放音频
     *
     * @param audio
     */
    public void playAudio(byte[] audio, int length) {
        // Null or empty packets are skipped; length must not exceed audio.length.
        if (player != null && audio != null && audio.length != 0) {
            Log.e("HkLinkHelper", "audio dddddd--------- " + length);
            // G.711 yields one 16-bit sample per input byte, so the output grows for packets over
            // 500 bytes.
            if (musicOutByte.length < 2 * length) {
                musicOutByte = new byte[2 * length];
            }
            // The decoder returns the PCM byte count, which the player writes as is.
            int outlength = cdk.G711XDecode(audio, length, musicOutByte, Constant.alaw);
            player.dealPcmData(musicOutByte, outlength);
        }
    }

    public synchronized void destroyVideoDecoder() {
        // Cleared before the handle is destroyed so the decode loop stops calling VideoDecode; the
        // lock waits for a decode call still running.
        isDecode_ = false;
        // A second call finds the handle at 0 and skips the destroy.
        if (nhDecodeHandle != 0) {
            cdk.DestoryVideoDecoder(nhDecodeHandle);
            nhDecodeHandle = 0;
        }
    }

    /**
     * Runs under the lock so the handle cannot be destroyed mid-call.
     */
    public synchronized int getVideoWidth() {
        return cdk.GetVideoWidth(nhDecodeHandle);
    }

    public synchronized int GetVideoHeight() {
        return cdk.GetVideoHeight(nhDecodeHandle);
    }


    /**
     * 添加数据到队列
     *
     * @param isjump
     * @param time
     * @param buffer
     * @param size
     */
    public void addToMediaQueue(int isjump, int time, byte[] buffer, int size) {
        // Arguments go to VideoDataBuf in the order buffer, time, size, jump flag.
        VideoQueue.add((new VideoDataBuf(buffer, time, size, isjump)));
    }

    /**
     * 清除队列里面的数据
     */
    public void clearQueue() {
        if (VideoQueue != null) {
            VideoQueue.clear();
        }
    }

    public boolean isEmpty() {
        return VideoQueue.isEmpty();
    }

    /**
     * Stops the decode loop and lets the next initPlayer create a decoder, but does not destroy
     * the current one.
     */
    public void destroyWork() {
        VideoInited = false;
        isVideoStop = true;
    }

    /**
     * Sets the stop flag, stops the audio, clears the queue, and only then destroys the decoder
     * under the lock, waiting for any decode still in progress.
     */
    public void releaseResources() {
        isVideoStop = true;
        if (player != null) {
            player.stopPlay();
        }
        if (recorder != null && recorder.isRecord()) {
            recorder.stopRecord();
        }
        clearQueue();
        System.gc();
        destroyVideoDecoder();
    }

    public void setVoice(boolean VoiceIsStop, boolean VoiceIsPause) {
        if (player == null) {
            return;
        }
        player.setStop(VoiceIsStop);
        player.setPause(VoiceIsPause);
    }

    /**
     * Toggles mute and returns whether audio is now muted; it returns true when there is no
     * player. The player starts muted, so the first call unmutes and returns false.
     */
    public boolean dealVoice() {
        if (player == null) {
            return true;
        }
        if (!player.isStop()) {
            player.setStop(true);
            return true;
        } else {
            player.setStop(false);
            return false;
        }
    }

    /**
     * Needs initPlayer to have created the recorder first.
     */
    public boolean isRecord() {
        return recorder.isRecord();
    }

    /**
     * Listening means neither paused nor muted; it needs an existing player.
     */
    public boolean isListening() {
        if (!player.isPause() && !player.isStop()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 打开写会话并开始录音，录音时暂停播放
     *
     * @param devId
     */
    public synchronized void startRecord(String devId) {
        // The returned session is stored for sendMediaDataXLink and also given to the recorder.
        recordResult = cdk.OpenSession(devId, Constant.AUDIO, Constant._XLOUDRES_OPT_WRITE);
        Log.e("dev", "recordResult-----" + recordResult);
        if (recorder != null) {
            recorder.setRecord(true);
            recorder.startRecord(recordResult);
        }
        if (player != null) {
            player.setPause(true);
        }
    }

    /**
     * 停止录音并恢复播放
     */
    public void stopRecord() {
        // Unlike startRecord, this is not synchronized.
        if (recorder != null) {
            recorder.setRecord(false);
            recorder.stopRecord();
        }
        if (player != null) {
            player.setPause(false);
        }
    }

    public class sendDataThread extends Thread {
        @Override
        public void run() {
            try {
                // When the queue is empty, the loop polls again at once, without sleeping.
                while (!isVideoStop) {
                    if (VideoQueue.isEmpty()) {
                        continue;
                    }

                    VideoDataBuf buf = VideoQueue.peek();
                    if (buf == null) {
                        continue;
                    }

                    // Flag-1 frames are taken as they are, even under backlog.
                    if (buf.getJumpFlag() == 1) {
                        //直接取出当前帧
                        VideoQueue.poll();
                    } else if (VideoQueue.size() > 100) {
                        //数据太多就扔掉jumpFlag为2的帧
                        while (buf != null && buf.getJumpFlag() == 2) {
                            // With more than 100 frames queued, leading flag-2 frames are dropped.
                            // For example, a head of 2, 2, 0 drops two frames and decodes the
                            // flag-0 one.
                            VideoQueue.poll();
                            buf = VideoQueue.peek();
                        }
                        // This is null when only flag-2 frames were left.
                        buf = VideoQueue.poll();
                    } else {
                        //其他情况正常取出
                        buf = VideoQueue.poll();
                    }
                    // Null when the queue was drained or cleared meanwhile: wait for the next frame.
                    if (buf == null) {
                        continue;
                    }
                    byte[] mvideoData = buf.getBuf();
                    int time = buf.getTime();
                    int length = buf.getSize();
                    // Empty buffers are skipped, and so is every frame once decoding is disabled.
                    if (buf.getBuf() != null && length > 0 && isDecode_) {
                        // Decodes into mPixel, which starts at its initPlayer size.
                        int decodeLength;
                        // isDecode_ is checked again inside the lock, because destroyVideoDecoder
                        // may have cleared it after the outer check.
                        synchronized (HkLinkHelper.this) {
                            decodeLength = isDecode_ ? cdk.VideoDecode(nhDecodeHandle, mvideoData, length, mPixel) : 0;
                        }
                        if (length > 65535) {
                            Log.e("HkLinkHelper", "dbg----," + decodeLength + ">>" +
                                    mvideoData[length - 10] + "," +
                                    mvideoData[length - 9] + "," +
                                    mvideoData[length - 8] + "," +
                                    mvideoData[length - 7] + "," +
                                    mvideoData[length - 6] + "," +
                                    mvideoData[length - 5] + "," +
                                    mvideoData[length - 4] + "," +
                                    mvideoData[length - 3] + "," +
                                    mvideoData[length - 2] + "," +
                                    mvideoData[length - 1]);

                        }
                        // Failed frames get no callback and no pacing sleep.
                        if (decodeLength <= 0) {
                            Log.e("HkLinkHelper", "decode fail");
                            continue;
                        }

                        // Follows the size the decoder reports, so the callback gets the real
                        // frame dimensions. The handle is read under the lock that releasing it
                        // takes; a picture larger than mPixel gets a new buffer and is decoded
                        // again into it.
                        synchronized (HkLinkHelper.this) {
                            if (isDecode_ && (mFrameWidth != cdk.GetVideoWidth(nhDecodeHandle)
                                    || mFrameHeight != cdk.GetVideoHeight(nhDecodeHandle))) {
                                mFrameWidth = cdk.GetVideoWidth(nhDecodeHandle);
                                mFrameHeight = cdk.GetVideoHeight(nhDecodeHandle);
                                // The buffer only grows. For example, going from 640×480 to
                                // 1280×720 needs 2,764,800 bytes, more than 921,600, so it is
                                // reallocated; a smaller picture reuses the old array.
                                if (mPixel.length < mFrameWidth * mFrameHeight * 3) {
                                    mPixelSize = mFrameWidth * mFrameHeight * 3;
                                    mPixel = new byte[mPixelSize];
                                    buff = ByteBuffer.wrap(mPixel);
                                    cdk.VideoDecode(nhDecodeHandle, mvideoData, length, mPixel);
                                }
                            }
                        }
                        // Rewound so the consumer reads from the start of the pixel data.
                        buff.position(0);
                        // Measured before the callback, then passed with the frame time to
                        // VideoSleep.opeartion.
                        int queueSize = getQueueSize();
                        if (videoDataOfCallBack != null) {
                            // length here is the compressed input size, not the decoded size.
                            videoDataOfCallBack.OnCallbackFunForDataServer("", buff, mFrameWidth, mFrameHeight, length, time);
                        }
                        VideoSleep.opeartion(time, queueSize);
                    }
                }
            } catch (Exception e) {
                // Any exception ends the thread, and nothing restarts it.
                e.printStackTrace();
                Log.e("HkLinkHelper", "解码错误---------" + e.getMessage());
            }
        }
    }

    /**
     * Relative to the public DCIM directory.
     */
    public static final String PHOTO_SAVE_PATH = "/Camera/ccpet/";

    /**
     * 保存帧数据为图片
     *
     * @param data
     */
    @SuppressWarnings("resource")
    public void saveYUVtoPicture(byte[] data, int width, int height) {
        // The image size comes from the last decoded frame, not from the width and height
        // arguments.
        int mWidth = mFrameWidth;
        int mHeight = mFrameHeight;
        File fileFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (fileFolder != null) {
            String folder = fileFolder.getPath() + PHOTO_SAVE_PATH;
            File file = new File(folder);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        try {
            byte[] lastbuff = new byte[mWidth * mHeight * 3];

            // data must be I420 holding at least width×height×3/2 bytes.
            I420ToNV21(data, lastbuff, mWidth, mHeight);
            YuvImage image = new YuvImage(lastbuff, ImageFormat.NV21, mWidth, mHeight, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new android.graphics.Rect(0, 0, mWidth, mHeight),
                    100, stream);
            Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0,
                    stream.toByteArray().length);
            //图片文件名，外加jpg后缀。
            FileOutputStream stream1 = new FileOutputStream(fileFolder.getPath() + PHOTO_SAVE_PATH + System.currentTimeMillis() + ".jpg");
            // Writes the JPEG bytes to a file named by the current time in milliseconds.
            stream1.write(stream.toByteArray());
            stream1.close();
        } catch (FileNotFoundException e) {
            // Errors are printed, not passed to the caller.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * YV12 转 NV21
     * yv12的缓冲区存储的是YYYYYYYY VV UU
     * nv21的缓冲区存储的是YYYYYYYY VUVU
     *
     * @param yv12Bytes
     * @param nv21Bytes
     * @param width
     * @param height
     */
    public static void YV12toNV21(final byte[] yv12Bytes, final byte[] nv21Bytes,
                                  final int width,
                                  final int height) {
        // For example, 4×4 gives 16 Y bytes and 4 each of V and U, 24 in all.
        int nLenY = width * height;//y分量的长度
        int nLenU = nLenY / 4;//UV分量各自的长度
        System.arraycopy(yv12Bytes, 0, nv21Bytes, 0, nLenY);//复制Y分量
        for (int i = 0; i < nLenU; i++) {
            // Interleaves V first, then U, for each chroma pair.
            nv21Bytes[nLenY + 2 * i] = yv12Bytes[nLenY + i];//复制V分量
            nv21Bytes[nLenY + 2 * i + 1] = yv12Bytes[nLenY + nLenU + i];//复制U分量
        }
    }

    /**
     * I420 转 NV21
     * i420的缓冲区存储的是YYYYYYYY UU VV
     * nv21的缓冲区存储的是YYYYYYYY VUVU
     */
    public static void I420ToNV21(byte[] i420Bytes, byte[] nv21Bytes, int width, int height) {
        //1,计算y的长度
        int ylen = width * height;
        //2,计算u或者v的长度
        int ulen = width * height / 4;
        //3,复制Y到目标数组
        System.arraycopy(i420Bytes, 0, nv21Bytes, 0, ylen);
        // In I420, U comes before V, so V is read from ylen+ulen. For example, at 4×2, ylen is 8
        // and ulen is 2, so nv21[8] comes from i420[10] and nv21[9] from i420[8].
        for (int i = 0; i < ulen; i++) {
            nv21Bytes[ylen + 2 * i] = i420Bytes[ylen + ulen + i];
            nv21Bytes[ylen + 2 * i + 1] = i420Bytes[ylen + i];
        }
    }

    /**
     * 帧数据转换为图片bitmap
     *
     * @param buffer 帧数据
     * @return 图片bitmap
     */
    public Bitmap byteBufferToBitmap(ByteBuffer buffer) {
        // Returns null until a frame size is known.
        if (buffer == null || mFrameHeight <= 0 || mFrameWidth <= 0) {
            return null;
        }
        byte[] rgb = new byte[mFrameWidth * mFrameHeight * 3];
        // buffer.array() requires an array-backed buffer such as buff.
        cdk.Yuv2Rgb(buffer.array(), rgb, mFrameWidth, mFrameHeight);
        Bitmap bitmap = Bitmap.createBitmap(mFrameWidth,
                mFrameHeight, Bitmap.Config.RGB_565);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
        return Bitmap.createBitmap(bitmap);
    }

    /**
     * 设置是否能录制的状态
     *
     * @param canRecord
     */
    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    /**
     * @return 获取录制视频的状态
     */
    public boolean isCanRecord() {
        return canRecord;
    }

    public void NoiseNsInit(int sampleRateInHz, int type){
        cdk.NoiseNsInit(sampleRateInHz, type);
    }

    public void NoiseNsDestroy(){
        cdk.NoiseNsDestroy();
    }

    public void NoiseSuppressionx8(byte[] nData, int nSize, byte[] pResult){
        cdk.NoiseSuppressionx8(nData, nSize, pResult);
    }

    public int encodeAudio(byte[] pPcmdata, int size, byte[] pEncodeData, int type){
        return cdk.G711XEncode(pPcmdata, size, pEncodeData, type);
    }

    public int sendMediaDataXLink(int mediaContext,int mediaType, int milliseconds, byte[] pData, int nSize){
        // Sends on the session opened by startRecord, so startRecord must run first.
        return   cdk.SendMediaData(recordResult, mediaContext, mediaType, milliseconds, pData, nSize);
    }

    public void clossSession(int session, int type) {
        cdk.CloseSession(session, type);
    }
}
