/*
 * Wraps a single CDK instance and passes network, session, codec and MP4 calls straight to it,
 * adding a live video player on top. Frames enter a queue through addToMediaQueue. A Handler on
 * its own HandlerThread runs mediaPlay, which takes one frame per step, decodes it into a shared
 * static buffer of three bytes per pixel, hands that to MediaCallBack and schedules the next step.
 * initMediaPlayer must run before playback and before the record and voice calls, since it starts
 * the thread and creates the decoder, player and recorder. destoryWork only raises a flag that the
 * next step acts on by releasing them.
 */
package com.welroLix.util;

import Studio.Braretro.XLinkService.CDK;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welroLix.bean.MediaFrameBean;
import com.welroLix.media.AudioRecordPlay;
import com.welroLix.media.AudioTrackPlay;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The constructor is private, so every caller gets the one instance from getIntance, and that
 * instance holds the queue and the CDK used by all later calls.
 */
public class XLinkHelper {

    /**
     * Set false by initMediaPlayer and true by destoryWork. mediaPlay reads it at the start of a
     * step, after a failed decode, after showing a frame and in its catch block.
     */
    private boolean isQuitVideo;
    private ConcurrentLinkedQueue<MediaFrameBean> queue;
    /**
     * Overwritten by each addToMediaQueue call; mediaPlay works with its own local variable
     * instead.
     */
    private MediaFrameBean bean;
    private HandlerThread mHandlerThread;
    private AudioTrackPlay player;
    private static XLinkHelper xlinkHelper;
    private CDK cdk;
    /**
     * Decoder handle from CreateVideoDecoder, passed to every decode and size query.
     * releaseResources sets it back to 0.
     */
    private int idecodeHandler = 0;

    public boolean isCanRecord() {
        return canRecord;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    /**
     * Only stored and returned through its accessors; no other code in this class reads it.
     */
    private boolean canRecord = false;

    private AudioRecordPlay recorder;

    /**
     * Session id opened by startRecord; it stays 0 until startRecord has run. The
     * sendMediaDataXLink overload without a session argument sends on it.
     */
    private int recordResult = 0;

    public void setMediaCallBack(MediaCallBack mediaCallBack) {
        this.mediaCallBack = mediaCallBack;
    }

    private MediaCallBack mediaCallBack;
    /**
     * Starts at 1000 bytes and is only replaced by a larger array in playAudio, never shrunk.
     */
    private byte[] musicOutByte = new byte[1000];
    /**
     * Static, so one decode target is shared by every use of the class. mideaBuffer wraps this
     * same array, so bytes the decoder writes are visible through the buffer passed to playMedia.
     */
    private static byte[] mideaOutByte;

    private static ByteBuffer mideaBuffer;

    /**
     * changeResolution cycles through these values in the order high, qualize, fluent, then back
     * to high.
     */
    public enum ResolutionType {
        high,
        qualize,
        fluent
    }

    private ResolutionType type = ResolutionType.high;

    /**
     * playMedia and changeReso are called from the handler thread rather than the caller's thread.
     * startCountDown is called when a video or file session opens, and showDialog is not called
     * anywhere in this class.
     */
    public interface MediaCallBack {
        void showDialog();

        void startCountDown();

        void playMedia(ByteBuffer buffer);

        void changeReso(int width, int height);
    }

    private static final String TAG = "XLinkHelper";

    private XLinkHelper() {
        queue = new ConcurrentLinkedQueue<>();
        cdk = new CDK();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * The instance is created on the first call and reused by every later call.
     */
    public static XLinkHelper getIntance() {
        if (xlinkHelper == null) {
            xlinkHelper = new XLinkHelper();
        }
        return xlinkHelper;
    }


    public int broadcastOpenXLink(int broadNet, int port) {
        return cdk.XBroadcastOpen(broadNet, port);
    }


    public int broadcastCloseXLink() {
        return cdk.XBroadcastClose();
    }

    /**
     * 2 网络部分
     * 2.1 CDK相关设置
     * 2.1.1 设置媒体消息监听
     *
     * @param callBack
     */

    public void setCdkMediaCallBack(XlinkMediaCallBack callBack) {
        cdk.setCallback(callBack);
    }

    /**
     * 2.1.2 设置命令消息监听
     *
     * @param callBack
     */

    public void setCdkOrderCallBack(XlinkCallBack callBack) {
        cdk.setOrderBack(callBack);
    }


    public int broadcastXLink(String destIp, String param) {
        // The length passed is the String's character count, not a byte count.
        return cdk.XBroadcast(destIp, param, param.length());
    }


    /**
     * 2.2 XLink初始化部分
     * 2.2.1 InitWelroLix
     *
     * @param hostArray
     * @param portArray
     * @param ipTypeArray
     */
    public void initXLink(String[] hostArray, int[] portArray, int[] ipTypeArray) {

        // Hosts are added only when InitWelroLix returns 1, and each host is paired with each port
        // and each IP type. For example, two hosts, one port and two types give four AddXCloudHost
        // calls.
        int result = cdk.InitWelroLix(1);

        if (result == 1) {
            for (int i = 0; i < hostArray.length; i++) {
                for (int j = 0; j < portArray.length; j++) {
                    for (int n = 0; n < ipTypeArray.length; n++) {
                        cdk.AddXCloudHost(hostArray[i], portArray[j], ipTypeArray[n]);
                    }
                }
            }
        }
    }

    /**
     * 2.3 登入XCloud
     * 2.3.1 LogIn(String ID/IMEI/MAC, String)
     * 登入接口在初始化完成后进行调用。
     */

    public int loginXLink(String userID, String password) {
        return cdk.LogIn(userID, password);
    }


    /**
     * 2.4 订阅设备
     * 订阅设备接口是登入成功后调用的。
     * 2.4.1 Subscribe(String, String)
     *
     * @param dev_id topic
     */

    public int subscribeXLink(String dev_id, String topic) {
        return cdk.Subscribe(dev_id, topic, 1);
    }


    /**
     * 2.4.2 HelloXMan(String)
     * 该函数用以告知服务端，此终端在线。
     *
     * @param useID
     */

    public int helloXLink(String useID) {
        return cdk.HelloXMan(useID);
    }

    /**
     * 2.5 消息传输
     *
     * @param devId
     * @param message
     */

    public int postXLinkMessage(String devId, String message) {
        return cdk.PostXMessage(devId, 0, message);
    }

    public int postXLinkMessageModifyPwd(String message) {
        // Sends with "0" as the device id and the password-change message type from Constant.
        return cdk.PostXMessageEX("0", Constant.XCLOUDMSG_MODIFY_DEVICE_PASSWORD, message);
    }

    /**
     * 2.6.1 发送媒体数据
     */

    public int sendMediaDataXLink(int mediaContext, int mediaType, int milliseconds, byte[] data, int size) {
        // Uses the session from the last startRecord call, or 0 if no recording has been started.
        return cdk.SendMediaData(recordResult, mediaContext, mediaType, milliseconds, data, size);
    }

    public int sendMediaDataXLink(int session, int mediaContext, int mediaType, int milliseconds, byte[] data, int size) {
        return cdk.SendMediaData(session, mediaContext, mediaType, milliseconds, data, size);
    }

    /**
     * 2.6.2 OpenSession和CloseSession
     *
     * @param devName
     * @param port
     * @param opt
     */

    public int openMediaSession(String devName, int port, int opt) {
        int sessionId = cdk.OpenSession(devName, port, opt);

        // Only the two video ports trigger the countdown, and only when a callback is set. The
        // session id is returned whatever value it has.
        if (port == Constant.HIDEOVIDEO || port == Constant.MIDDLEVIDEO) {
            if (mediaCallBack != null) {
                mediaCallBack.startCountDown();
            }
        }

        return sessionId;
    }

    public int openMediaSessionByFile(String devName, String fileName, int port, int opt) {

        int sessionID = cdk.OpenXCloudFile(devName, fileName, port, opt);

        if (port == Constant._XCLOUDRES_FILE_VODVIDEO) {
            if (mediaCallBack != null) {
                mediaCallBack.startCountDown();
            }
        }

        return sessionID;

    }

    public void closedMediaSession(int sessionid, int port) {

        // Once initMediaPlayer has created the handler, the close is posted as message 1. It then
        // runs on the playback thread after the steps already due there. Before that, the session
        // is closed directly on the caller's thread.
        if (mMyHandler != null) {
            Message mess = new Message();
            mess.arg1 = sessionid;
            mess.arg2 = port;
            mess.what = 1;
            mMyHandler.sendMessage(mess);
        } else {
            cdk.CloseSession(sessionid, port);
        }
    }

    public void closedMediaSessionByFile(int sessionid, int port) {
        // Works the same way as closedMediaSession, but posts message 2, which closes a file
        // stream instead of a session.
        if (mMyHandler != null) {
            Message mess = new Message();
            mess.arg1 = sessionid;
            mess.arg2 = port;
            mess.what = 2;
            mMyHandler.sendMessage(mess);
        } else {
            cdk.CloseXCloudFile(sessionid, port);
        }
    }


    /**
     * 辅助方法
     */

    public byte[] encodeChinese(byte[] data) {

        // The output array is sized at twice the input length. It is returned whole, and the
        // encoder's return value is not used to trim it.
        byte[] saveOut = new byte[2 * (data.length)];
        cdk.XMSGEncode(data, data.length, saveOut);
        return saveOut;
    }

    /**
     * This method and the two noise methods below have empty bodies, so calling them has no
     * effect.
     */
    public void NoiseNsInit(int sampleRateInHz, int type) {
    }

    public void NoiseSuppressionx8(byte[] input, int inputlength, byte[] output) {
    }

    public void NoiseNsDestroy() {
    }

    public int unInitXLink() {

        return cdk.UNInitWelroLix();
    }


    public void initMediaPlayer(int picWidth, int picHeight) {

        // The flag is cleared before the thread starts so that the first step does not release
        // everything straight away.
        isQuitVideo = false;
        initThread();

        if (mideaOutByte != null && mideaBuffer != null && mideaOutByte.length >= picWidth * picHeight * 3) {
            mideaBuffer.clear();
        } else {
            // The buffer is static. It is made anew only when none exists or a larger picture is
            // asked for, here or by the decoder; other calls keep it and only reset its position.
            // Example: 640x480 gives 921600 bytes.
            mideaOutByte = new byte[picWidth * picHeight * 3];
            mideaBuffer = ByteBuffer.wrap(mideaOutByte);

        }

        // Frames left over from an earlier run are discarded before the new decoder is created.
        queue.clear();
        idecodeHandler = cdk.CreateVideoDecoder(2, picWidth, picHeight);
        // A new player and recorder are made on every call. dealVoice, setVoice, isRecord and the
        // record methods depend on them.
        player = new AudioTrackPlay();
        player.starPlay();
        recorder = new AudioRecordPlay();
    }


    public void playAudio(byte[] dataArray, int length) {

        // Logs the packet length, or 0 when the array is null.
        Log.e("devlog ----------->audio", (dataArray == null ? 0 : dataArray.length) + "");

        // Does nothing before initMediaPlayer has created the player, and nothing for a null or
        // empty packet.
        if (player != null && dataArray != null && dataArray.length != 0) {
            // Decodes into musicOutByte, grown to two bytes for each input byte when a longer
            // packet comes, and plays as many bytes as the decoder reports.
            if (musicOutByte.length < 2 * length) {
                musicOutByte = new byte[2 * length];
            }
            int result = cdk.G711XDecode(dataArray, length, musicOutByte, Constant.alaw);
            Log.e("playVideo", dataArray.length + "");
            player.dealPcmData(musicOutByte, result);
        }

    }


    public int encodeAudio(byte[] input, int inputlength, byte[] output, int outType) {
        return cdk.G711XEncode(input, inputlength, output, outType);
    }


    /**
     * Takes the decoder handle as an argument instead of using the one held in the field.
     */
    public int videoDecode(int idecodeHandler, byte[] inputStream, int inputsize, byte[] outputStream) {
        return cdk.VideoDecode(idecodeHandler, inputStream, inputsize, outputStream);
    }


    public void destoryWork() {
        // Only sets the flag. The release happens in the next mediaPlay step on the handler
        // thread.
        isQuitVideo = true;
    }


    public int xCloudLogout() {
        return cdk.LogOut();
    }

    /**
     * Message 0 runs one playback step. Messages 1 and 2 close a session or a file stream, with
     * the session in arg1 and the port in arg2. Any other message is ignored.
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            if (msg.what == 0) {
                mediaPlay();
            } else if (msg.what == 1) {
                cdk.CloseSession(msg.arg1, msg.arg2);
            } else if (msg.what == 2) {
                cdk.CloseXCloudFile(msg.arg1, msg.arg2);
                Log.e(TAG, "---关闭文件流----");
            }

        }
    }


    private MyHandler mMyHandler;


    public boolean isRecord() {
        // recorder exists only after initMediaPlayer.
        return recorder.isRecord();
    }


    /**
     * Toggles the player's stop state. It returns true when the player has just been stopped or
     * when there is no player, and false when playback has just been resumed.
     */
    public boolean dealVoice() {
        if (player == null) {
            return true;
        } else {
            if (!player.isStop()) {
                player.setStop(true);
                return true;
            } else {
                player.setStop(false);
                return false;
            }
        }

    }

    public void setVoice(boolean isStop, boolean isPause) {
        player.setStop(isStop);
        player.setPause(isPause);
    }


    /**
     * The session is opened before the recorder starts so that the recorder and sendMediaDataXLink
     * use the new id. Playback is paused while recording, and stopRecord resumes it.
     */
    public synchronized void startRecord(String devId) {

        recordResult = cdk.OpenSession(devId, Constant.AUDIO, Constant._XLOUDRES_OPT_WRITE);

        if (recorder != null) {
            recorder.setRecord(true);
            recorder.startRecord(recordResult);
        }


        if (player != null) {
            player.setPause(true);
        }
    }


    public void stopRecord() {

        if (recorder != null) {
            recorder.setRecord(false);
            recorder.stopRecord();
        }


        if (player != null) {
            player.setPause(false);
        }
    }

    public void clossSession(int session, int xloudreOpt) {
        cdk.CloseSession(session, xloudreOpt);
    }

    public int getVideoWidth() {
        return cdk.GetVideoWidth(idecodeHandler);
    }


    public int GetVideoHeight() {
        return cdk.GetVideoHeight(idecodeHandler);
    }

    /**
     * Each frame is appended at the tail. The concurrent queue lets a producer thread add frames
     * while the handler thread polls them.
     */
    public void addToMediaQueue(int type, int itime, byte[] pbuf, int bufLen) {
        bean = new MediaFrameBean();
        bean.setpBuf(pbuf);
        bean.setType(type);
        bean.setnBuflen(bufLen);
        bean.setTime(itime);
        queue.add(bean);
    }

    public void clearQueue() {
        queue.clear();
    }

    /**
     * Runs one playback step on the handler thread. Each step posts message 0 again, so the loop
     * continues only while steps keep posting. The release paths post nothing, and that stops it.
     */
    private synchronized void mediaPlay() {

        try {
            if (isQuitVideo) {
                releaseResources();
                return;
            }

            if (queue.isEmpty()) {
                mMyHandler.sendEmptyMessageDelayed(0, 300);
                return;
            }

            // The time is taken before decoding so that dealMediaDelay can subtract the time spent
            // decoding and showing the frame.
            long currentTimeMillis = System.currentTimeMillis();
            MediaFrameBean bean = queue.peek();

            if (bean == null) {
                mMyHandler.sendEmptyMessageDelayed(0, 300);
                return;
            }

            // A type 1 frame at the head is always taken. With more than 100 frames queued, every
            // type 2 frame at the head is discarded first. For example, if three type 2 frames sit
            // ahead of a type 1 frame, those three are polled and dropped, and the type 1 frame is
            // decoded.
            if (bean.getType() == 1) {
                bean = queue.poll();

            } else if (queue.size() > 100) {

                while (bean != null && bean.getType() == 2) {
                    bean = queue.poll();      //这里强制丢帧
                    bean = queue.peek();
                }

                bean = queue.poll();

            } else {
                bean = queue.poll();
            }

            // Nothing left once the backlog was all type 2: check again later.
            if (bean == null) {
                mMyHandler.sendEmptyMessageDelayed(0, 300);
                return;
            }

            // The result picks the case: 2 means new dimensions, 0 or less means nothing to show,
            // and any other value shows the frame.
            int resolution = cdk.VideoDecode(idecodeHandler, bean.getpBuf(), bean.getnBuflen(), mideaOutByte);


            // A result of 2 reports new dimensions, which are read back from the decoder and
            // passed to changeReso. A picture larger than the buffer gets a new buffer and is
            // decoded again into it. The frame is still shown after that.
            if (resolution == 2) {
                int size = cdk.GetVideoWidth(idecodeHandler) * cdk.GetVideoHeight(idecodeHandler) * 3;
                if (mideaOutByte.length < size) {
                    mideaOutByte = new byte[size];
                    mideaBuffer = ByteBuffer.wrap(mideaOutByte);
                    cdk.VideoDecode(idecodeHandler, bean.getpBuf(), bean.getnBuflen(), mideaOutByte);
                }

                if (mediaCallBack != null) {
                    mediaCallBack.changeReso(cdk.GetVideoWidth(idecodeHandler), cdk.GetVideoHeight(idecodeHandler));
                }

            } else if (resolution <= 0) {
                if (isQuitVideo) {
                    releaseResources();
                } else {
                    // After a failed decode the next step is posted at once, with no delay.
                    mMyHandler.sendEmptyMessage(0);
                }
                return;

            }

            if (mediaCallBack != null) {
                mediaCallBack.playMedia(mideaBuffer);
            }

            if (isQuitVideo) {
                releaseResources();
            }


            //时间处理
            dealMediaDelay(bean, currentTimeMillis);


        } catch (Exception e) {
            // A failed step is logged and playback goes on with the next one, unless it is
            // quitting.
            Log.e(TAG, "mediaPlay: " + e);
            if (!isQuitVideo) {
                mMyHandler.sendEmptyMessage(0);
            }
        }


    }

    private void releaseResources() {
        // Stops the player, empties the queue and destroys the decoder. The handler thread keeps
        // running until the next initThread call quits it.
        player.stopPlay();
        queue.clear();
        System.gc();
        cdk.DestoryVideoDecoder(idecodeHandler);
        idecodeHandler = 0;
    }

    /**
     * The frame's time value is used as the wait in milliseconds before the next step. Only a
     * fraction of the time remaining after this step is waited, and the fraction shrinks as the
     * backlog grows. For example, a time of 40, a step that took 10 and 3 frames queued give 30 ×
     * 0.5 = 15 ms; with 30 frames queued the wait is 30 × 0.2 = 6 ms.
     */
    public void dealMediaDelay(MediaFrameBean bean, long currentTime) {
        int usetime = (int) (System.currentTimeMillis() - currentTime);

        if (usetime < bean.getTime()) {
            int sleep = bean.getTime() - usetime;
            int size = queue.size();

            if (size < 5) {
                mMyHandler.sendEmptyMessageDelayed(0, (long) (sleep * 0.5));
            } else if (size < 10) {
                mMyHandler.sendEmptyMessageDelayed(0, (long) (sleep * 0.4));
            } else if (size < 25) {
                mMyHandler.sendEmptyMessageDelayed(0, (long) (sleep * 0.3));
            } else if (size < 50) {
                mMyHandler.sendEmptyMessageDelayed(0, (long) (sleep * 0.2));
            } else {
                // With 50 or more frames queued, or when the step already used up the frame's
                // time, the next step is posted with no delay.
                mMyHandler.sendEmptyMessage(0);
            }

        } else {
            mMyHandler.sendEmptyMessage(0);
        }

    }


    private void initThread() {
        // The thread of an earlier call ends once the messages already due have run.
        if (mHandlerThread != null) {
            // quitSafely stops the earlier thread after its due messages, so that old loop ends
            // instead of running alongside the new one.
            mHandlerThread.quitSafely();
        }
        mHandlerThread = new HandlerThread("handler_thread");
        mHandlerThread.start();
        mMyHandler = new MyHandler(mHandlerThread.getLooper());
        // This first message starts the playback loop, which then keeps itself going.
        mMyHandler.sendEmptyMessage(0);
    }


    /**
     * Changes only the field held in this class and returns the new value's name; nothing is sent
     * to CDK here.
     */
    public String changeResolution() {
        String result = "";

        if (type == ResolutionType.high) {
            type = ResolutionType.qualize;
            result = "qualize";
        } else if (type == ResolutionType.qualize) {
            type = ResolutionType.fluent;
            result = "fluent";
        } else {
            type = ResolutionType.high;
            result = "high";
        }

        return result;
    }

    /**
     * The MP4 and AAC methods below pass their arguments straight to CDK and return its result.
     */
    public int XMP4Open(String fileName, int kind) {
        return cdk.XMP4Open(fileName, kind);
    }


    public int XMP4RECSetVideoParam(int widthHeight, int kind, int reso) {

        return cdk.XMP4RECSetVideoParam(widthHeight, kind, reso);
    }

    public int XMP4RECWriteData(int type, byte[] pData, int length) {

        return cdk.XMP4RECWriteData(type, pData, length);
    }


    public void XMP4RECClose() {
        cdk.XMP4RECClose();
    }

    public int AACEncoderInit(int samplerate, int channel, int kind, int reso) {

        return cdk.AACEncoderInit(samplerate, channel, kind, reso);
    }


    public void AACEncoderDestroy() {
        cdk.AACEncoderDestroy();
    }

    public int openMediaSessionByDownloadTfFile(String devName, String fileName, int port, int opt) {

        // Makes the same CDK call as openMediaSessionByFile but never starts a countdown.
        return cdk.OpenXCloudFile(devName, fileName, port, opt);
    }

    public void closeMediaSessionByDownloadTfFile(int session, int type) {
        // Closes with CloseSession, not CloseXCloudFile, and directly on the caller's thread
        // instead of through the handler.
        cdk.CloseSession(session, type);

    }

}
