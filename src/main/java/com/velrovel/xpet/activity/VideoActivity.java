/*
 * Shows the live video screen for one device. The last saved snapshot is loaded as a placeholder,
 * and the connect button closes any session before opening a new one through the inherited
 * XLinkBus. Listen and intercom are kept exclusive: switching one on turns the other off.
 * Definition, listen, intercom and photo are refused with a wait message while isVisible is set.
 * The photo button saves the current VideoBit frame, and playback opens the TF recording list. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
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
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.event.BackBus;
import com.velrovel.xpet.event.HelloXLinkBus;
import com.velrovel.xpet.utils.CommonUtil;
import com.velrovel.xpet.utils.DisplayUtil;
import com.velrovel.xpet.utils.PhotoUtil;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频页面
 */
public class VideoActivity extends BaseVideoActivity implements View.OnClickListener {
    private static final String TAG = "VideoActivity";
    /**
     * Read from the "DeviceBean" extra; its device id selects the placeholder snapshot and it is
     * passed on to the playback list.
     */
    private DeviceBean deviceBean;
    ImageView iv_close_network;
    CheckBox cb_listen;//监听
    CheckBox iv_intercom;//对讲
    Button iv_playback,iv_photograph;//回放、拍照
    ImageView iv_video_zoom;//全屏
    TextView home_back;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video);
        // 注册
        EventBus.getDefault().register(this);
        // deviceBean is read before super.onCreate; the "gateway_uid" and "online" extras written
        // by launch are not read in this class.
        deviceBean = getIntent().getParcelableExtra("DeviceBean");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDefrrenet() {
    }

    /**
     * 重写初始化控件的方法
     */
    @Override
    protected void onInitView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
        mSurfaceHolder = mSurfaceView.getHolder();
        iv_close_network = (ImageView) findViewById(R.id.iv_close_network);
        iv_close_network.setOnClickListener(this);

        ll_connection = (LinearLayout) findViewById(R.id.ll_connection);
        ll_connection.setOnClickListener(this);
        ll_network_4G = (RelativeLayout) findViewById(R.id.ll_network);
        iv_alarm_video_bg = (ImageView) findViewById(R.id.iv_alarm_video_bg);

        // The current-time signature gives each load a new cache key, so Glide fetches the
        // snapshot again instead of reusing a cached result; video_bg shows while loading and on
        // failure.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.video_bg)
                .error(R.mipmap.video_bg)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();

        Glide.with(this).load(PhotoUtil.getLastImage(this, deviceBean.getDeviceId())).apply(options).into(iv_alarm_video_bg);


        // 播放按钮
        btn_bofang = (ImageView) findViewById(R.id.btn_bofang);
        ll_statu = (LinearLayout) findViewById(R.id.ll_statu);
        // 加载条
        ivLoading = (ImageView) findViewById(R.id.ivLoading);

        tv_definition = (TextView) findViewById(R.id.tv_definition);
        tv_definition.setOnClickListener(this);
        home_back = (TextView) findViewById(R.id.home_back);
        // Same rule as the back key: in landscape only rotate to portrait; in portrait close the
        // session and finish.
        home_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l_type) {
                    VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    close();
                    finish();
                }
            }
        });

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.home_device_video));
        cb_listen = (CheckBox) findViewById(R.id.cb_listen);
        cb_listen.setOnClickListener(this);
        iv_playback = (Button) findViewById(R.id.iv_playback);
        iv_playback.setOnClickListener(this);
        iv_photograph = (Button) findViewById(R.id.iv_photograph);
        iv_photograph.setOnClickListener(this);
        iv_intercom = (CheckBox) findViewById(R.id.iv_intercom);
        iv_intercom.setOnClickListener(this);
        // The loading animation is read from the image's drawable and starts at once.
        frameAnim = (AnimationDrawable) ivLoading.getDrawable();
        frameAnim.start();

        // In landscape no zoom button is bound, and l_type records the orientation.
        if (CommonUtil.isScreenChange(this)) {
            l_type = true;

        } else {
            l_type = false;
            iv_video_zoom = (ImageView) findViewById(R.id.iv_video_zoom);
            iv_video_zoom.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_close_network:
                // Hides the mobile-network notice.
                ll_network_4G.setVisibility(View.GONE);
                break;
            case R.id.tv_definition:

                if (isVisible) {
                    Toast.makeText(this, getResources().getString(R.string.video_waitConnect), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The popup opens 35dp to the right in landscape, and 35dp to the left and 150dp
                // up in portrait.
                if (l_type) {
                    popupWindow.showAsDropDown(v, DisplayUtil.dip2px(VideoActivity.this, 35), DisplayUtil.dip2px(VideoActivity.this, 0));
                } else {
                    popupWindow.showAsDropDown(v, DisplayUtil.dip2px(VideoActivity.this, -35), DisplayUtil.dip2px(VideoActivity.this, -150));
                }
                break;
            case R.id.iv_video_zoom:
                setLand();
                break;
            case R.id.ll_connection:
                // 设置按钮控件可见性
                super.setViewVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                // Any current session is closed before XLinkBus opens a new one.
                close();
                XLinkBus();
                break;
            case R.id.cb_listen://监听
                // 请稍等; the box is set back to its state before the click.
                if (isVisible) {
                    Toast.makeText(this, getResources().getString(R.string.video_waitConnect), Toast.LENGTH_SHORT).show();
                    cb_listen.setChecked(!cb_listen.isChecked());
                    break;
                }
                // An active intercom is stopped and unchecked before dealVoice runs; dealVoice is
                // called on every accepted click, checking or unchecking.
                if (iv_intercom.isChecked()) {
                    XLinkHelper.getIntance().stopRecord();
                    iv_intercom.setChecked(false);
                }
                XLinkHelper.getIntance().dealVoice();
                break;
            case R.id.iv_intercom://对讲
                // 请稍等; the box is set back to its state before the click.
                if (isVisible) {
                    Toast.makeText(this, getResources().getString(R.string.video_waitConnect), Toast.LENGTH_SHORT).show();
                    iv_intercom.setChecked(!iv_intercom.isChecked());
                    break;
                }
                // Listening is stopped through dealVoice first, then recording starts or stops
                // according to the box's new checked state.
                if (cb_listen.isChecked()) {
                    XLinkHelper.getIntance().dealVoice();
                    cb_listen.setChecked(false);
                }
                if (iv_intercom.isChecked()) {
                    XLinkHelper.getIntance().startRecord(gateway_uid);
                } else {
                    XLinkHelper.getIntance().stopRecord();
                }
                break;
            case R.id.iv_photograph://拍照
                // 请稍等
                if (isVisible) {
                    Toast.makeText(this, getResources().getString(R.string.video_waitConnect), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Nothing happens while no frame is held; the success toast shows only when
                // saveImage returns a non-empty result.
                if (VideoBit != null) {
                    if (!TextUtils.isEmpty(PhotoUtil.saveImage(VideoActivity.this, VideoBit))) {
                        Toast.makeText(this, getResources().getString(R.string.video_capture_success), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.iv_playback://回放
                // Opens the TF recording list for the same device.
                TFVideoListActivity.launch(this, deviceBean);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onConfigurationView() {
        setContentView(R.layout.activity_video);
    }

    /**
     * 启动此页面
     */
    public static void launch(Context context, String gateway_uid, String online, DeviceBean bean) {
        // deviceBean must be supplied, since onInitView reads its device id.
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("gateway_uid", gateway_uid);
        intent.putExtra("DeviceBean", bean);
        intent.putExtra("online", online);
        context.startActivity(intent);
    }


    /**
     * 处理返回事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bfBus(BackBus event) {

        dealBfBack(event);

    }


    /**
     * 设置全屏显示
     */
    public void setFullScreen() {
        // Sets the window's fullscreen flag, hiding the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 加载Xlink
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloXLinkBus(HelloXLinkBus event) {
        // 初始化XLinkBus
        XLinkBus();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (l_type) {
                VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // 横屏时只切回竖屏，不交给父类处理
                return false;
            }
            // In portrait the sessions are closed and the activity finishes, then the key is still
            // passed to super.
            close();
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
