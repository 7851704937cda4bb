/*
 * Shows a live camera view of a device and offers listening, two-way talk, snapshots, local MP4
 * recording, a manual feed command and a jump to the recorded-video list. launch packs the device
 * and gateway id into the Intent, onCreate reads them and registers for EventBus events, and
 * onInitView binds the views and click handlers while the base class supplies the stream state it
 * checks (isVisible, mediaBuffer, nWidth, nHeight, l_type). Recording ties startRecord, stopRecord
 * and countTimeHandler together through isRecord and recordTime. onDestroy ends any recording and
 * unregisters from EventBus.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.bellario.displaymodule.DisplayManagerView;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.event.BackBus;
import com.velrovel.xpet.event.HelloXLinkBus;
import com.velrovel.xpet.event.XLinkOpenSessionResultBus;
import com.velrovel.xpet.utils.CommonUtil;
import com.velrovel.xpet.utils.DisplayUtil;
import com.velrovel.xpet.utils.FileUtil;
import com.velrovel.xpet.utils.PhotoUtil;
import com.velrovel.xpet.utils.XLinkHelperUtil;
import com.welroLix.util.Constant;
import com.welroLix.util.HkLinkHelper;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoHkActivity extends BaseVideoHkActivity implements View.OnClickListener {

    private static final String TAG="VideoHkActivity";
    CheckBox cb_listen;
    TextView home_back;
    CheckBox iv_intercom;
    ImageView iv_playback;
    TextView toolbar_title;
    LinearLayout recordFlag;

    Button  iv_photograph;
    Button iv_local_recode_bt;

    ImageView iv_video_zoom;

    /**
     * Taken from the "DeviceBean" extra in onCreate; onInitView, the feed command and the playback
     * list all read it.
     */
    private DeviceBean deviceBean;
    /**
     * Listen and talk states start off and are pushed into the check boxes so each box matches its
     * flag; onClick restores a box from its flag when an action is refused.
     */
    private boolean g_listen = false;
    private boolean g_speaker = false;
    ImageView  iv_close_network;
    Button ivManualFeed;
    private String targetDeviceId;
    private CueTone curTone;//摄像头拍照声音

    /**
     * Seconds elapsed in the current recording, shown by countTimeHandler and reset to 0 in
     * stopRecord.
     */
    private int recordTime = 0;
    TextView recordTimeTv;
    @Override
    protected void onInitView() {
        // 显示控件引用
        displayManagerView = (DisplayManagerView) findViewById(R.id.mSurfaceView);
        displayManagerView.setDisplayNum(1);
        displayManagerView.setLayout(1);
        displayManagerView.setExclusive(true);

        iv_close_network = (ImageView) findViewById(R.id.iv_close_network);
        iv_close_network.setOnClickListener(this);

        ll_connection = (LinearLayout) findViewById(R.id.ll_connection);
        ll_connection.setOnClickListener(this);
        ll_network_4G = (RelativeLayout) findViewById(R.id.ll_network);
        iv_alarm_video_bg = (ImageView) findViewById(R.id.iv_alarm_video_bg);

        ivManualFeed = (Button) findViewById(R.id.iv_manual_feed);
        ivManualFeed.setOnClickListener(this);

        // The signature keyed on the current time gives each load a new cache key, so the newest
        // saved frame is shown rather than a cached one; video_bg covers both loading and failure.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.video_bg)
                .error(R.mipmap.video_bg).signature(new ObjectKey(System.currentTimeMillis()))
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
        Glide.with(this).load(PhotoUtil.getLastImage(this,deviceBean.getDeviceId())).apply(options)
                .into(iv_alarm_video_bg);
        curTone = new CueTone(this);
        btn_bofang = (ImageView) findViewById(R.id.btn_bofang);
        ll_statu =(LinearLayout)findViewById(R.id.ll_statu);
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        tv_definition = (TextView) findViewById(R.id.tv_definition);
        tv_definition.setOnClickListener(this);

        home_back = (TextView) findViewById(R.id.home_back);
        // In landscape (l_type true) back first returns to portrait; only in portrait does it
        // close the screen.
        home_back
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (l_type) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            VideoHkActivity.this.finish();
                        }
                    }
                });
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.home_device_video));

        cb_listen = (CheckBox) findViewById(R.id.cb_listen);
        cb_listen.setOnClickListener(this);
        cb_listen.setChecked(g_listen);

        iv_photograph = (Button) findViewById(R.id.iv_photograph);
        iv_photograph.setOnClickListener(this);

        iv_intercom = (CheckBox) findViewById(R.id.iv_intercom);
        iv_intercom.setOnClickListener(this);
        iv_intercom.setChecked(g_speaker);

        //录制
        recordFlag = (LinearLayout)findViewById(R.id.recordflag_ll);
        recordTimeTv = (TextView)findViewById(R.id.recordflag_tv);
        iv_local_recode_bt =(Button)findViewById(R.id.iv_local_recode_bt);
        iv_local_recode_bt.setOnClickListener(this);

        // The loading view's drawable is a frame animation, started now and restarted on a
        // reconnect click.
        frameAnim =  (AnimationDrawable) ivLoading.getDrawable();
        frameAnim.start();
        // The zoom and playback buttons are looked up and wired only in the portrait case, so
        // their onClick cases fire only there.
        if (!CommonUtil.isScreenChange(this)) {
            l_type = false;

            iv_video_zoom = (ImageView) findViewById(R.id.iv_video_zoom);
            iv_video_zoom.setOnClickListener(this);
            iv_playback = (ImageView) findViewById(R.id.iv_playback);
            iv_playback.setOnClickListener(this);
        } else {
            l_type = true;
        }

        Log.e(TAG,"onConfigurationView---------2-------isRecord:"+isRecord);

        // If a recording is still running when the views are rebuilt, the indicator is shown
        // again.
        if(isRecord){
            recordFlag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            // While isVisible is true, every stream action below shows the wait-connect toast and
            // returns early.
            case R.id.iv_close_network://关闭提示
                ll_network_4G.setVisibility(View.GONE);
                break;
            case R.id.iv_playback:

                Log.e("###BOBO","进入录像列表");
                // The stream is closed before the recorded-video list is opened.
                close();
                TFVideoListActivity.launch(this,deviceBean);


                break;

            case R.id.iv_manual_feed://手动喂食
                XLinkHelperUtil.getInstance().sendManualFeed(deviceBean, 1);
                break;
            case R.id.tv_definition:
                if (isVisible){
                    Toast.makeText(this,getResources().getString(R.string.video_waitConnect),Toast.LENGTH_SHORT).show();
                    return;
                }

                // The popup's dp offsets depend on orientation: (35, 0) in landscape, (-35, -150)
                // in portrait.
                if (l_type) {
                    popupWindow.showAsDropDown(v,
                            DisplayUtil.dip2px(VideoHkActivity.this, 35),
                            DisplayUtil.dip2px(VideoHkActivity.this, 0));
                } else {
                    popupWindow.showAsDropDown(v,
                            DisplayUtil.dip2px(VideoHkActivity.this, -35),
                            DisplayUtil.dip2px(VideoHkActivity.this, -150));
                }
                break;
            case R.id.iv_video_zoom:


                setLand();
                break;
            case R.id.iv_local_recode_bt:
                if (isVisible){
                    Toast.makeText(this,getResources().getString(R.string.video_waitConnect),Toast.LENGTH_SHORT).show();
                    return;
                }
                // One button toggles recording, with isRecord deciding which way.
                if(!isRecord){
                    startRecord();
                }else
                    stopRecord();
                break;
            case R.id.iv_photograph:
                if (isVisible){
                    Toast.makeText(this,getResources().getString(R.string.video_waitConnect),Toast.LENGTH_SHORT).show();
                    return;
                }
                // A snapshot needs a current frame; the YUV buffer is saved at the current nWidth
                // by nHeight, and with no buffer nothing happens and no toast appears.
                if(mediaBuffer != null){
                    HkLinkHelper.getInstance().saveYUVtoPicture(mediaBuffer.array(),nWidth, nHeight);
                    curTone.playKeySound(CueTone.camera);
                    Toast.makeText(this,getResources().getString(R.string.video_capture_success),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cb_listen:
                if (isVisible){
                    Toast.makeText(this,getResources().getString(R.string.video_waitConnect),Toast.LENGTH_SHORT).show();
                    // A CheckBox has already toggled itself when onClick runs, so it is reset to
                    // the tracked flag to undo the refused change.
                    cb_listen.setChecked(g_listen);
                    return;
                }
                // The flag is toggled after the start or stop call, so the branch tests the state
                // from before the click.
                if (g_listen == false)
                    StartListen();
                else
                    StopListen();
                g_listen = !g_listen;
                HkLinkHelper.getInstance().dealVoice();
                break;
            case R.id.iv_intercom:
                if (isVisible){
                    Toast.makeText(this,getResources().getString(R.string.video_waitConnect),Toast.LENGTH_SHORT).show();
                    iv_intercom.setChecked(g_speaker);
                    return;
                }
                g_speaker = !g_speaker;
                // The branch follows the box's new checked state; recording for talk is sent to
                // gateway_uid.
                if (iv_intercom.isChecked()) {
                    Log.e("djw", "开始录音");
                    HkLinkHelper.getInstance().startRecord(gateway_uid);
                } else {
                    Log.e("djw", "停止录音");
                    HkLinkHelper.getInstance().stopRecord();
                }


                break;

            case R.id.ll_connection://点击重连
                // Clearing VideoInited before XLinkBus lets the connection be set up again, and
                // the loading animation plays while it runs.
                VideoInited = false;
                XLinkBus();
                if (frameAnim!=null){
                    frameAnim.start();
                }
                break;
        }
    }

    /**
     * isRecord and the indicator are set first, then the timer starts, and the MP4 file and AAC
     * encoder are opened only when a device id is present.
     */
    private void startRecord(){
        isRecord = true;
        recordFlag.setVisibility(View.VISIBLE);
        FileUtil.CheckFilePath(FileUtil.recordPath);
        // The first tick runs at once, so the indicator shows 00:00 before the one-second repeats
        // begin.
        countTimeHandler.sendEmptyMessage(0);

        Log.e("VideoHkActivity","startRecord-------开始录像-FileUtil.getMP4FileName:"+FileUtil.getMP4FileName(targetDeviceId));
        if(!TextUtils.isEmpty(targetDeviceId)){
            int openResult,videoParamResult,encoderResult;
            openResult=XLinkHelper.getIntance().XMP4Open(FileUtil.getMP4FileName(targetDeviceId),0);
            videoParamResult=XLinkHelper.getIntance().XMP4RECSetVideoParam(nWidth,nHeight
                    ,12 );
            Log.e("VideoHkActivity","startRecord-------开始录像--;i1:"+openResult+";i2:"+videoParamResult);
            encoderResult=XLinkHelper.getIntance().AACEncoderInit(1,1,8000,16);
            Log.e("VideoHkActivity","startRecord-------开始录像--;i3:"+encoderResult);
        }

    }

    private void stopRecord(){
        // The guard makes repeat calls harmless, including the one in onDestroy when nothing is
        // recording.
        if (isRecord) {
            isRecord = false;
            recordFlag.setVisibility(View.GONE);
            Toast.makeText(VideoHkActivity.this, getResources().getString(R.string.video_record_success), Toast.LENGTH_SHORT).show();
            // Removing the pending tick ends the one-second loop before the counter is reset.
            countTimeHandler.removeMessages(0);
            recordTime = 0;
            // The MP4 file is closed and the AAC encoder released.
            XLinkHelper.getIntance().XMP4RECClose();
            XLinkHelper.getIntance().AACEncoderDestroy();
        }
    }

    /**
     * Each tick shows recordTime, adds one and schedules the next tick a second later, so the
     * display counts up until stopRecord removes the pending message.
     */
    Handler countTimeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                recordTimeTv.setText(convertTime(recordTime));
                recordTime++;

                msg = new Message();
                msg.what = 0;
                countTimeHandler.sendEmptyMessageDelayed(0, 1000);

            }
            super.handleMessage(msg);
        }
    };
    /**
     * Formats seconds as mm:ss, or hh:mm:ss from one hour up, padding each part below 10 with a
     * leading zero: 65 gives "01:05", 3725 gives 1 hour, 2 minutes, 5 seconds, that is "01:02:05".
     */
    public String convertTime(int _timeS) {
        long second = _timeS % 60;
        long minute = (_timeS % 3600) / 60;
        long hour = _timeS / 3600;

        // 分钟在0~9
        String minuteStr = "";
        // 秒在0~9
        String secondStr = "";
        // 小时在0~9
        String hourStr = "";

        if (second < 10) {
            secondStr = "0";
        }
        if (minute < 10) {
            minuteStr = "0";
        }
        if (hour < 10) {
            hourStr = "0";
        }
        String time = "";
        if (hour >= 1) {
            time = hourStr + hour + ":" + minuteStr + minute + ":" + secondStr
                    + second;
        } else {
            time = minuteStr + minute + ":" + secondStr + second;
        }
        return time;
    }

    @Override
    protected void onDefrrenet() {

    }

    @Override
    protected void onConfigurationView() {
        // The layout is applied again on a configuration change, and the recording indicator is
        // restored if a recording is running.
        setContentView(R.layout.activity_video_hk);
        Log.e(TAG,"onConfigurationView---------1-------isRecord:"+isRecord);
        if(isRecord){
            recordFlag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_hk);
        EventBus.getDefault().register(this);

        // The device is read before super.onCreate, and its id is copied for recording file names.
        deviceBean = getIntent().getParcelableExtra("DeviceBean");
        super.onCreate(savedInstanceState);
        targetDeviceId = deviceBean.getDeviceId();

        cb_listen.setChecked(g_listen);
        iv_intercom.setChecked(g_speaker);
    }

    /**
     * The ip argument is stored under the "online" key, next to "gateway_uid" and "DeviceBean".
     */
    public static void launch(Context context,  String gateway_uid, String ip, DeviceBean deviceBean) {
        Intent intent = new Intent(context, VideoHkActivity.class);
        intent.putExtra("gateway_uid", gateway_uid);
        intent.putExtra("DeviceBean", deviceBean);
        intent.putExtra("online", ip);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bfBus(BackBus busbus) {
        dealBfBack(busbus);
    }

    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloXLinkBus(HelloXLinkBus helloXLinkBus){
        XLinkBus();
    }

    //登录网关返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(XLinkOpenSessionResultBus xLinkOpenSessionResultBus) {
        // Only a failed session result that is not for audio stops the countdown and shows the
        // dialog; successes and audio failures are ignored.
        if((xLinkOpenSessionResultBus != null && !xLinkOpenSessionResultBus.isStatus()) && xLinkOpenSessionResultBus.getResType() != Constant.AUDIO){
            if (myCounts != null) {
                myCounts.cancel();
            }
            showDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape only switches to portrait and returns false, so the screen stays open;
        // in portrait it falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && l_type) {
            // 横屏

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 设置成竖屏--
            return false;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running is stopped, closing its file and its timer.
        stopRecord();
        // Matches the registration in onCreate, so the bus holds no reference after the activity
        // is gone.
        EventBus.getDefault().unregister(this);
    }
}
