/*
 * Shows a live stream from one device and lets the user listen, record and take snapshots.
 * XLinkBus registers this activity with both helpers and opens a video session (high or middle
 * quality, chosen by comparing videoStatus with the high-video string) plus an audio session. In
 * xcloudMediaCallBack, audio chunks go straight to HkLinkHelper.playAudio, and video chunks go
 * through dealMedia, which drops P-frames until the first key frame and then queues frames for
 * decoding. Frames handed back through OnCallbackFunForDataServer are drawn on the single-pane
 * DisplayManagerView, and the latest buffer is kept for capture. closeXLinkBus, called from
 * onDestroy, stops the helper and closes both sessions with the same type constants used to open
 * them.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.bellario.displaymodule.DisplayManagerView;
import com.bellario.sccodec.IVideoDataCallBack;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.CommonUtil;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.PhotoUtil;
import com.welroLix.util.Constant;
import com.welroLix.util.HkLinkHelper;
import com.welroLix.util.XLinkHelper;
import com.welroLix.util.XlinkMediaCallBack;

import java.nio.ByteBuffer;

public class Main3Activity extends BaseActivity implements XlinkMediaCallBack, IVideoDataCallBack {
    private static final String TAG = "Main3Activity";
    DisplayManagerView displayManagerView;
    /**
     * Video session id returned by openMediaSession. closeXLinkBus hands it back together with the
     * quality constant picked by the same videoStatus test.
     */
    private int mediaResult;
    private int audioResult;
    private String deviceId, fileName;
    /**
     * Assigned here only in initData, to the high-video string. XLinkBus, closeXLinkBus and
     * xcloudMediaCallBack all compare it with that string, so opening, closing and frame filtering
     * agree on one quality.
     */
    protected String videoStatus;
    /**
     * Frame size given to HkLinkHelper.initPlayer.
     */
    private int nWidth = 1920, nHeight = 1080;
    /**
     * Last orientation seen by onConfigurationChanged. xcloudMediaCallBack declares a local of the
     * same name, which hides this field there.
     */
    protected int type = 0;
    /**
     * True until dealMedia accepts the first frame of the expected stream. No shown code sets it
     * back to true.
     */
    private boolean waitIFrame = true;
    /**
     * Most recent buffer from OnCallbackFunForDataServer. It stays null until the first frame
     * arrives, and capture returns early while it is null.
     */
    private ByteBuffer mediaBuffer;
    ImageView imgVideoLeft;
    ImageView imgVideo;

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main3;
    }

    @Override
    protected void initData() {
        // Both extras are put by launch, under the same keys.
        deviceId = getIntent().getStringExtra("deviceId");
        fileName = getIntent().getStringExtra("filename");
        videoStatus = getResources().getString(R.string.video_highvideo);

        // One exclusive display pane, so currentDisplay() in OnCallbackFunForDataServer always
        // means this single pane.
        displayManagerView.setDisplayNum(1);
        displayManagerView.setLayout(1);
        displayManagerView.setExclusive(true);
        updateImageView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // XLinkBus reads deviceId and videoStatus, so initData must already have assigned them
        // when this runs.
        XLinkBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.powerManager(this);
    }

    private void updateImageView() {
        LogUtil.d("djw", "----updateImageView----" + PhotoUtil.getLastImage(this, deviceId));
        // The timestamp signature changes the cache key on every call, and both caches are off.
        // Glide therefore rereads the file even when saveLastImage has overwritten it under the
        // same path. video_bg is shown while loading and on failure.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.video_bg)
                .error(R.mipmap.video_bg)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop();
        Glide.with(this).load(PhotoUtil.getLastImage(this, deviceId)).apply(options).into(imgVideo);
    }

    /**
     * 云端推流
     */
    private void XLinkBus() {
        // Both callbacks are registered before any session opens, so the first frames of the new
        // sessions already reach this activity.
        HkLinkHelper.getInstance().setCallBackData(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        XLinkHelper.getIntance().helloXLink(deviceId);
        LogUtil.e("》》》》》》》》》》》》连接设备", "deviceId----" + deviceId);
        if (videoStatus.equals(getResources().getString(R.string.video_highvideo))) {//高清
            // The quality constant chosen here must match the one closeXLinkBus passes; both come
            // from the same videoStatus comparison.
            mediaResult = XLinkHelper.getIntance().openMediaSession(deviceId,
                    Constant.HIDEOVIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtil.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.HIDEOVIDEO");
        } else {
            mediaResult = XLinkHelper.getIntance().openMediaSession(deviceId,
                    Constant.MIDDLEVIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtil.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.MIDDLEVIDEO");
        }
        // This second session id is kept apart in audioResult and closed on its own in
        // closeXLinkBus.
        audioResult = XLinkHelper.getIntance().openMediaSession(deviceId,
                Constant.AUDIO, Constant._XLOUDRES_OPT_READ);
        LogUtil.e("》》》》》》》》》》》》打开音频", "" + audioResult);
        /** 初始化播放器 */
        HkLinkHelper.getInstance().initPlayer(nWidth, nHeight);
        HkLinkHelper.getInstance().setVoice(true, false);//不播放监听声音
    }

    private void closeXLinkBus() {
        // The helper's work is stopped first, before either session is closed.
        HkLinkHelper.getInstance().destroyWork();
        LogUtil.e("Main3Activity", "结束视频解码，停止播放声音，移除线程");
        //关闭会话
        if (videoStatus.equals(getResources().getString(R.string.video_highvideo))) {//高清
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);
            LogUtil.e("Main3Activity", "关闭会话---" + mediaResult + "Constant.HIDEOVIDEO");
        } else {
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);
            LogUtil.e("Main3Activity", "关闭会话---" + mediaResult + "Constant.MIDDLEVIDEO");
        }
        XLinkHelper.getIntance().closedMediaSession(audioResult, Constant.AUDIO);
        LogUtil.e("Main3Activity", "关闭音频----" + audioResult);
        // Same voice arguments as at the end of XLinkBus.
        HkLinkHelper.getInstance().setVoice(true, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is read from the current resources rather than from newConfig. Landscape
        // sets fullscreen and no-limits layout; portrait clears both. Any other value changes
        // nothing.
        type = getResources().getConfiguration().orientation;
        if (type == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            LogUtil.e("Main3Activity", "横屏");
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (type == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            LogUtil.e("Main3Activity", "竖屏");
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // super runs only after the window flags are updated.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void OnCallbackFunForDataServer(String deviceId, ByteBuffer byteBuffer,
                                           int sampleRate, int nSamples, int isKeyFrame, int type) {
        LogUtil.e("djw", "播放视频------" + byteBuffer);
        // Kept so capture can turn the latest frame into a bitmap.
        mediaBuffer = byteBuffer;
        // ByteBuffer.array() only works on a buffer backed by an accessible array; a direct or
        // read-only buffer throws here.
        displayManagerView.currentDisplay().displayVideo(byteBuffer.array(), sampleRate, nSamples, 0);


    }

    /**
     * 云端音视频回调
     *
     * @param mediaSessionId 会话ID
     * @param mediaType      会话类型 视频或音频
     * @param keyFrame       是否关键帧
     * @param pts            时间戳
     * @param ptsBuf         音视频数据
     * @param ptsLen         音视频数据长度
     */
    @Override
    public void xcloudMediaCallBack(int mediaSessionId, int mediaType,
                                    int keyFrame, int pts, byte[] ptsBuf,
                                    int ptsLen) {
        LogUtil.e(TAG, "xcloudMediaCallBack---" + mediaType);
        // mediaType 12 goes straight to playAudio and skips the I-frame gate in dealMedia.
        if (mediaType == Constant.AUDIO) {
            LogUtil.e(TAG, "xcloudMediaCallBack-----abc audio" + ptsLen);
            HkLinkHelper.getInstance().playAudio(ptsBuf, ptsLen);
            /**播放video声音*/
            return;
        }
        // Local stream type: 20 when videoStatus is the high-video string, 21 otherwise. dealMedia
        // compares it with mediaType, so chunks of any other type are ignored.
        int type = 0;
        try {
            type = Integer.parseInt(videoStatus.equals(getResources().getString(R.string.video_highvideo)) ? "20" : "21");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        /**处理媒体数据*/
        dealMedia(waitIFrame, type, mediaType, keyFrame, pts, ptsBuf, ptsLen);
    }

    /**
     * 处理媒体数据
     *
     * @param waitIFrame 是否等待I帧
     * @param type       视频类型 高清/低清
     * @param mediaType  会话类型 视频/音频
     * @param keyFrame   是否关键帧
     * @param pts        时间戳
     * @param ptsBuf     音视频数据
     * @param ptsLen     音视频数据长度
     */
    protected void dealMedia(boolean waitIFrame, int type, int mediaType,
                             int keyFrame, int pts, byte[] ptsBuf, int ptsLen) {
        //判断mediaType是否是type
        if (type == mediaType) {
            // Chunks whose mediaType is not type never get here. While waiting, P-frames are
            // dropped. For P, P, I, P: both leading P-frames are dropped, the I-frame is queued
            // and clears the flag, and the last P is queued.
            if ((waitIFrame) && (keyFrame == Constant.XCLOUDEFRM_FRAMEP)) {
                return;
            }
            // Cleared on the first accepted frame, so every later frame of this type is queued
            // whatever its keyFrame value.
            this.waitIFrame = false;
            /**将视频数据压入解码层*/
            HkLinkHelper.getInstance().addToMediaQueue(keyFrame, pts, ptsBuf, ptsLen);
        }
    }

    @Override
    protected void onDestroy() {
        // A pending reload of the last image is dropped. Sessions are closed before the callbacks
        // are cleared and the helper resources are released.
        super.onDestroy();
        mHandler.removeMessages(0);
        closeXLinkBus();
        XLinkHelper.getIntance().setCdkMediaCallBack(null);
        HkLinkHelper.getInstance().setCallBackData(null);
        HkLinkHelper.getInstance().releaseResources();
    }

    public void listen(View view) {
        // An active recording is stopped before dealVoice, so listening never starts while
        // recording runs.
        if (HkLinkHelper.getInstance().isRecord()) {//正在录制
            HkLinkHelper.getInstance().stopRecord();//停止录制
        }
        HkLinkHelper.getInstance().dealVoice();


    }

    public void voice(View view) {
        //播放的时候点击对讲，首先停止播放，
        if (HkLinkHelper.getInstance().isListening()) {
            // Listening is turned off through dealVoice before recording is toggled below.
            HkLinkHelper.getInstance().dealVoice();
        }
        Log.e("djw", "111---" + HkLinkHelper.getInstance().isListening());
        Log.e("djw", "222---" + HkLinkHelper.getInstance().isRecord());

        // Toggles recording: it stops when already recording, otherwise it starts for deviceId.
        if (HkLinkHelper.getInstance().isRecord()) {//正在录制
            HkLinkHelper.getInstance().stopRecord();//停止录制
        } else {
            HkLinkHelper.getInstance().startRecord(deviceId);//开始录制
        }
    }

    public void capture(View view) {
        // No frame has arrived yet, so there is nothing to save.
        if (mediaBuffer == null) {
            return;
        }
        // A null bitmap means nothing is saved and nothing is logged.
        Bitmap bitmap = HkLinkHelper.getInstance().byteBufferToBitmap(mediaBuffer);
        if (bitmap != null) {
            String imgPath = PhotoUtil.saveImage(this, bitmap);
            Log.d("djw", "保存图片地址path----" + imgPath);
        }
    }

    /**
     * Counts lastPhoto taps. The first tap makes it 1 (odd) and picks home_hand; the second makes
     * it 2 and picks home_setting, and so on alternately.
     */
    int index = 0;

    public void lastPhoto(View view) {
        index++;
        Bitmap bitmap;
        if (index % 2 == 0) {
            bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.home_setting)).getBitmap();
        } else {
            bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.home_hand)).getBitmap();
        }
        if (bitmap != null) {
            imgVideoLeft.setImageBitmap(bitmap);
            // The image is stored under deviceId, which is the same key updateImageView reads with
            // getLastImage.
            PhotoUtil.saveLastImage(this, bitmap, deviceId);
            // Each tap queues its own reload 3000 ms later. onDestroy removes any that are still
            // pending.
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    public static void launch(Context fromContext, String deviceId, String filename) {
        Intent intent = new Intent(fromContext, Main3Activity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("filename", filename);
        fromContext.startActivity(intent);
    }

    /**
     * Created during field initialisation on the activity's thread, so updateImageView runs there.
     * Returning false lets the Handler's own handleMessage run afterwards.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                updateImageView();
            }
            return false;
        }
    });
}
