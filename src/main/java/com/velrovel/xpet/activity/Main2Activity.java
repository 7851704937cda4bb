/*
 * Plays a recording stored on a device by drawing it onto a SurfaceView. On creation it registers
 * itself as both of the helper's media callbacks and opens a video session and an audio session
 * for the file named in the launch intent. Frames arrive through xcloudMediaCallBack: audio goes
 * straight to playback, and video goes through dealMedia into the helper's queue. Decoded pictures
 * come back through playMedia, which paints them on the surface. The session ids are kept in
 * fields so that close can release the same sessions in onDestroy, and the orientation stored in
 * type picks the drawing size while the surface has no size yet.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.CommonUtil;
import com.velrovel.xpet.utils.LogUtil;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;
import com.welroLix.util.XlinkMediaCallBack;

import java.nio.ByteBuffer;

public class Main2Activity extends BaseActivity implements XlinkMediaCallBack, XLinkHelper.MediaCallBack {
    private static final String TAG = "Main2Activity";
    SurfaceView surfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Each decoded frame is copied into this one bitmap, which initPlayer creates at the current
     * decode size and replaces only when the size changes.
     */
    private Bitmap videoBitmap;
    /**
     * These default decode dimensions are passed both to initMediaPlayer and to the first
     * initPlayer; changeReso overwrites them.
     */
    private int nWidth = 1920;
    private int nHeight = 1080;

    /**
     * Stores the id returned by opening the video session; together with audioResult it lets close
     * and closeXLinkBus release exactly the sessions that were opened.
     */
    private int mediaResult;
    /**
     * Holds the orientation recorded by onConfigurationChanged. Its starting value 0 equals
     * neither orientation constant, so until a change arrives initPlayer sizes the picture as for
     * portrait.
     */
    protected int type = 0;
    private boolean isChangeStatus = false;
    /**
     * This label is compared with the video_highvideo string to choose between the high and middle
     * stream ids; initData sets it to the high value.
     */
    protected String videoStatus;
    /**
     * Becomes true after the first frame has run initPlayer, so that setup happens once, on
     * whichever thread calls playMedia.
     */
    private boolean videoInit = false;
    private int audioResult;
    private Rect rectOfRegion;
    private RectF rectOfScale;
    private String deviceId;
    /**
     * Stays true until dealMedia queues its first video frame; it is handed to dealMedia as
     * isFirst so that leading frames can be skipped.
     */
    private boolean waitIFrame = true;

    private String fileName;

    @Override
    protected void initData() {
        // These extra keys must match the ones written by launch.
        deviceId = getIntent().getStringExtra("deviceId");
        fileName = getIntent().getStringExtra("filename");
        videoStatus = getResources().getString(R.string.video_highvideo);
        // playMedia later locks this holder to draw each frame.
        mSurfaceHolder = surfaceView.getHolder();
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void startCountDown() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕不息屏

        // start reads deviceId and fileName, so it depends on initData having already taken them
        // from the intent.
        start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.powerManager(this);
    }

    private void start() {
        // Both callbacks are registered before any session is opened; onDestroy sets them back to
        // null.
        XLinkHelper.getIntance().setMediaCallBack(Main2Activity.this);
        XLinkHelper.getIntance().setCdkMediaCallBack(Main2Activity.this);
        XLinkHelper.getIntance().helloXLink(deviceId);
        LogUtil.e(TAG, "deviceId-------" + deviceId);
        LogUtil.e(TAG, "fileName-------" + fileName);
        mediaResult = XLinkHelper.getIntance().openMediaSessionByFile(deviceId, fileName, Constant._XCLOUDRES_FILE_VODVIDEO, Constant._XLOUDRES_OPT_READ);//视频
        audioResult = XLinkHelper.getIntance().openMediaSessionByFile(deviceId, fileName, Constant._XCLOUDRES_FILE_VIDEO, Constant._XLOUDRES_OPT_READ);//音频
        LogUtil.e(TAG, "打开file会话----" + mediaResult);
        LogUtil.e(TAG, "打开video会话----" + audioResult);
        // The decoder is set up at the default 1920x1080; a different size only reaches the
        // drawing code through changeReso.
        XLinkHelper.getIntance().initMediaPlayer(nWidth, nHeight);
        XLinkHelper.getIntance().setVoice(false, false);
    }

    /**
     * Undoes start: it first stops the helper's work, then closes both sessions using the ids that
     * start stored, empties the media queue and resets the voice setting.
     */
    private void close() {
        //关闭视频。。。。
        XLinkHelper.getIntance().destoryWork();
        LogUtil.e(TAG, "结束视频解码，停止播放声音，移除线程");
        if (videoStatus.equals(getResources().getString(R.string.video_highvideo))) {
            XLinkHelper.getIntance().closedMediaSessionByFile(mediaResult,Constant._XCLOUDRES_FILE_VODVIDEO);
            LogUtil.e(TAG, "关闭会话---" + mediaResult + "Constant.HIDEOVIDEO");
        } else {
            XLinkHelper.getIntance().closedMediaSessionByFile(mediaResult,Constant._XCLOUDRES_FILE_VODVIDEO);
            LogUtil.e(TAG, "关闭会话---" + mediaResult + "Constant.MIDDLEVIDEO");
        }


        XLinkHelper.getIntance().closedMediaSessionByFile(audioResult,Constant._XCLOUDRES_FILE_VIDEO);
        LogUtil.e(TAG, "关闭音频----" + audioResult);

        XLinkHelper.getIntance().clearQueue();
        XLinkHelper.getIntance().setVoice(true, false);
    }

    /**
     * A live-stream version of start: videoStatus chooses the high or middle stream, and sessions
     * are opened by stream id instead of by file name.
     */
    private void XLinkBus() {

        XLinkHelper.getIntance().setMediaCallBack(Main2Activity.this);
        XLinkHelper.getIntance().setCdkMediaCallBack(Main2Activity.this);
        XLinkHelper.getIntance().helloXLink(deviceId);
        LogUtil.e("》》》》》》》》》》》》连接设备", "deviceId----" + deviceId);
        if (videoStatus.equals(getResources().getString(R.string.video_highvideo))) {
            mediaResult = XLinkHelper.getIntance().openMediaSession(deviceId, Constant.HIDEOVIDEO, Constant._XLOUDRES_OPT_READ);

            LogUtil.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.HIDEOVIDEO");
        } else {
            mediaResult = XLinkHelper.getIntance().openMediaSession(deviceId, Constant.MIDDLEVIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtil.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.MIDDLEVIDEO");
        }

        audioResult = XLinkHelper.getIntance().openMediaSession(deviceId, Constant.AUDIO, Constant._XLOUDRES_OPT_READ);
        LogUtil.e("》》》》》》》》》》》》打开音频", audioResult + "");
        XLinkHelper.getIntance().initMediaPlayer(nWidth, nHeight);
        XLinkHelper.getIntance().setVoice(false, false);
    }

    /**
     * Closes the sessions opened by XLinkBus, passing the same stream ids that were used to open
     * them.
     */
    private void closeXLinkBus() {
        //关闭视频。。。。
        XLinkHelper.getIntance().destoryWork();
        LogUtil.e(TAG, "结束视频解码，停止播放声音，移除线程");
        if (videoStatus.equals(getResources().getString(R.string.video_highvideo))) {
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);
            LogUtil.e(TAG, "关闭会话---" + mediaResult + "Constant.HIDEOVIDEO");
        } else {
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);
            LogUtil.e(TAG, "关闭会话---" + mediaResult + "Constant.MIDDLEVIDEO");
        }


        XLinkHelper.getIntance().closedMediaSession(audioResult, Constant.AUDIO);
        LogUtil.e(TAG, "关闭音频----" + audioResult);

        XLinkHelper.getIntance().clearQueue();
        XLinkHelper.getIntance().setVoice(true, false);
    }

    /**
     * Synchronized so that first-frame setup in playMedia and a resize through changeReso cannot
     * rebuild the bitmap and rectangles at the same moment.
     */
    private synchronized void initPlayer(int nWidth, int nHeight) {

        // RGB_565 uses 2 bytes per pixel, so a 1920x1080 frame needs 1920*1080*2 = 4,147,200 bytes
        // from the buffer passed to copyPixelsFromBuffer.
        videoBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        // A null source region makes drawBitmap use the whole bitmap.
        rectOfRegion = null;
        // 尚未完成布局时宽度为0，改用屏幕尺寸
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        // For example, on a 1080x2340 portrait display the target becomes 1080x1170, the top half;
        // the left edge of the target starts at 1.
        if (width == 0) {
            if (type == Configuration.ORIENTATION_LANDSCAPE) {
                int[] whSize = calculateWH(false);
                rectOfScale = new RectF(1, 0, whSize[0], whSize[1]);
            } else {
                int[] whSize = calculateWH(true);
                rectOfScale = new RectF(1, 0, whSize[0], whSize[1]);
            }

        } else {
            rectOfScale = new RectF(1, 0, width, height);
        }
        LogUtil.e(TAG, "initPlayer-----" + width + "," + height);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is read back from the resources rather than from newConfig and is stored
        // in type for the next initPlayer.
        type = this.getResources().getConfiguration().orientation;

        if (type == Configuration.ORIENTATION_LANDSCAPE) {

            LogUtil.e(TAG, "横屏");
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(attrs);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (type == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.e(TAG, "竖屏");
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(attrs);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns {width, height} of the default display, halving the height for portrait. For
     * example, 1080x2340 gives {1080, 1170}, and 2340x1080 in landscape gives {2340, 1080}.
     */
    public int[] calculateWH(boolean isportrait) {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        if (isportrait) {
            return new int[]{width, height / 2};
        } else {
            return new int[]{width, height};
        }
    }

    /**
     * Requests the opposite of the current orientation; any other value, such as undefined, leaves
     * the request unchanged.
     */
    protected void setLand() {
        int currentOrientation = this.getResources().getConfiguration().orientation;
        switch (currentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置屏幕竖屏
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置屏幕横向
                break;
            default:
                break;
        }
    }


    @Override
    public void playMedia(ByteBuffer byteBuffer) {
        LogUtil.e(TAG, "播放视频------" + byteBuffer);
        if (!videoInit) {
            initPlayer(nWidth, nHeight);
            videoInit = true;
        }
        try {
            // If the buffer holds fewer bytes than the bitmap needs, this call throws; the catch
            // below then skips the frame.
            videoBitmap.copyPixelsFromBuffer(byteBuffer);
            // The copy advances the buffer's position, so it is rewound to the start for whoever
            // reads the buffer next.
            byteBuffer.position(0);
            Canvas canvas = mSurfaceHolder.lockCanvas(null);
            // lockCanvas returns null while the surface is not available, and in that case the
            // frame is simply not drawn.
            if (canvas != null) {
                // Painting black first clears any part of the surface that lies outside
                // rectOfScale.
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(videoBitmap, rectOfRegion, rectOfScale, null);

                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }

            // The resize is applied only after the current frame has been drawn with the old
            // bitmap.
            if (isChangeStatus) {
                isChangeStatus = false;
                changeReso(XLinkHelper.getIntance().getVideoWidth(), XLinkHelper.getIntance().GetVideoHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new size is stored so that later setup uses it, and the bitmap and target rectangles are
     * rebuilt straight away.
     */
    @Override
    public void changeReso(int width, int heihgt) {
        nWidth = width;
        nHeight = heihgt;
        initPlayer(width, heihgt);
    }


    @Override
    public void xcloudMediaCallBack(int streamType, int codecid, int frmNo, int pts, byte[] data, int length) {
        LogUtil.e(TAG, "xcloudMediaCallBack---" + codecid);
        // An audio frame is played directly and never enters the video queue or the waitIFrame
        // handling.
        if (codecid == Constant.AUDIO) {
            XLinkHelper.getIntance().playAudio(data, length);
        } else {
            // The callback's streamType is the session and codecid the context: frames of the
            // recording, or of the live context matching this id (20 high, else 21), are queued.
            int mediaid = 0;
            try {
                if (videoStatus.equals(getResources().getString(R.string.video_highvideo))) {
                    mediaid = Integer.parseInt("20");
                } else {
                    mediaid = Integer.parseInt("21");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The current value of waitIFrame is passed in as isFirst.
            dealMedia(waitIFrame, mediaid, codecid, frmNo, pts, data, length);

        }
    }

    /**
     * While isFirst is true, frames of type 2 are dropped. The first matching frame of another
     * type clears waitIFrame, and from then on every matching frame is queued.
     */
    protected void dealMedia(boolean isFirst, int expectedType, int mediaType, int frameType, int frameTime, byte[] data, int length) {
        // Frames from the file session are accepted whatever expectedType is.
        if (expectedType == mediaType || mediaType == Constant._XCLOUDRES_FILE_VODVIDEO) {
            if (isFirst && frameType == Constant.XCLOUDEFRM_FRAMEP) {
                return;
            }
            // Any frame that passes the check above ends the waiting phase.
            waitIFrame = false;
            XLinkHelper.getIntance().addToMediaQueue(frameType, frameTime, data, length);
        }
    }

    @Override
    protected void onDestroy() {
        // close runs after super.onDestroy and before the callbacks are removed.
        super.onDestroy();
        close();
        // With both callbacks set to null, the helper keeps no reference to this destroyed
        // activity.
        XLinkHelper.getIntance().setCdkMediaCallBack(null);
        XLinkHelper.getIntance().setMediaCallBack(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    /**
     * Writes the extras that initData reads back under the same keys.
     */
    public static void launch(Context context, String deviceId, String fileName) {
        Intent intent = new Intent(context, Main2Activity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("filename", fileName);
        context.startActivity(intent);
    }

}
