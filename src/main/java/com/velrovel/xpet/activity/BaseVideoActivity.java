/*
 * Plays a live camera stream from the device named by the "gateway_uid" intent extra, as an
 * abstract activity that subclasses finish with their own views. onCreate calls the subclass's
 * onInitView, then onInitWork, then onDefrrenet. When the device is online and a network is up,
 * XLinkBus connects and opens one picture session and one audio session. In xcloudMediaCallBack,
 * audio goes to playAudio, while picture frames are filtered in dealMedia12 and queued; pixel
 * buffers passed to playMedia are drawn onto the SurfaceView. Two handlers switch the overlay
 * views, and the static pauseStatus plus the VideoInited and waitIFrame flags coordinate pausing,
 * redraw setup and first-frame gating, while close() saves the last frame and closes both
 * sessions.
 */
package com.velrovel.xpet.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.customview.timepicker.BasePopupWindow;
import com.velrovel.xpet.event.BackBus;
import com.velrovel.xpet.event.PlayVideoBus;
import com.velrovel.xpet.utils.CommonUtil;
import com.velrovel.xpet.utils.CountDownTimerUtil;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.NetWorkUtil;
import com.velrovel.xpet.utils.PhotoUtil;
import com.velrovel.xpet.utils.RePopupwindow;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;
import com.welroLix.util.XlinkMediaCallBack;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the popup's submit listener (onClick, dismiss) and the two XLink media callbacks
 * (xcloudMediaCallBack, playMedia, changeReso, startCountDown, showDialog).
 */
public abstract class BaseVideoActivity extends Activity implements BasePopupWindow.onSubmitClickListener, XlinkMediaCallBack, XLinkHelper.MediaCallBack {
    private static final String TAG = "BaseVideoActivity";
    //播繁状态
    protected static int pauseStatus;
    /**
     * Static session handles returned by openMediaSession; close() passes them back. mediaResult
     * is the picture session, audioResult the Constant.AUDIO session.
     */
    protected static int mediaResult;  //Xlink定义的视频流
    /**
     * audioResult is written only by XLinkBus and read only by close().
     */
    protected static int audioResult;  //Xlink定义的音频流
    //设备视频的宽和高
    protected int nWidth = 1920;
    /**
     * These defaults are passed to initMediaPlayer and initPlayer until changeReso replaces them
     * with the stream's real size.
     */
    protected int nHeight = 1080;
    //网络切换时的handler状态的判断
    protected int load;
    /**
     * These five fields hold the last visibilities passed to setViewVisibility, in its argument
     * order, so onConfigurationChanged can put them back on the views that onInitView re-creates.
     */
    protected int bofang;
    protected int network;
    protected int statu;
    protected int video_bg;

    protected String gateway_uid;
    protected String online;
    /**
     * Set to true by video handler messages 4 and 5 after a new session is opened. The next frame
     * drawn in playMedia clears it and calls changeReso with the new stream size. While it is
     * true, the "high" and fluency choices in onClick are ignored.
     */
    protected boolean isChangeStatus = false;  //播放界面的状态
    protected String videoStatus;
    /**
     * Set to false once frames are drawn or the network changes; while false and a network exists,
     * a rotation hides every overlay instead of restoring the saved ones.
     */
    protected boolean isVisible = true;  //视频直播界面提到最前面还是背后面
    protected boolean l_type = false;//判断横竖屏
    protected boolean isTool = true;//工具栏显示，隐藏标志
    protected boolean isShow;

    //播放器的初始化
    protected boolean VideoInited = false;   //video初始化成功
    /**
     * True after a start or a definition switch; dealMedia12 drops frames of type
     * XCLOUDEFRM_FRAMEP until another frame type arrives.
     */
    protected boolean waitIFrame = true;

    /**
     * Set by showDialog when the 30 s timer runs out; after that, dealBfBack returns without
     * reconnecting or closing.
     */
    private boolean isFailedPlay=false;//是否需要播放

    //--------------------------点击视频播放的计时计数-------------------------//
    protected MyCounts myCounts = new MyCounts(30000, 1000);

    /**
     * A 30 s countdown with 1 s ticks that is restarted whenever playback is requested. Each tick
     * cancels it once the activity is finishing or XLinkHelper reports it is not empty. If it is
     * never cancelled, onFinish ends in showDialog.
     */
    protected class MyCounts extends CountDownTimerUtil {
        public MyCounts(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            showDialog();  //显示超时的弹框
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Any exception from the checks is printed and the timer keeps running.
                if (isFinishing() || !XLinkHelper.getIntance().isEmpty()) {
                    cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //-------------------------------------------------------------------//
    //-------------------------------父类生命周期对应的操作----------------//
    protected int type = 0;//竖屏为1，横屏为2
    protected MyVideoHandler videoHandler;
    //播放的分辨率
    protected TextView tv_definition;//标清，高清

    /**
     * Holds the activity weakly so delayed messages such as 4 and 5 (sent 1000 ms later) do
     * nothing after the activity is collected. Codes 0 and 3 reveal the surface and stop loading,
     * 1 starts loading, 2 hides the surface behind the background, 4 and 5 reopen a picture
     * session, and 6 shows background plus loading.
     */
    protected static class MyVideoHandler extends Handler {
        WeakReference<BaseVideoActivity> mActivityReference;

        MyVideoHandler(BaseVideoActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseVideoActivity activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what == 3) {  //隐藏
                    activity.mSurfaceView.setVisibility(View.VISIBLE);
                    activity.iv_alarm_video_bg.setVisibility(View.GONE);
                    activity.ivLoading.setVisibility(View.GONE);
                    activity.frameAnim.stop();
                } else if (msg.what == 2) {
                    activity.mSurfaceView.setVisibility(View.GONE);
                    activity.iv_alarm_video_bg.setVisibility(View.VISIBLE);
                } else if (msg.what == 1) {  //播放loading
                    activity.ivLoading.setVisibility(View.VISIBLE);
                    activity.frameAnim.start();
                } else if (msg.what == 0) {  //隐藏掉
                    activity.mSurfaceView.setVisibility(View.VISIBLE);
                    activity.iv_alarm_video_bg.setVisibility(View.GONE);
                    activity.ivLoading.setVisibility(View.GONE);
                    activity.frameAnim.stop();
                } else if (msg.what == 4) {  //高清 --超清 hide
                    // The new handle replaces the static mediaResult, which close() and onClick
                    // later use to close this session.
                    mediaResult = XLinkHelper.getIntance().openMediaSession(activity.gateway_uid, Constant.HIDEOVIDEO, Constant._XLOUDRES_OPT_READ);
                    LogUtil.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.HIDEOVIDEO");
                    activity.isChangeStatus = true;
                } else if (msg.what == 5) { //高清 --标清 middle
                    mediaResult = XLinkHelper.getIntance().openMediaSession(activity.gateway_uid, Constant.MIDDLEVIDEO, Constant._XLOUDRES_OPT_READ);
                    LogUtil.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.MIDDLEVIDEO");
                    activity.isChangeStatus = true;
                } else if (msg.what == 6) {  //显示背景和加载动画
                    activity.iv_alarm_video_bg.setVisibility(View.VISIBLE);
                    activity.ivLoading.setVisibility(View.VISIBLE);
                    activity.frameAnim.start();
                }
            }
        }
    }

    /**
     * Maps each code to a preset of setViewVisibility. netWork sends 1, 2 or 3 according to the
     * network, and playMedia sends 0 when the first frame is drawn.
     */
    protected Handler myHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.e("myHandler", msg.what + "");
            if (msg.what == 0) {//UI初始化
                setViewVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
            } else if (msg.what == 1) {//4G/WIFI//没网
                setViewVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
            } else if (msg.what == 2) {//4G
                setViewVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
            } else if (msg.what == 3) {//WIFI
                setViewVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                frameAnim.start();
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // videoStatus holds one of three resource strings; comparing it with the "high" string
        // picks HIDEOVIDEO over MIDDLEVIDEO everywhere sessions are opened or closed.
        videoStatus = getResources().getString(R.string.video_highvideo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防锁屏
        // The starting intent must carry extras, since getExtras() is dereferenced directly; a
        // missing key yields "".
        gateway_uid = getIntent().getExtras().getString("gateway_uid", "");
        online = getIntent().getExtras().getString("online", "");
        // Views come first because onInitWork calls setViewVisibility, which dereferences the view
        // fields that onInitView fills.
        onInitView();
        onInitWork();
        onDefrrenet();
        // pauseStatus is 0 while playing normally, 1 after a resume with network until the next
        // drawn frame, and 2 after onPause, which makes xcloudMediaCallBack drop every frame. It
        // is static, so a new instance resets it.
        pauseStatus = 0;//初始化为切换的状态//方便与内部切换区分
    }

    protected abstract void onInitView();

    protected AnimationDrawable frameAnim;

    @Override
    protected void onResume() {
        CommonUtil.powerManager(this);
        Log.e(">>>>>>>>>>", "onResume:" + pauseStatus);
        // pauseStatus 2 means frames are being dropped after onPause. The sessions still open are
        // closed before they are opened again. Only with a network is it set to 1 and the timer
        // restarted; otherwise frames keep being dropped.
        if (pauseStatus == 2) {
            close();
            XLinkBus();
            if (NetWorkUtil.isNetworkAvailable(this, false)) {
                Log.e(TAG, "onResume:有网");
                pauseStatus = 1;
                videoHandler.sendEmptyMessage(1);
                // Cancelling first makes the 30 s timeout start over instead of continuing an
                // older run.
                myCounts.cancel();
                myCounts.start();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only once a frame has been drawn does pausing switch to dropping frames and show the
        // background; before that, pauseStatus is left unchanged.
        if (VideoInited) {
            pauseStatus = 2;
            LogUtil.e("onPause", "videoHandler --2");
            videoHandler.sendEmptyMessage(2);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // playVideo receives PlayVideoBus events only while this object is registered with the
        // default EventBus; it is unregistered here.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract void onDefrrenet();

    protected void onInitWork() {
        // Every new connection setup starts at the "high" definition, so onClick choices made
        // earlier are not kept.
        videoStatus = getResources().getString(R.string.video_highvideo);
        videoHandler = new MyVideoHandler(this);
        // Submits from this popup arrive in onClick(flag).
        popupWindow = new RePopupwindow(BaseVideoActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOnSubmitClickListener(this);
        XLinkHelper.getIntance().setMediaCallBack(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        // A null or empty online value, or "0", shows the status view with the background. Any
        // other value connects when checkNetwork succeeds and otherwise shows only the background.
        if (online != null && !online.equals("")) {
            if (online.equals("0")) {
                setViewVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
            } else if (NetWorkUtil.checkNetwork(this)) {//打开xLink
                XLinkBus();
            } else {
                setViewVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
            }
        } else {
            setViewVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//横屏方向改变调用
        // The orientation is read from the activity's resources, not from newConfig. The field
        // type is set only here, so it stays 0 until the first rotation.
        type = getResources().getConfiguration().orientation;
        if (type == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            LogUtil.i("VideoHomeActivity", "横屏");
            onConfigurationView();
            // Clearing VideoInited makes the next playMedia call rebuild the bitmap and
            // destination rectangle for the resized surface.
            VideoInited = false;//横竖屏变动时重新给mediaPlay赋值
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            l_type = true;
            // onInitView runs again for the new orientation, so the saved visibilities are then
            // reapplied to the newly bound views.
            onInitView();
            if (NetWorkUtil.checkNetwork(this)) {//有网
                if (!isVisible) {//只播放视频
                    frameAnim.stop();//不播放加载动画
                    setViewVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                } else {
                    setViewVisibility(load, bofang, network, statu, video_bg);
                }
            } else {//没网
                setViewVisibility(load, bofang, network, statu, video_bg);
            }
            if (tv_definition != null) tv_definition.setText(videoStatus);
        } else if (type == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            LogUtil.i("VideoHomeActivity", "竖屏");
            onConfigurationView();
            VideoInited = false;
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            l_type = false;
            isTool = true;
            onInitView();
            // The tool bar fades in over 1000 ms each time the screen returns to portrait.
            setShowAnimation(rt_tool_control, 1000);
            if (NetWorkUtil.checkNetwork(this)) {//有网
                if (!isVisible) {//只播放视频
                    frameAnim.stop();//不播放加载动画
                    setViewVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                } else {
                    setViewVisibility(load, bofang, network, statu, video_bg);
                }
            } else {//没网
                setViewVisibility(load, bofang, network, statu, video_bg);
            }
            if (tv_definition != null) tv_definition.setText(videoStatus);
        }
        VideoInited = false;
        super.onConfigurationChanged(newConfig);
    }

    protected abstract void onConfigurationView();

    /**
     * Returns the display's full width and height, halving the height when isHorizontal is true.
     * For example, a 1080x2340 display with true gives {1080, 1170}. initPlayer passes false in
     * landscape and true in portrait.
     */
    public int[] calculLateWH(boolean isHorizontal) {
        Display mDisplay = getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int width = mDisplay.getWidth();
        @SuppressWarnings("deprecation")
        int height = mDisplay.getHeight();
        if (isHorizontal) {
            height = height / 2;
        }
        return new int[]{width, height};
    }

    protected void setLand() {
        // Toggles between portrait and landscape; any other orientation value requests nothing.
        int n = getResources().getConfiguration().orientation; //获取屏幕的方向
        if (n == Configuration.ORIENTATION_LANDSCAPE) {
            // 设置竖屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (n == Configuration.ORIENTATION_PORTRAIT) {
            // 设置横屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    //-------------------------------分辨率--------------------------------------//

    protected Bitmap VideoBit;
    /**
     * Left null by initPlayer, so drawBitmap uses the whole bitmap as its source.
     */
    protected Rect RectOfRegion;
    /**
     * Destination rectangle on the surface; its left edge is 1.0 because initPlayer passes ys
     * there.
     */
    protected RectF RectOfScale;
    protected SurfaceView mSurfaceView;
    protected SurfaceHolder mSurfaceHolder;

    /**
     * 初始化绘制用的位图和目标区域
     *
     * @param videoWidth 画面的实际宽度
     * @param videoHeight 画面的实际高度
     */
    private synchronized void initPlayer(int videoWidth, int videoHeight) {
        // RGB_565 uses 2 bytes per pixel, so each buffer given to playMedia must hold at least
        // width*height*2 bytes. For example, 1920*1080*2 = 4,147,200 bytes; otherwise
        // copyPixelsFromBuffer throws and playMedia only logs it.
        VideoBit = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //缩放比例
        float ys = 1.0f;
        RectOfRegion = null;
        int desWidth = mSurfaceView.getWidth();//去掉黑边
        int desHeight = mSurfaceView.getHeight();//去掉黑边
        // A surface that has not been laid out reports width 0, so the size is taken from the
        // display instead. While type is still 0 this falls to the half-height portrait case.
        if (desWidth == 0) {
            if (type == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                int[] wh = calculLateWH(false);
                RectOfScale = new RectF(ys, 0.0f, wh[0], wh[1]);
            } else {
                int[] wh = calculLateWH(true);
                RectOfScale = new RectF(ys, 0.0f, wh[0], wh[1]);
            }
        } else {
            // For example, a 1080x607 surface gives RectF(1, 0, 1080, 607), which stretches the
            // frame to the surface.
            RectOfScale = new RectF(ys, 0.0f, desWidth, desHeight);
        }
        LogUtil.e(">>>initPlayer", desWidth + "," + desHeight);
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void onClick(String flag) {//清晰度切换
        if (flag.equals("high")) {//高清
            if (!isChangeStatus && !videoStatus.equals(getResources().getString(R.string.video_highvideo))) {
                //切换
                tv_definition.setText(getResources().getString(R.string.video_highvideo));//显示的名称
                videoStatus = getResources().getString(R.string.video_highvideo);
                waitIFrame = true;
                XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);
                LogUtil.e("》》》》》》》》》》》》关闭会话", mediaResult + "Constant.MIDDLEVIDEO");
                XLinkHelper.getIntance().clearQueue();
                // Removing a still-pending message 5 keeps an earlier switch from opening a second
                // session after this one.
                videoHandler.removeMessages(5);
                videoHandler.sendEmptyMessageDelayed(4, 1000);
                // Shows the background and loading at once while the 1000 ms delay runs.
                videoHandler.sendEmptyMessage(6);
            }
        } else if (flag.equals("qualize")) {//标清
            // Unlike the other two branches, this one is taken even while isChangeStatus is true.
            if (!videoStatus.equals(getResources().getString(R.string.video_balancedvideo))) {
                tv_definition.setText(getResources().getString(R.string.video_balancedvideo));
                videoStatus = getResources().getString(R.string.video_balancedvideo);
                waitIFrame = true;
                XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);
                XLinkHelper.getIntance().clearQueue();
                videoHandler.removeMessages(4);
                videoHandler.removeMessages(5);
                videoHandler.sendEmptyMessageDelayed(5, 1000);
                videoHandler.sendEmptyMessage(6);
            }
        } else {//流畅
            // The fluency choice also reopens a MIDDLEVIDEO session; only videoStatus and the
            // label differ from the "qualize" branch.
            if (!isChangeStatus && !videoStatus.equals(getResources().getString(R.string.video_fluencyvideo))) {
                tv_definition.setText(getResources().getString(R.string.video_fluencyvideo));
                videoStatus = getResources().getString(R.string.video_fluencyvideo);
                waitIFrame = true;
                XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);
                LogUtil.e("》》》》》》》》》》》》关闭会话", mediaResult + "Constant.HIDEOVIDEO");
                XLinkHelper.getIntance().clearQueue();
                videoHandler.removeMessages(4);
                videoHandler.removeMessages(5);
                videoHandler.sendEmptyMessageDelayed(5, 1000);
                videoHandler.sendEmptyMessage(6);
            }
        }
    }

    protected BasePopupWindow popupWindow;

    //判断是可分享的
    protected boolean isClick() {
        // True only when online is non-empty and not "0".
        if (online == null || "".equals(online)) {
            return false;
        } else {
            return !online.equals("0");
        }
    }

    /**
     * EventBus delivers these events on the main thread, so netWork may touch views and handlers
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideo(PlayVideoBus playVideoBus) {
        netWork(playVideoBus); //有网无网需要处理的操作
    }

    //根据网络状态改变界面上操作
    protected void netWork(PlayVideoBus playVideoBus) {
        LogUtil.e("BaseVideoActivity", "网络切换变化时调用----" + playVideoBus.getNetWork());
        // A null network means none is available, and only the exact strings "4g" and "wifi" are
        // handled; other values are ignored. The no-network case keeps the sessions open, while 4g
        // and wifi close them. All three cases clear VideoInited so the next drawn frame rebuilds
        // geometry and hides the overlays.
        if (playVideoBus.getNetWork() == null) {//没网
            LogUtil.e("<<<<<<<<<<<<<<<<<<<<<<<", "没有网络");
            myHandler.sendEmptyMessage(1);//显示错误的网络信息
            VideoInited = false;
            isVisible = false;
        } else if (playVideoBus.getNetWork().equals("4g")) {
            // 4g网络
            myHandler.sendEmptyMessage(2);
            VideoInited = false;
            isVisible = false;
            close();
        } else if (playVideoBus.getNetWork().equals("wifi")) {
            // wifi网络
            myHandler.sendEmptyMessage(3);
            VideoInited = false;
            isVisible = false;
            close();
        }
    }

    protected void close() {
        // The bitmap exists only after initPlayer has run, so a stream that never drew a frame
        // saves no image.
        if (VideoBit != null) {
            PhotoUtil.saveLastImage(this, VideoBit, gateway_uid);//截图，资源回收
        }
        XLinkHelper.getIntance().destoryWork();
        LogUtil.e("《《《《《《《《《《《《《", "结束视频解码，停止播放声音，移除线程");

        // The session type follows the same videoStatus rule that XLinkBus and handler messages 4
        // and 5 use to open it, so the handle and type passed here match.
        if (videoStatus.equals(getResources().getString(R.string.video_highvideo))) {
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);//关闭视频
            LogUtil.e("》》》》》》》》》》》》关闭会话", mediaResult + "Constant.HIDEOVIDEO");
        } else {
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);//关闭视频
            LogUtil.e("》》》》》》》》》》》》关闭会话", mediaResult + "Constant.MIDDLEVIDEO");
        }
        //关闭音频会话
        XLinkHelper.getIntance().closedMediaSession(audioResult, Constant.AUDIO);
        LogUtil.e("》》》》》》》》》》》》关闭音频", audioResult + "");
    }

    protected void XLinkBus() {
        // When isMobileNetwork is true, the third view (the 4G notice) is shown as well as loading
        // and background.
        if (NetWorkUtil.isMobileNetwork(this)) {
            // Loading and background are shown in both cases; only the 4G notice differs.
            setViewVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        } else {
            setViewVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE);//闪烁--Loading
        }
        XLinkHelper.getIntance().setMediaCallBack(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        // Connects first; the picture session, then the audio session, is opened afterwards, and
        // the media player is sized last with the current nWidth and nHeight.
        XLinkHelper.getIntance().helloXLink(gateway_uid);//连接设备
        LogUtil.e("##BOBO 连接设备实时视频", "gateway_uid" + gateway_uid);
        if (videoStatus.equals(getResources().getString(R.string.video_highvideo))) {//高清视频，hide
            //打开会话
            mediaResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.HIDEOVIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtil.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.HIDEOVIDEO");
        } else {//MIDDLEVIDEO
            //打开会话
            mediaResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.MIDDLEVIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtil.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.MIDDLEVIDEO");
        }
        audioResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.AUDIO, Constant._XLOUDRES_OPT_READ);
        LogUtil.e("》》》》》》》》》》》》打开音频", audioResult + "");
        XLinkHelper.getIntance().initMediaPlayer(nWidth, nHeight);
    }

    @Override
    public void changeReso(int nWidth, int nHeight) {
        videoHandler.sendEmptyMessage(3);
        this.nWidth = nWidth;
        this.nHeight = nHeight;
        initPlayer(nWidth, nHeight);
    }

    @Override
    public void xcloudMediaCallBack(int sessionId, int mediaType, int frameType, int frameTime, byte[] data,
                                    int len) {//打开视频直播//暂停播放时不播放
        LogUtil.e("BaseVideoActivity", "#BOBO xcloudMediaCallBack----222-" + mediaType);
        // While pauseStatus is 2, audio and picture frames are both dropped unqueued.
        if (pauseStatus == 2) {//暂停播放
            LogUtil.e("BaseVideoActivity", "xcloudMediaCallBack-----errr" + len);
            return;
        }
        // Type 12 and FILE_VIDEO go to playAudio. Everything else is treated as picture data and
        // checked against the current definition.
        if (mediaType == Constant.AUDIO || mediaType == Constant._XCLOUDRES_FILE_VIDEO) {//音频流类型为12
            LogUtil.e("BaseVideoActivity", "xcloudMediaCallBack-----999" + len);
            XLinkHelper.getIntance().playAudio(data, len);//播放音频
        } else {
            int expectedType = 0;
            try {
                // The type compared with mediaType in dealMedia12 follows videoStatus: the "high"
                // string gives 20, and any other status gives 21.
                expectedType = Integer.parseInt(videoStatus.equals(getResources().getString(R.string.video_highvideo)) ? "20" : "21");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // waitIFrame is passed as isFirst, so the check in dealMedia12 uses the value read at
            // this call.
            dealMedia12(waitIFrame, expectedType, mediaType, frameType, frameTime, data, len);//播放视频
        }
    }

    protected void dealMedia12(boolean isFirst, int expectedType, int mediaType, int frameType, int frameTime, byte[] data, int len) {
        LogUtil.e("BaseVideoActivity", "##BOBO MediaType = " + mediaType);
        // Frames whose mediaType is neither expectedType nor FILE_VODVIDEO are dropped. For
        // example, type 21 frames arriving while videoStatus is "high" are discarded.
        if (expectedType == mediaType || mediaType == Constant._XCLOUDRES_FILE_VODVIDEO) {
            // The hook runs before the P-frame check, so subclasses also see frames that are then
            // not queued.
            dealMedia(isFirst, expectedType, mediaType, frameType, frameTime, data, len);
            // While waiting for the first frame, a frame of type 2 is not queued and
            // waitIFrame stays true. The first queued frame clears waitIFrame.
            if (isFirst) {
                if (frameType == Constant.XCLOUDEFRM_FRAMEP) {
                    return;
                }
            }
            waitIFrame = false;
            XLinkHelper.getIntance().addToMediaQueue(frameType, frameTime, data, len);
        }
    }

    /**
     * Empty hook that subclasses may override to inspect each accepted picture frame.
     */
    public void dealMedia(boolean isFirst, int expectedType, int mediaType, int frameType, int frameTime, byte[] data, int len) {
    }

    @Override
    public void startCountDown() {
        myCounts.cancel();
        myCounts.start();
    }

    @Override
    public void showDialog() {
        isFailedPlay=true;
        close();
        setViewVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
    }

    protected void dealBfBack(BackBus bus) {
        // Subclasses pass BackBus events here. "onActivityStarted" reconnects when a network is
        // available, "onActivityStopped" shows loading over the background and closes, and any
        // other status is ignored.
        LogUtil.e("BaseVideoActivity", "---程序切换前后台的处理---" + bus.getStatus());
        if (isFailedPlay){//未播放
            return;
        }
        if (bus.getStatus().equals("onActivityStarted")) {//前台
            if (NetWorkUtil.isNetworkAvailable(this, false)) {
                LogUtil.e("BaseVideoActivity", "dealBfBack---有网，就自动播放---");
                videoHandler.sendEmptyMessage(0);
                XLinkBus();
                // Cleared after reconnecting so the next drawn frame rebuilds the bitmap and hides
                // the overlays.
                VideoInited = false;
            }
        } else if (bus.getStatus().equals("onActivityStopped")) {//后台
            videoHandler.sendEmptyMessage(6);
            close();
            VideoInited = false;
        }
    }

    /**
     * The arguments go in order to ivLoading, ll_connection, ll_network_4G, ll_statu and
     * iv_alarm_video_bg, so all five views must be bound by onInitView before any call.
     */
    protected void setViewVisibility(int load, int bofang, int network, int statu, int video_bg) {
        LogUtil.e("BaseVideoActivity", "load----" + load);
        LogUtil.e("BaseVideoActivity", "bofang----" + bofang);
        LogUtil.e("BaseVideoActivity", "network----" + network);
        LogUtil.e("BaseVideoActivity", "statu----" + statu);
        LogUtil.e("BaseVideoActivity", "video_bg----" + video_bg);
        ivLoading.setVisibility(load);
        ll_connection.setVisibility(bofang);
        ll_network_4G.setVisibility(network);
        ll_statu.setVisibility(statu);
        iv_alarm_video_bg.setVisibility(video_bg);//背景
        // The Handler is created on the calling thread's looper, so this needs a looper thread.
        // Each call that shows the notice schedules its own hide 5000 ms later.
        if (network == View.VISIBLE) {//提示文字动态显示
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ll_network_4G.setVisibility(View.GONE);
                }
            }, 5000);//延时隐藏
        }
        // Stored so onConfigurationChanged can reapply the same states after rebuilding the views.
        this.load = load;
        this.bofang = bofang;
        this.network = network;
        this.statu = statu;
        this.video_bg = video_bg;
    }

    protected RelativeLayout rt_tool_control;//工具条
    protected LinearLayout ll_statu;
    protected LinearLayout ll_connection;
    protected ImageView btn_bofang;
    protected ImageView iv_alarm_video_bg;
    protected ImageView ivLoading;
    protected RelativeLayout ll_network_4G;

    protected AlphaAnimation mHideAnimation = null;
    protected AlphaAnimation mShowAnimation = null;

    /**
     * 隐藏的动画
     *
     * @param view
     * @param delay
     */
    protected void setHideAnimation(View view, int delay) {
        // A null view or a negative delay does nothing. Otherwise the previous hide animation is
        // cancelled, and fillAfter keeps the view at alpha 0 after the fade.
        if (null == view) {
            return;
        }
        if (delay >= 0) {
            if (null != mHideAnimation) {
                mHideAnimation.cancel();
            }
            mHideAnimation = new AlphaAnimation(1, 0);
            mHideAnimation.setDuration(delay);
            mHideAnimation.setFillAfter(true);
            view.startAnimation(mHideAnimation);
        }
    }

    /**
     * 显示
     *
     * @param view
     * @param delay
     */
    protected void setShowAnimation(View view, int delay) {
        // Mirrors setHideAnimation, fading from alpha 0 to 1 and holding full opacity afterwards.
        if (null == view) {
            return;
        }
        if (delay >= 0) {
            if (null != mShowAnimation) {
                mShowAnimation.cancel();
            }
            mShowAnimation = new AlphaAnimation(0, 1);
            mShowAnimation.setDuration(delay);
            mShowAnimation.setFillAfter(true);
            view.startAnimation(mShowAnimation);
        }
    }

    @Override
    public void playMedia(ByteBuffer _buffer) {
        if (!VideoInited) {
            initPlayer(nWidth, nHeight);
            myHandler.sendEmptyMessage(0);//开始播放，隐藏一切
            VideoInited = true;
            isVisible = false;
        }
        try {
            // pauseStatus 1 from onResume is reset on the first drawn frame, so the surface is
            // revealed only once per resume.
            if (pauseStatus == 1) {
                pauseStatus = 0;//防止网络多次进入
                videoHandler.sendEmptyMessage(0);
            }
            VideoBit.copyPixelsFromBuffer(_buffer);//拷贝像素到位图
            // Rewinds the buffer after the copy advances its position, so the buffer can be filled
            // and copied again.
            _buffer.position(0);
            // lockCanvas returns null while the surface is not ready, and then this frame is
            // skipped without drawing.
            Canvas mCanvas = mSurfaceHolder.lockCanvas(null);
            if (mCanvas != null) {
                mCanvas.drawColor(Color.BLACK);
                mCanvas.drawBitmap(VideoBit, RectOfRegion, RectOfScale, null);
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
            }
            // A definition switch is finished here by reading the new stream size from XLinkHelper
            // and resizing the bitmap.
            if (isChangeStatus) {
                isChangeStatus = false;
                changeReso(XLinkHelper.getIntance().getVideoWidth(), XLinkHelper.getIntance().GetVideoHeight());
            }
        } catch (Exception e) {
            // Failures such as a buffer smaller than the bitmap are logged, and the next frame is
            // tried as usual.
            LogUtil.e("mediaPlay->Exception", e.getMessage());
        }
    }
}
