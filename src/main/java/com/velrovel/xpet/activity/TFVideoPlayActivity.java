/*
 * Plays back a recorded file from the device's TF card over a file media session opened through
 * the shared XLinkHelper. XLinkBus opens the session and registers this activity for media
 * callbacks. Frames then arrive in dealMedia, which feeds them to a decoder that exists only while
 * the SurfaceView's surface does. Each frame also carries a 0–100 progress value, which reaches
 * the SeekBar through handler messages. A drag sends the chosen position back through
 * XLinkHelperUtil and holds off frame-driven updates for two more seconds. close tears the
 * sessions down and is called before every finish.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.event.BackBus;
import com.velrovel.xpet.event.HelloXLinkBus;
import com.velrovel.xpet.event.PlayVideoBus;
import com.velrovel.xpet.utils.CommonUtil;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.MediaDecoder;
import com.velrovel.xpet.utils.XLinkHelperUtil;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * TF卡录像回放页面
 */
public class TFVideoPlayActivity extends BaseVideoActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private Button btnBack;
    private Button btn_screen;
    private static String TAG = TFVideoPlayActivity.class.getSimpleName();
    private SeekBar recodeSeekBar;
    private TextView progressValueTv;
    /**
     * Last value reported by the SeekBar listener; it is the value sent as the seek target when a
     * drag ends.
     */
    private int seekBarProgressValue;
    /**
     * Request code checked in onActivityResult; a result with extra "isdel" set to true closes the
     * sessions and leaves this page.
     */
    private static final int DEL_RESULT_CODE = 101;
    /**
     * True from the start of a drag until message 14 clears it; while true, progress from incoming
     * frames no longer moves the bar.
     */
    private boolean isInto = false;
    private String fileName, time;
    private TextView homeBack;
    private TextView toorbarTitle;
    /**
     * Latest progress from the listener or from dealMedia; message 13 copies it to the label and
     * bar on the main thread.
     */
    private int houtaiValue;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    private MediaDecoder decoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tf_video_play);
        // 注册
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销
        EventBus.getDefault().unregister(this);
        // Both callbacks are cleared so the shared XLinkHelper stops delivering to this destroyed
        // activity; voice is set back with setVoice(true, false), reversing the setVoice(false,
        // false) made in XLinkBus.
        XLinkHelper.getIntance().setMediaCallBack(null);
        XLinkHelper.getIntance().setCdkMediaCallBack(null);
        XLinkHelper.getIntance().setVoice(true, false);
    }

    /**
     * 重写初始化控件的方法
     */
    @Override
    protected void onInitView() {
        // online is forced to "1"; the device id, file name and title text come from the extras
        // written by launch.
        online = "1";
        Intent intent = getIntent();
        gateway_uid = intent.getStringExtra("deviceId");
        fileName = getIntent().getStringExtra("filename");
        time = getIntent().getStringExtra("time");
        // l_type records landscape: only the views of the current orientation's layout are bound,
        // btn_back in landscape, btn_screen and the title in portrait.
        if (CommonUtil.isScreenChange(this)) {
            l_type = true;
            btnBack = (Button) findViewById(R.id.btn_back);
            btnBack.setOnClickListener(this);
        } else {
            l_type = false;
            btn_screen = (Button) findViewById(R.id.btn_screen);
            btn_screen.setOnClickListener(this);
            toorbarTitle = (TextView) findViewById(R.id.toolbar_title);
            if (!TextUtils.isEmpty(time)) {
                toorbarTitle.setText(time);
            }
        }
        isShow = false;
        ll_statu = (LinearLayout) findViewById(R.id.ll_statu);
        ll_connection = (LinearLayout) findViewById(R.id.ll_bofang);
        ll_network_4G = (RelativeLayout) findViewById(R.id.ll_network);
        ll_connection.setOnClickListener(this);
        iv_alarm_video_bg = (ImageView) findViewById(R.id.iv_alarm_video_bg);
        // 加载动画
        ivLoading = (ImageView) findViewById(R.id.home_loading);
        frameAnim = (AnimationDrawable) ivLoading.getBackground();
        frameAnim.start();
        mSurfaceView = (SurfaceView) findViewById(R.id.avm_video);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Registers this activity for surface callbacks, which create and release the decoder.
        mSurfaceHolder.addCallback(this);
        homeBack = (TextView) findViewById(R.id.home_back);
        homeBack.setOnClickListener(this);

        recodeSeekBar = (SeekBar) findViewById(R.id.activity_recode_sb);
        progressValueTv = (TextView) findViewById(R.id.activity_progress_value_tv);
        recodeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress from message 13 alike; a drag to 40
                // gives the label "40/100" and 40 as the pending seek value.
                seekBarProgressValue = progress;
                progressValueTv.setText(progress + "/100");
                houtaiValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isInto = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //seekBar停止拖动时调用ixcloud底层回放进度控制接口
                XLinkHelperUtil.getInstance().sendTFRecodSeekbarValue(gateway_uid, seekBarProgressValue, mediaResult, fileName);
                // isInto is cleared two seconds after the drag ends, so frames still reporting the
                // old position in that time do not pull the bar back.
                handler.sendEmptyMessageDelayed(14, 2000);
            }
        });
    }


    /**
     * Message 13 shows houtaiValue on the label and bar; message 14 ends the drag hold-off.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 13:
                    progressValueTv.setText(houtaiValue + "/100");
                    recodeSeekBar.setProgress(houtaiValue);
                    break;
                case 14:
                    isInto = false;
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onDefrrenet() {

    }

    @Override
    protected void XLinkBus() {
        // 设置按钮控件可见性
        super.setViewVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
        // The callbacks are set before the session is opened so the first frames reach dealMedia;
        // the returned mediaResult is the handle used by seeks and by close.
        XLinkHelper.getIntance().setMediaCallBack(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        mediaResult = XLinkHelper.getIntance().openMediaSessionByFile(gateway_uid, fileName, Constant._XCLOUDRES_FILE_VODVIDEO, Constant._XLOUDRES_OPT_READ);
        LogUtil.e("##BOBO 打开file会话", mediaResult + "Constant._XCLOUDRES_FILE_VODVIDEO" +"filename:"+fileName +" device "+gateway_uid);
        XLinkHelper.getIntance().initMediaPlayer(nWidth,nHeight);
        XLinkHelper.getIntance().setVoice(false, false);
    }

    @Override
    protected void close() {
        // Closes the playback session and the audioResult session; audioResult is not assigned in
        // this class.
        XLinkHelper.getIntance().destoryWork();
        XLinkHelper.getIntance().closedMediaSessionByFile(mediaResult, Constant._XCLOUDRES_FILE_VODVIDEO);
        XLinkHelper.getIntance().closedMediaSessionByFile(audioResult, Constant._XCLOUDRES_FILE_VIDEO);
        LogUtil.e("》》》》》》》》》》》》关闭file会话", mediaResult + "Constant.HIDEOVIDEO");
    }

    @Override
    protected void onConfigurationView() {
        // The same layout is set again after a configuration change.
        setContentView(R.layout.activity_tf_video_play);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for DEL_RESULT_CODE with "isdel" true closes the sessions; data is
        // read without a null check there.
        if (resultCode == RESULT_OK) {
            if (requestCode == DEL_RESULT_CODE) {
                Boolean isDel = data.getExtras().getBoolean("isdel");
                if (isDel) {
                    //这边关闭视频会话
                    close();
                    finish();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
            case R.id.home_back:
                // In landscape the back buttons only rotate to portrait; in portrait they close
                // the sessions and finish.
                if (l_type) {
                    TFVideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    close();
                    finish();
                }
                break;
            case R.id.ll_bofang:
                // When isClick() returns false the click is ignored.
                if (!isClick()) {
                    return;
                }
                // 连接按钮消失，加载条出现
                v.setVisibility(View.GONE);
                //开场加载动画出现
                myHandler.sendEmptyMessage(3);
                //设置同步锁
                VideoInited = false;
                //加载框出现
                isVisible = false;
                // Calls the bus handler directly with null, which opens the session the same way a
                // HelloXLinkBus event does.
                helloXLinkBus(null);
                break;
            case R.id.btn_screen:

                setLand();
                break;
            default:
                break;
        }
    }


    /**
     * 横屏时返回键切回竖屏，竖屏时关闭会话并退出
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (l_type) {
                TFVideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Returning false without calling super keeps the activity open and only rotates
                // it.
                return false;
            }
            close();
            this.finish();
        }
        // In portrait the key is still passed to super after close and finish.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dealMedia(boolean isFirst, int expectedType, int mediaType, final int frameType, int progress, byte[] data, int size) {
        LogUtil.e("##BOBO", "Constant._XCLOUDRES_FILE_VODVIDEO" + "---");
        // Only file-playback data is handled. The frame time carries the playback progress used
        // for the bar.
        if (mediaType == Constant._XCLOUDRES_FILE_VODVIDEO) {
            // Progress is stored even during a drag, but the bar is moved only when no drag is in
            // progress, and the UI is changed only through the handlers.
            houtaiValue = progress;
            if (!isInto) {
                handler.sendEmptyMessage(13);
            }
            // While isVisible is set, as it is after a connect click, each frame posts message 0
            // to the inherited videoHandler.
            if (isVisible) {
                videoHandler.sendEmptyMessage(0);
            }
            // No decoder until surfaceCreated, nor after surfaceDestroyed: the frame is not rendered.
            MediaDecoder current = decoder;
            // The field is read once into a local, so the null check and onFrame use the same
            // reference even if surfaceDestroyed clears the field meanwhile.
            if (current != null) {
                current.onFrame(data, 0, size);
            }
        }
    }


    /**
     * 加载XlinkBus
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloXLinkBus(HelloXLinkBus event) {
        // 初始化XLinkBus
        XLinkBus();
    }
    /**
     * BackBus events go to the inherited dealBfBack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bfBus(BackBus event) {
        // 处理返回事件
        dealBfBack(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideo(PlayVideoBus event) {
        netWork(event);
    }

    /**
     * 启动此页面
     */
    public static void launch(Context context, String deviceId, String filename, String time) {
        // The three extras are the ones onInitView reads.
        Intent intent = new Intent(context, TFVideoPlayActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("filename", filename);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // An existing decoder is kept and not replaced.
        if (decoder == null) {
            // The decoder is created at a fixed 1920x1080 on each new surface, and released with it.
            decoder = new MediaDecoder(holder.getSurface(), 1920, 1080);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The field is cleared after release so dealMedia stops feeding frames to it.
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }
}
