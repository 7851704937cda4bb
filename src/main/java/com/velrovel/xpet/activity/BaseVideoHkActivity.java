/*
 * Plays a live audio and video stream from the device named by the gateway_uid extra, leaving the
 * views to subclasses through onInitView, onConfigurationView and onDefrrenet. onCreate reads the
 * extras and builds the views, then onInitWork registers the activity as callback on XLinkHelper
 * and HkLinkHelper and, for an online device with network, XLinkBus opens a video session for the
 * current quality. Incoming data reaches xcloudMediaCallBack, dealMedia queues matching frames on
 * HkLinkHelper, and OnCallbackFunForDataServer draws what HkLinkHelper hands back on
 * displayManagerView. Two handlers drive the overlay, while static pauseStatus, mediaResult and
 * audioResult and the flags VideoInited, waitIFrame and isChangeStatus carry state across
 * lifecycle calls, rotations and quality switches.
 */
package com.velrovel.xpet.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellario.displaymodule.DisplayManagerView;
import com.bellario.sccodec.IVideoDataCallBack;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.customview.timepicker.BasePopupWindow;
import com.velrovel.xpet.event.BackBus;
import com.velrovel.xpet.event.PetMachineBus;
import com.velrovel.xpet.event.PlayVideoBus;
import com.velrovel.xpet.utils.CommonUtil;
import com.velrovel.xpet.utils.CountDownTimerUtil;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.NetWorkUtil;
import com.velrovel.xpet.utils.PhotoUtil;
import com.velrovel.xpet.utils.RePopupwindow;
import com.velrovel.xpet.utils.ToastDialogUtil;
import com.welroLix.util.Constant;
import com.welroLix.util.HkLinkHelper;
import com.welroLix.util.XLinkHelper;
import com.welroLix.util.XlinkMediaCallBack;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseVideoHkActivity extends Activity implements BasePopupWindow.onSubmitClickListener, XlinkMediaCallBack, IVideoDataCallBack,XLinkHelper.MediaCallBack {

    private static final String TAG = "BaseVideoHkActivity";
    protected DisplayManagerView displayManagerView;
    /**
     * Set only by showDialog and never cleared here; once true, dealBfBack ignores every
     * foreground and background event.
     */
    private boolean isFailedPlay=false;

    protected String gateway_uid;
    protected BasePopupWindow popupWindow;
    protected AnimationDrawable frameAnim;//进度条动画
    protected boolean isShow;
    protected String online;//判断是否在线
    /**
     * Id returned by openMediaSession for the video stream. Being static, it is shared by every
     * instance of every subclass; close and onClick close it with the stream type chosen from
     * videoStatus.
     */
    protected static int mediaResult =0;
    protected static int audioResult =0;
    /**是否暂停*/
    protected static int  pauseStatus;
    /**
     * Size handed to HkLinkHelper.initPlayer in XLinkBus; the frame callback's parameters of the
     * same names shadow these fields, so incoming frames never change them.
     */
    protected int nWidth=1920;
    protected int nHeight=1080;
    /**
     * These five hold the last arguments given to setViewVisibility, so a rotation can replay the
     * same overlay onto the views that onInitView rebuilds.
     */
    protected int bofang;
    protected int network;
    protected int load;
    protected int statu;
    protected int video_bg;
    /**
     * Set by handler messages 4 and 5 after a stream is reopened; the next frame clears it and
     * calls changeReso once. While true, switches to high and fluency quality are ignored.
     */
    protected boolean isChangeStatus= false;
    /**
     * Last frame buffer seen; close turns it into a bitmap and saves it as the last image for
     * gateway_uid.
     */
    protected ByteBuffer mediaBuffer;
    /**
     * Cleared on the first frame and on each network change; a rotation with network then hides
     * the whole overlay instead of replaying the saved visibilities.
     */
    protected boolean isVisible=true;
    protected MyVideoHandler videoHandler;
    /**
     * True after a rotation to landscape and false after portrait, set before onInitView runs
     * again.
     */
    protected boolean l_type=false;
    protected boolean  isTool=true;
    /**
     * False until a frame arrives. onPause enters paused state 2 only when true, and MyCounts
     * cancels itself once it is true; rotations, network changes and message 6 reset it so the
     * next frame hides the overlay again.
     */
    protected boolean VideoInited = false;
    /**
     * True after a quality switch, so dealMedia drops P frames of the expected type until the
     * first frame of another type arrives.
     */
    protected boolean waitIFrame=true;
    /**
     * When true, audio is written through XMP4RECWriteData with first argument 0 and video data
     * with 1.
     */
    protected boolean isRecord=false;
    /**
     * Failure timer of 30000 ms with 1000 ms ticks; if no frame arrives before it ends, showDialog
     * runs.
     */
    protected MyCounts myCounts =new MyCounts(30*1000, 1000);
    protected int type = 0;
    /**
     * Holds the localized quality label text; it is compared with the string resources to pick the
     * stream type to open, close and accept.
     */
    protected String videoStatus;





    protected ImageView btn_bofang;           // 播放按钮（横屏）rt_bofang
    protected LinearLayout ll_connection;      // 播放界面（横屏）
    protected RelativeLayout ll_network_4G;//是否开启4g流量
    protected ImageView iv_alarm_video_bg;
    protected RelativeLayout rt_tool_control;
    protected LinearLayout ll_statu ;
    protected TextView tv_definition;
    protected ImageView ivLoading;



    /**
     * Overlay states for network changes. Arguments map to loading, play view, 4G prompt, status
     * and background: 0 hides all, 1 shows status and background, 2 shows the 4G prompt and
     * background, 3 shows loading and background and starts frameAnim. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    protected Handler myHandler=new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.e("myHandler",""+msg.what);
            if(msg.what== 0){//隐藏4g连接提示的，视频的状态控制，全都隐藏
                setViewVisibility( View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
            }else if(msg.what== 1){//无网
                setViewVisibility( View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE);
            }else if(msg.what== 2){//4g
                setViewVisibility( View.GONE,View.GONE,View.VISIBLE,View.GONE,View.VISIBLE);
            }else if(msg.what== 3){//播放
                setViewVisibility( View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE);
                frameAnim.start();
            }
            return false;
        }
    });

    /**
     * Called from onCreate and again on every rotation; it must assign ivLoading, ll_connection,
     * ll_network_4G, ll_statu, iv_alarm_video_bg, tv_definition and frameAnim, because onInitWork
     * and the rotation code dereference them right after.
     */
    protected abstract void onInitView();

    /**
     * Runs first in each orientation branch of onConfigurationChanged, before the flags change and
     * onInitView rebuilds the views.
     */
    protected abstract void onConfigurationView();

    /**
     * Runs once in onCreate, after the callbacks are registered and any session is opened by
     * onInitWork.
     */
    protected abstract void onDefrrenet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoStatus=getResources().getString(R.string.video_highvideo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getExtras() is dereferenced directly, so the activity must be started with an extras
        // bundle; missing keys fall back to an empty string.
        gateway_uid = getIntent().getExtras().getString("gateway_uid","");
        online = getIntent().getExtras().getString("online","");
        onInitView();
        onInitWork();
        onDefrrenet();
        // pauseStatus is static and may still be 2 from an earlier instance, so it is reset after
        // setup.
        pauseStatus=0;
    }

    @Override
    protected void onResume() {
        CommonUtil.powerManager(this);
        Log.e(">>>>>>>>>>","onResume:"+ pauseStatus);
        // Reconnects only when returning from state 2, closing the sessions still open first. With
        // network, state 1 shows the loading animation and restarts the 30-second failure
        // countdown, which the first frame then stops.
        if( pauseStatus==2){
            close();
            XLinkBus();
            if (NetWorkUtil.isNetworkAvailable(this, false)) {//有网的情况下
                Log.e(TAG,"onResume:有网");
                pauseStatus=1;
                videoHandler.sendEmptyMessage(1);
                myCounts.cancel();
                myCounts.start();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(VideoInited){//表示视频播放成功过，并且视频从活跃状态切换到了暂停状态
             // In state 2 xcloudMediaCallBack drops all data, and message 2 hides the video view
             // and shows the background until onResume reconnects.
             pauseStatus=2;
            LogUtil.e("onPause","videoHandler --2");
            videoHandler.sendEmptyMessage(2);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // HkLinkHelper is released only after close has called destroyWork on it and detached the
        // callbacks.
        close();
        HkLinkHelper.getInstance().releaseResources();
    }

    /**
     * 进一步绑定事件和数据
     */
    protected void onInitWork() {
        videoStatus=getResources().getString(R.string.video_highvideo);
        // The handler is created here, so onInitWork must run before onResume, onPause or any
        // frame callback posts to videoHandler.
        videoHandler=new MyVideoHandler(BaseVideoHkActivity.this);
        // The popup reports the chosen quality back through onClick, since this activity is its
        // submit listener.
        popupWindow = new RePopupwindow(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOnSubmitClickListener(this);
        HkLinkHelper.getInstance().setCallBackData(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        XLinkHelper.getIntance().setMediaCallBack(this);
        // Same test as isClick: an empty or "0" online value shows the status and background
        // views; otherwise the stream opens only when the network check passes, and without
        // network only the background shows.
        if (online == null || online.equals("")) {
            setViewVisibility(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE);
        } else {
            if(online.equals("0")){
                setViewVisibility(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE);
            }else {
                if(NetWorkUtil.checkNetwork(this)){
                    XLinkBus();
                }else {
                    setViewVisibility(View.GONE,View.GONE,View.GONE,View.GONE,View.VISIBLE);
                }

            }
        }

    }

    /**
     * 屏幕旋转时调用此方法
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is read from the current resources, not from newConfig.
        type = this.getResources().getConfiguration().orientation;
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.i("VideoHomeActivity", "横屏");
            onConfigurationView();
            // Clearing VideoInited makes the next frame send myHandler message 0, which hides the
            // overlay drawn by the rebuilt views.
            VideoInited = false;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            l_type=true;
            onInitView();
            // With network and a frame or network change already seen, the whole overlay is hidden
            // and the animation stopped; otherwise the saved visibilities are replayed onto the
            // new views.
            if(NetWorkUtil.checkNetwork(this)){
                if(!isVisible){
                    frameAnim.stop();
                    setViewVisibility(View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
                }else {
                    setViewVisibility(load,bofang,network,statu,video_bg);
                }
            }else {
                setViewVisibility(load,bofang,network,statu,video_bg);
            }
            tv_definition.setText(videoStatus);
            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, so older systems just hide
            // the navigation bar.
            if (Build.VERSION.SDK_INT < 19) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }else if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else if (type == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.i("VideoHomeActivity", "竖屏");
            onConfigurationView();
            VideoInited = false;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            l_type=false;
            isTool =true;
            onInitView();



            // In portrait the tool bar fades in over 1000 ms.
            setShowAnimation(rt_tool_control,1000);
            if(NetWorkUtil.checkNetwork(this)){
                if(!isVisible){
                    frameAnim.stop();
                    setViewVisibility(View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
                }else {
                    setViewVisibility(load,bofang,network,statu,video_bg);
                }
            }else {
                setViewVisibility(load,bofang,network,statu,video_bg);
            }
            tv_definition.setText(videoStatus);
            if (Build.VERSION.SDK_INT < 19) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }else if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
        // Also cleared when the orientation is neither landscape nor portrait, so every
        // configuration change waits for a fresh first frame.
        VideoInited = false;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // Reapplies the landscape system UI flags on every focus change, gained or lost;
            // portrait leaves them as they are.
            type = this.getResources().getConfiguration().orientation;
            if (type == Configuration.ORIENTATION_LANDSCAPE) {
                    if (Build.VERSION.SDK_INT < 19) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }else if (Build.VERSION.SDK_INT >= 19) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
            }

    }

    /**
     * 给布局设置高宽
     * @param isLandScape
     * @return
     */
    public int[] calculLateWH(boolean isLandScape) {

        // Uses the display's full size. Example: a 1080 by 1920 display gives {1080, 960} when
        // isLandScape is true and {1080, 1920} when it is false.
        Display display = getWindowManager().getDefaultDisplay();
        // 横坚屏时，确定视频控件的宽高
        int PlayViewWidth = display.getWidth();
        int PlayViewHeight = display.getHeight();
        if (isLandScape) {
            return new int[]{PlayViewWidth, PlayViewHeight / 2};
        } else {
            return new int[]{PlayViewWidth, PlayViewHeight};
        }

    }




    /**
     * 切换横竖屏操作。如果横屏则切换为竖屏，反之亦然。
     *
     */
    protected void setLand(){
        // Only requests the opposite orientation; an undefined orientation requests nothing.
        int type = getResources().getConfiguration().orientation;
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        } else if (type == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        }
    }

    @Override
    public void dismiss() {

    }

    /**
     * 视频清晰度
     *
     * @param title
     */
    @Override
    public void onClick(String title) {
        // A switch closes the session that is open now, clears the queued frames, and reopens the
        // other stream one second later through message 4 or 5, in place of a reopen still pending.
        if (title.equals("high")) {
            // High and fluency switches are ignored while a reopened stream still waits for its
            // first frame; choosing the quality already active also returns early.
            if (isChangeStatus){
                return;
            }
            if(videoStatus.equals(getResources().getString(R.string.video_highvideo))) {
                return;
            }
            tv_definition.setText(getResources().getString(R.string.video_highvideo));
            videoStatus=getResources().getString(R.string.video_highvideo);
            waitIFrame = true;
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);
            LogUtil.e("》》》》》》》》》》》》关闭会话",mediaResult+"Constant.MIDDLEVIDEO");
            HkLinkHelper.getInstance().clearQueue();
            // The high branch cancels only a pending message 5; the other branches cancel both 4
            // and 5 so only the latest choice reopens.
            videoHandler.removeMessages(5);
             videoHandler.sendEmptyMessageDelayed(4, 1000);
        } else if (title.equals("qualize")) {
            if(videoStatus.equals(getResources().getString(R.string.video_balancedvideo))) {
                return;
            }
            tv_definition.setText(getResources().getString(R.string.video_balancedvideo));
            videoStatus=getResources().getString(R.string.video_balancedvideo);
            waitIFrame = true;
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);
            HkLinkHelper.getInstance().clearQueue();
            videoHandler.removeMessages(4);
            videoHandler.removeMessages(5);
            videoHandler.sendEmptyMessageDelayed(5, 1000);
        } else {
            if (isChangeStatus){
                return;
            }
            if(videoStatus.equals(getResources().getString(R.string.video_fluencyvideo))) {
                return;
            }
            tv_definition.setText(getResources().getString(R.string.video_fluencyvideo));
            videoStatus=getResources().getString(R.string.video_fluencyvideo);
            waitIFrame = true;
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);
            LogUtil.e("》》》》》》》》》》》》关闭会话",mediaResult+"Constant.HIDEOVIDEO");
            HkLinkHelper.getInstance().clearQueue();
            videoHandler.removeMessages(4);
            videoHandler.removeMessages(5);
            videoHandler.sendEmptyMessageDelayed(5, 1000);
        }
        // Reached only when a switch was made: message 6 clears VideoInited and shows the
        // background and loading animation until the new stream's first frame.
        videoHandler.sendEmptyMessage(6);
    }

    /**
     * True only when online is non-empty and not "0".
     */
    protected boolean isClick(){
        if(online==null||online.equals("")){
            return false;
        }else {
            if(online.equals("0")){//不在线
                return false;
            }else {
                return true;
            }
        }
    }






    /**
     * 绑定事件总线，处理网络状态改变情况
     * @param playVideoBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideo(PlayVideoBus playVideoBus) {
        // Delivered on the main thread, so netWork may touch views directly.
        netWork(playVideoBus);
    }


    /**
     * 网络的切换
     * @param playVideoBus
     */
    protected void netWork(PlayVideoBus playVideoBus){
        LogUtil.e("BaseVideoHkActivity","网络切换变化时调用----"+playVideoBus.getNetWork());
        // No network sends message 1; "4g" and "wifi" send 2 or 3 and close the sessions. Any
        // other value changes nothing, and this method never reopens a session.
        if(playVideoBus.getNetWork()==null){//无网
            LogUtil.e("<<<<<<<<<<<<<<<<<<<<<<<","没有网络");
            myHandler.sendEmptyMessage(1);
            VideoInited = false;
            isVisible=false;
        }else if(playVideoBus.getNetWork().equals("4g")){//4g
            myHandler.sendEmptyMessage(2);
            VideoInited = false;
            isVisible=false;
            close();
        }else if(playVideoBus.getNetWork().equals("wifi")){//wifi
            myHandler.sendEmptyMessage(3);
            VideoInited = false;
            isVisible=false;
            close();
        }
    }

    /**
     * 关闭音频，视频，回话
     */
    protected void close() {
        // The last frame is saved before the callbacks are detached and the sessions closed.
        if(mediaBuffer!=null) {
            PhotoUtil.saveLastImage(this, HkLinkHelper.getInstance().byteBufferToBitmap(mediaBuffer), gateway_uid);
        }

        // Callbacks are cleared here, so any reopen must register them again, as XLinkBus does
        // before opening a session.
        XLinkHelper.getIntance().setCdkMediaCallBack(null);
        XLinkHelper.getIntance().setMediaCallBack(null);
        HkLinkHelper.getInstance().setCallBackData(null);
        LogUtil.e("《《《《《《《《《《《","结束视频解码，停止播放声音，移除线程");
        // Picks the stream type by the same videoStatus test XLinkBus uses when opening.
        if (videoStatus.equals(getResources().getString(R.string.video_highvideo))) {
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);//停止接收指定类型的流
            LogUtil.e("》》》》》》》》》》》》关闭会话",mediaResult+"Constant.HIDEOVIDEO");
        } else {
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);
            LogUtil.e("》》》》》》》》》》》》关闭会话",mediaResult+"Constant.MIDDLEVIDEO");
        }
        // audioResult is closed whatever its value, unlike StopListen, which skips 0.
        XLinkHelper.getIntance().closedMediaSession(audioResult, Constant.AUDIO);//停止接收指定类型的流
        LogUtil.e("》》》》》》》》》》》》关闭音频",audioResult+"");
        HkLinkHelper.getInstance().setVoice(true,false);
        HkLinkHelper.getInstance().destroyWork();
    }

    /**
     * 创建监听视频流对象
     */
    protected void StartListen() {
        // The id is kept in the static audioResult so that close() and StopListen can close it;
        // StopListen skips 0.
        audioResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.AUDIO, Constant._XLOUDRES_OPT_READ);//创建一个会话通地址端口
    }

    /**
     * 销毁监听视频流对象
     */
    protected void StopListen() {
        if (audioResult != 0) {//销毁视频的回话
            XLinkHelper.getIntance().closedMediaSession(audioResult, Constant.AUDIO);
        }
    }

    /**
     * 连接设备并打开视频会话
     */
    protected void XLinkBus(){
        // Shows loading and background, plus the 4G prompt on mobile data, until myHandler message
        // 0 from the first frame hides them.
        if(NetWorkUtil.isMobileNetwork(this)){//4g
            setViewVisibility(View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.VISIBLE);
        }else {
            setViewVisibility(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE);
        }
        HkLinkHelper.getInstance().setCallBackData(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        XLinkHelper.getIntance().setMediaCallBack(this);
        // The device is contacted first, then the video session opens and the player is set up at
        // 1920 by 1080.
        XLinkHelper.getIntance().helloXLink(gateway_uid);
        LogUtil.e("》》》》》》》》》》》》连接设备","gateway_uid"+gateway_uid);
        if (videoStatus.equals(getResources().getString(R.string.video_highvideo))) {
            mediaResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.HIDEOVIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtil.e("》》》》》》》》》》》》打开会话",mediaResult+"Constant.HIDEOVIDEO");
        } else {
            mediaResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.MIDDLEVIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtil.e("》》》》》》》》》》》》打开会话",mediaResult+"Constant.MIDDLEVIDEO");
        }
        HkLinkHelper.getInstance().initPlayer(nWidth,nHeight);

    }

    /**
     * 处理前后台
     * @param backBus
     */
    protected void dealBfBack(BackBus backBus){
        LogUtil.e("BaseVideoHkActivity", "---程序切换前后台的处理---" + backBus.getStatus());
        // After a connection failure the overlay stays as showDialog left it.
        if(isFailedPlay){
            return;
        }
        // Coming to the foreground with network hides the overlay, reconnects and clears
        // VideoInited so the next frame runs the first-frame path; without network nothing
        // happens.
        if (backBus.getStatus().equals("onActivityStarted")) {//前台
            if (NetWorkUtil.isNetworkAvailable(this, false)) {//有网的情况下
                LogUtil.e("BaseVideoHkActivity", "dealBfBack---有网，就自动播放---");
                videoHandler.sendEmptyMessage(0);
                XLinkBus();
                VideoInited=false;
            }
        } else if (backBus.getStatus().equals("onActivityStopped")) {//后台
            // Going to the background shows the loading state and finishes the activity; onDestroy
            // then closes the sessions.
            videoHandler.sendEmptyMessage(6);
            finish();
            VideoInited=false;
        }
    }

    /**
     * 除了对视频状态进行限制，其余的页面显示，情况都一样
     * @param load
     * @param bofang
     * @param network
     * @param statu
     * @param video_bg
     */
    protected void setViewVisibility(int load, int bofang, int network, int statu, int video_bg) {
        LogUtil.e("BaseVideoHkActivity", "load----" + load);
        LogUtil.e("BaseVideoHkActivity", "bofang----" + bofang);
        LogUtil.e("BaseVideoHkActivity", "network----" + network);
        LogUtil.e("BaseVideoHkActivity", "statu----" + statu);
        LogUtil.e("BaseVideoHkActivity", "video_bg----" + video_bg);
        // Touches views, so it must run on the main thread with the view fields already assigned
        // by onInitView.
        ivLoading.setVisibility(load);
        ll_connection.setVisibility(bofang);
        ll_network_4G.setVisibility(network);
        ll_statu.setVisibility(statu);
        iv_alarm_video_bg.setVisibility(video_bg);
        // Each call showing the 4G prompt posts its own hide 5000 ms later on a new Handler bound
        // to the calling thread's looper.
        if (network== View.VISIBLE){//4g连接提示显示5秒之后自动隐藏
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ll_network_4G.setVisibility(View.GONE);
                }
            };
            handler.postDelayed(runnable,5000);//5s后执行一次runnable
        }
        // Saved so onConfigurationChanged can replay this state after the views are rebuilt.
        this.load=load;
        this.bofang=bofang;
        this.network=network;
        this.statu=statu;
        this.video_bg=video_bg;
    }


    protected AlphaAnimation mHideAnimation = null;
    protected AlphaAnimation mShowAnimation = null;

    /**
     * A null view or negative duration does nothing; the previous hide animation is cancelled and
     * fillAfter keeps the view fully transparent afterwards, though it still takes its place in
     * the layout.
     */
    protected void setHideAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }
    /**
     * Mirror of setHideAnimation, fading from 0 to 1 alpha and keeping the final opacity.
     */
    protected void setShowAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }

    /**
     * 视频解码/播放回调函数
     *
     * @param sessionID 会话ID
     * @param data_buf  数据缓冲区
     * @param nWidth    图像宽
     * @param nHeight   图像高
     * @param nDataLen  数据响应长度
     * @param timeStamp 时间戳
     */
    @Override
    public void  OnCallbackFunForDataServer(String sessionID, ByteBuffer data_buf, int nWidth, int nHeight, int nDataLen, int timeStamp) {
        // Runs once per VideoInited cycle: hides the whole overlay through myHandler and clears
        // isVisible.
        if(!VideoInited){//表示第一次播放成功
            myHandler.sendEmptyMessage(0);
            VideoInited=true;
            isVisible=false;
        }
        try {
            // State 1 set by onResume ends with the first frame; state 2 is left untouched here.
            if( pauseStatus==1){//恢复后收到第一帧，取消暂停状态
                pauseStatus=0;
            }
            // Posted for every frame, so the loading view stays hidden and the animation stopped
            // while frames flow.
            videoHandler.sendEmptyMessage(0);
            mediaBuffer=data_buf;
            // One-shot after a quality switch: changeReso gets the size HkLinkHelper now reports.
            if(isChangeStatus){
                isChangeStatus =false;
                changeReso(HkLinkHelper.getInstance().getVideoWidth(), HkLinkHelper.getInstance().GetVideoHeight());
            }
            // array() needs an array-backed buffer; any exception while drawing is caught and
            // logged, and that frame is skipped.
            displayManagerView.currentDisplay().displayVideo(data_buf.array(), nWidth, nHeight, 0);
        } catch (Exception e) {
            LogUtil.e("mediaPlay->Exception", e.getMessage());
        }
    }


    /**
     * 视频流播放函数
     *
     * @param sessionId
     * @param dataType
     * @param frameType
     * @param frameFlag
     * @param data
     * @param dataLen
     */
    @Override
    public void xcloudMediaCallBack(int sessionId, int dataType, int frameType, int frameFlag, byte[] data, int dataLen) {
    // While paused in state 2, both audio and video data are dropped.
    if(pauseStatus==2){
            return;
        }
        // Audio skips the quality filter and the I-frame wait and goes straight to playback.
        if(dataType==Constant.AUDIO){
            HkLinkHelper.getInstance().playAudio(data,dataLen);//对音频进行处理后面传递过来的是音频
            if(isRecord){//需要录像
                XLinkHelper.getIntance().XMP4RECWriteData(0,data,dataLen);
            }
            return;
        }
        // High quality expects data type 20 and every other quality 21; if parsing failed, 0 would
        // accept only data type 0.
        int expectedType;
        try {
            if (videoStatus.equals(getResources().getString(R.string.video_highvideo)))
                expectedType = Integer.parseInt("20");//高质
            else {
                expectedType = Integer.parseInt("21");//流畅
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            expectedType = 0;
        }
        // Recording happens before filtering, so video of any type, including P frames dealMedia
        // drops, is written.
        if(isRecord){//需要录像
            XLinkHelper.getIntance().XMP4RECWriteData(1,data,dataLen);
        }
        dealMedia(waitIFrame,expectedType,dataType,frameType,frameFlag,data,dataLen);
    }

    /**
     * 把符合当前清晰度的帧加入播放队列
     * @param waitIFrame            是否在等待I帧
     * @param expectedType          标自定义的视频流类型
     * @param dataType              视频流类型type
     * @param frameType             帧类型
     * @param frameFlag             帧标号和RTP时间戳（用来做帧的有序排列，按照递增序列来排
     * @param data                  帧数据
     * @param dataLen               帧数据长度
     */
    protected void dealMedia(boolean waitIFrame,int expectedType,int dataType,int frameType,int frameFlag,byte[] data,int dataLen){
        // The parameter waitIFrame shadows the field: the passed value is read and the field is
        // written. Example after a switch: a matching P frame is dropped; the first matching frame
        // of another type clears the field and is queued, and later P frames pass. Frames of
        // another data type are dropped and leave the flag as it is.
        if (expectedType == dataType) {
            if (waitIFrame && frameType == Constant.XCLOUDEFRM_FRAMEP) {//等待中且帧类型为2则直接return，否则继续执行
                return;
            } else {
                this.waitIFrame = false;
            }
            HkLinkHelper.getInstance().addToMediaQueue(frameType, frameFlag, data, dataLen);
        }
    }

    @Override
    public void playMedia(ByteBuffer data) {

    }

    /**
     * 倒计时30s，假如没有收到视频帧，就提示连接失败
     */
    protected class MyCounts extends CountDownTimerUtil {

        public MyCounts(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if(isFinishing()||VideoInited){
                    LogUtil.e("tmr", "MyCounts-----cancel----");
                    cancel();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            LogUtil.e("tmr", "MyCounts-----onFinish----");
            showDialog();
        }
    }

    /**
     * 重新开始倒计时，时长为30秒
     * 给流媒体的方法共用
     */
    @Override
    public void startCountDown(){//倒计时
        // Cancelling first restarts the full 30 s instead of running two timers.
        myCounts.cancel();
        myCounts.start();
    }


    /**
     * 提示连接失败
     */
    @Override
    public void showDialog() {
        // Marks the failure so dealBfBack stops reacting, closes all sessions and leaves only the
        // play view and background visible.
        isFailedPlay=true;
        close();
        setViewVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
    }

    /**
     * Messages are ignored once the weak reference returns null. Codes 0 and 3 show the video and
     * stop loading, 1 starts loading, 2 shows the pause background, 4 and 5 reopen the high or
     * middle stream, 6 starts a quality switch.
     */
    protected class MyVideoHandler extends Handler{
        WeakReference<BaseVideoHkActivity> mActivityReference;

        MyVideoHandler(BaseVideoHkActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.e("MyVideoHandler","MyVideoHandler--"+msg.what);
            final BaseVideoHkActivity activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what == 3) {//显示视频画面，停止加载动画
                    activity.displayManagerView.setVisibility(View.VISIBLE);
                    activity.iv_alarm_video_bg.setVisibility(View.GONE);
                    activity.ivLoading.setVisibility(View.GONE);
                    activity.frameAnim.stop();
                }else if(msg.what == 2){//暂停时隐藏视频画面，显示背景
                    activity.displayManagerView.setVisibility(View.GONE);
                    activity.iv_alarm_video_bg.setVisibility(View.VISIBLE);
                } else if (msg.what == 1) {//显示加载动画
                    activity.ivLoading.setVisibility(View.VISIBLE);
                    activity.frameAnim.start();
                } else if (msg.what == 0) {//显示视频画面，隐藏并停止加载动画
                    activity.displayManagerView.setVisibility(View.VISIBLE);
                    activity.iv_alarm_video_bg.setVisibility(View.GONE);
                    activity.ivLoading.setVisibility(View.GONE);
                    activity.frameAnim.stop();

                }else if(msg.what ==4){//高清视频
                    // The new session id replaces the static mediaResult, and isChangeStatus makes
                    // the next frame call changeReso.
                    mediaResult = XLinkHelper.getIntance().openMediaSession(activity.gateway_uid, Constant.HIDEOVIDEO, Constant._XLOUDRES_OPT_READ);
                    LogUtil.e("》》》》》》》》》》》》打开会话",mediaResult+"Constant.HIDEOVIDEO");
                    activity.isChangeStatus =true;

                }else if(msg.what ==5){//流畅视频
                    mediaResult = XLinkHelper.getIntance().openMediaSession(activity.gateway_uid, Constant.MIDDLEVIDEO, Constant._XLOUDRES_OPT_READ);
                    LogUtil.e("》》》》》》》》》》》》打开会话",mediaResult+"Constant.MIDDLEVIDEO");
                    activity.isChangeStatus =true;
                }else if(msg.what ==6){//切换视频清晰度时候
                    // VideoInited here is the outer instance's field, not the referenced
                    // activity's; clearing it makes the next frame hide the overlay again.
                    VideoInited = false;
                    activity.iv_alarm_video_bg.setVisibility(View.VISIBLE);
                    activity.ivLoading.setVisibility(View.VISIBLE);
                    activity.frameAnim.start();
                }
            }
        }
    }




    /**
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PetMachineBus message) {
        // The three type checks are independent; each known type shows its own toast or tip
        // dialog, and other types do nothing.
        if(message==null){
            return;
        }
        if(message.getType().equals("manual_feeding")){//手动喂食成功
            Toast.makeText(this,getString(R.string.hand_start_food_success), Toast.LENGTH_SHORT).show();
        }
        if(message.getType().equals("full_alarm")){
            ToastDialogUtil.showTipDialog(this,getString(R.string.hand_start_full_food));
        }
        if(message.getType().equals("empty_alarm")){
            ToastDialogUtil.showTipDialog(this,getString(R.string.hand_start_empty_food));
        }
    }


    /**
     * 解码等比缩放
     *
     * @param width  返回图像的宽
     * @param height 返回图像的高
     */
    @Override
    public void changeReso(int width, int height) {

    }

}
