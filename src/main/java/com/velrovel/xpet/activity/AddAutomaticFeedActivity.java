/*
 * Screen for adding or editing one timed feeding task on a device. The launch intent carries the
 * device, the device's existing task list and a position: -1 opens add mode, and any other value
 * edits that entry. The rest of the class branches on mPosition. Popups for feed count, time and
 * play count, plus a sound-record pick arriving as a SelectSoundRecordBus event, update the hour,
 * minute, count, playCount and recordUrl fields. The feed button then sends those fields through
 * XLinkHelperUtil, posts AddAutoFeedBus and closes the screen.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.bean.TimingTaskBean;
import com.velrovel.xpet.customview.RoundedButton;
import com.velrovel.xpet.customview.timepicker.BasePopupWindow;
import com.velrovel.xpet.customview.timepicker.WcVideoPlayCountPopupWindow;
import com.velrovel.xpet.customview.timepicker.WheelCustomFeedCountPopupWindow;
import com.velrovel.xpet.customview.timepicker.WheelCustomFeedTimePopupWindow;
import com.velrovel.xpet.event.AddAutoFeedBus;
import com.velrovel.xpet.event.SelectSoundRecordBus;
import com.velrovel.xpet.presenter.AddAutomaticFeedPresenterImp;
import com.velrovel.xpet.sharedpreferences.XPetSharedPreferences;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.ToastDialogUtil;
import com.velrovel.xpet.utils.XLinkHelperUtil;
import com.velrovel.xpet.view.AddAutomaticFeedView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加喂食任务界面
 */
public class AddAutomaticFeedActivity extends BaseActivity<AddAutomaticFeedPresenterImp> implements AddAutomaticFeedView {

    private static final String TAG = "AddAutomaticFeed";

    /**
     * These views are package-private so AddAutomaticFeedActivity_ViewBinding can assign them;
     * after unbind they are null again.
     */
    RelativeLayout rlFeedNb;
    RelativeLayout rlFeedTime;
    RelativeLayout rlFeedRecording;
    TextView textFeedTime;
    TextView textFeedCount;
    TextView textSoundName;
    RoundedButton btnFeed;
    RelativeLayout rlFeedPlayCount;
    TextView tvPlayCount;
    private DeviceBean mDeviceBean;//上个页面传递过来的

    //时间 默认8点
    private int hour = 8, minute = 0;
    //份数 默认5份
    private int count = 5;

    /**
     * If the user never picks these, a new task is sent with a play count of 0 and an empty record
     * URL; an edit starts from the task's own values.
     */
    private int playCount = 0;
    private String recordUrl = "";

    private WheelCustomFeedTimePopupWindow wheelCustomFeedTimePopupWindow;
    private WheelCustomFeedCountPopupWindow wheelCustomFeedCountPopupWindow;

    //每个设备支持12个定时任务
    private ArrayList<TimingTaskBean> timingTaskList;
    //保存已有的timing_id
    private List<Integer> timingIdList = new ArrayList<>();

    private TimingTaskBean mTimingTaskBean = null;//修改的时候要用到
    /**
     * A missing "position" extra leaves -1, which means add mode. mTimingTaskBean is set only in
     * edit mode, and every use of it below sits behind a check of mPosition >= 0.
     */
    private int mPosition = -1;

    @Override
    protected AddAutomaticFeedPresenterImp loadPresenter() {
        return new AddAutomaticFeedPresenterImp();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_automatic_feed;
    }

    @Override
    protected void initData() {
        mDeviceBean = getIntent().getParcelableExtra("deviceBean");
        mPosition = getIntent().getIntExtra("position", -1);
        timingTaskList = (ArrayList<TimingTaskBean>) getIntent().getSerializableExtra("timing_list");
        //至多只能添加12个定时任务 所以这里为了添加任务服务  先创建一个缓存
        if (timingTaskList != null && timingTaskList.size() > 0) {
            // Collects the ids of the existing tasks so submit() can enforce the task limit and
            // pick an unused id. A null or empty list leaves timingIdList empty.
            for (int i = 0; i < timingTaskList.size(); i++) {
                timingIdList.add(timingTaskList.get(i).getTiming_id());
            }
        }
        //设置默认视图
        textFeedTime.setText("08:00");
        // These labels match the field defaults of 8:00 and 5 portions; in edit mode onCreate
        // overwrites them with the task's own values.
        textFeedCount.setText(count + getString(R.string.public_fen));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads mPosition and timingTaskList after super.onCreate, so it depends on initData
        // having filled them by then. In edit mode the list must hold an entry at mPosition, or
        // get throws. All five task values are copied into the fields, so saving without changes
        // resends them as they were.
        if (mPosition < 0) {
            btnFeed.setText(R.string.auto_add);
        } else {
            mTimingTaskBean = timingTaskList.get(mPosition);
            hour = mTimingTaskBean.getHour();
            minute = mTimingTaskBean.getMinute();
            count = mTimingTaskBean.getNumber();
            recordUrl = mTimingTaskBean.getFileurl();
            playCount = mTimingTaskBean.getPlay_time();
            textSoundName.setText(recordUrl);

            textFeedTime.setText(timeFormat(mTimingTaskBean.getHour(), mTimingTaskBean.getMinute()));
            textFeedCount.setText(String.valueOf(mTimingTaskBean.getNumber()));
            btnFeed.setText(R.string.auto_save_task);
        }

    }


    @Override
    protected boolean getUseEventBus() {
        return true;
    }

    /**
     * Called by the debounced listeners that AddAutomaticFeedActivity_ViewBinding attaches to five
     * views. The recording row opens SoundRecordActivity; a chosen record is applied when a
     * SelectSoundRecordBus event reaches onEvent.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_feed_nb:
                //喂食份数
                showSelectedCountDialog();
                break;
            case R.id.rl_feed_time:
                //喂食时间
                showSelectedTimeDialog();
                break;
            case R.id.rl_feed_playcount:
                //播放次数
                showPlayCountDialog();
                break;
            case R.id.rl_feed_recording:
                //录音段
                SoundRecordActivity.launch(this, mDeviceBean);
                break;
            case R.id.btn_feed:
                if (mPosition < 0) {
                    submit();
                } else {
                    submit(mTimingTaskBean.getTiming_id());
                }
                break;
        }
    }

    /*
       播放次数选择弹窗
     */
    public void showPlayCountDialog() {
        // A fresh popup is built on every call, unlike the count and time popups, which are
        // created once and reused.
        WcVideoPlayCountPopupWindow playCountPopupWindow = new WcVideoPlayCountPopupWindow(this);
        playCountPopupWindow.setOnSubmitClickListener(new BasePopupWindow.onSubmitClickListener() {
            @Override
            public void onClick(String data) {
                if (!TextUtils.isEmpty(data)) {
                    // Integer.valueOf throws NumberFormatException on non-numeric text, and an
                    // empty result keeps the previous play count.
                    playCount = Integer.valueOf(data);
                    tvPlayCount.setText(data + getString(R.string.video_playcount_unit));
                }
            }

            @Override
            public void dismiss() {
            }
        });

        if (!playCountPopupWindow.isShowing()) {
            playCountPopupWindow.showAtLocation(btnFeed,
                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 选择投放的份数弹窗
     */
    public void showSelectedCountDialog() {
        if (wheelCustomFeedCountPopupWindow == null) {
            wheelCustomFeedCountPopupWindow = new WheelCustomFeedCountPopupWindow(this);
        }

        if (mPosition >= 0) {
            // The wheel is positioned from the stored task's number minus one, not from the
            // current count field.
            wheelCustomFeedCountPopupWindow.setCurrentNum(mTimingTaskBean.getNumber() - 1);
        }
        // 点击事件
        wheelCustomFeedCountPopupWindow.setOnSubmitClickListener(new BasePopupWindow.onSubmitClickListener() {
            @Override
            public void onClick(String data) {
                if (!TextUtils.isEmpty(data)) {
                    LogUtil.e(TAG, "喂食份数data------" + data);
                    textFeedCount.setText(data + getString(R.string.public_fen));
                    count = Integer.valueOf(data);
                }

            }

            @Override
            public void dismiss() {

            }
        });

        if (wheelCustomFeedCountPopupWindow != null && !wheelCustomFeedCountPopupWindow.isShowing()) {
            wheelCustomFeedCountPopupWindow.showAtLocation(btnFeed, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 选择投放的时间弹窗
     */
    public void showSelectedTimeDialog() {
        if (wheelCustomFeedTimePopupWindow == null) {
            wheelCustomFeedTimePopupWindow = new WheelCustomFeedTimePopupWindow(this);
        }
        if (mPosition >= 0) {
            // The popup is preset from the hour and minute fields, so in edit mode it shows the
            // last chosen time.
            wheelCustomFeedTimePopupWindow.setCurrentTime(hour, minute);
        }
        wheelCustomFeedTimePopupWindow.setOnSubmitClickListener(new BasePopupWindow.onSubmitClickListener() {
            @Override
            public void onClick(String data) {
                if (!TextUtils.isEmpty(data)) {
                    //data = 13:30格式
                    LogUtil.e(TAG, "喂食时间data------" + data);
                    textFeedTime.setText(data);
                    String[] datas = data.split(":");
                    // Expects "HH:mm": for example, "13:30" gives hour 13 and minute 30. Any other
                    // shape still updates the label but leaves hour and minute unchanged.
                    if (datas != null && datas.length == 2) {
                        hour = Integer.valueOf(datas[0]);
                        minute = Integer.valueOf(datas[1]);
                        LogUtil.e(TAG, "喂食时间hour------" + hour);
                        LogUtil.e(TAG, "喂食时间minute------" + minute);
                    }
                }
            }

            @Override
            public void dismiss() {

            }
        });
        if (wheelCustomFeedTimePopupWindow != null && !wheelCustomFeedTimePopupWindow.isShowing()) {
            wheelCustomFeedTimePopupWindow.showAtLocation(btnFeed, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }


    private void submit() {
        //这里发送
        //每次发送之前检查，如果数据为12条，就不能再在云端添加数据了，需要删除之前的定时任务才可以
        if (timingIdList.size() >= 12) {
            //提示用户删除任务才能加入新任务
            ToastDialogUtil.showTipDialog(this, getString(R.string.auto_feed_count_no_more_then_tip));
            return;
        }
        // Picks the smallest positive id not already taken. With existing ids 1, 2 and 4 the loop
        // stops at 3, and duplicate entries in timingIdList do not change the result.
        int timing_id = 1;
        //检查timing_id是否有重复的 重复则从1往上加
        while (timingIdList.contains(timing_id)) {
            timing_id++;
        }
        LogUtil.e(TAG, "timing_id==" + timing_id);
        LogUtil.e(TAG, "recordUrl==" + recordUrl);

        XLinkHelperUtil.getInstance().sendAddAutoFeed(mDeviceBean, hour,
                minute, count, timing_id, recordUrl, playCount);

        // No result of the send is checked before the event is posted and the screen closes.
        postEventMessage(new AddAutoFeedBus());
        //添加完  销毁当前页面
        finish();
    }

    /**
     * Edit path: skips the 12-task limit because the id already belongs to an existing task, and
     * sends the current field values under that id.
     */
    private void submit(int timing_id) {
        LogUtil.e(TAG, "timing_id==" + timing_id);
        LogUtil.e(TAG, "recordUrl==" + recordUrl);

        XLinkHelperUtil.getInstance().sendAddAutoFeed(mDeviceBean, hour,
                minute, count, timing_id, recordUrl, playCount);
        postEventMessage(new AddAutoFeedBus());
        //添加完  销毁当前页面
        finish();

    }

    /**
     * Delivered on the main thread, so the label can be updated directly. recordUrl takes the
     * record's sr_name. The label shows a name saved in shared preferences under deviceId + "_" +
     * sr_name (device "abc" with record "r1" gives key "abc_r1"), or the raw sr_name if nothing is
     * saved. Events without a bean or with an empty sr_name are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectSoundRecordBus eventMessage) {
        LogUtil.e(TAG, "--SelectSoundRecordBus--");
        if (eventMessage != null && eventMessage.getSoundRecordBean() != null
                && !TextUtils.isEmpty(eventMessage.getSoundRecordBean().getSr_name())) {
            recordUrl = eventMessage.getSoundRecordBean().getSr_name();
            String name = XPetSharedPreferences.getString(this,
                    2, mDeviceBean.getDeviceId() + "_" + recordUrl, "");
            if (!TextUtils.isEmpty(name)) {
                textSoundName.setText(name);//录音名字
            } else {
                textSoundName.setText(recordUrl);//录音名字
            }
        }
    }

    /**
     * 将int类型的时间转换为string类型
     *
     * @param hour
     * @param minute
     * @return String
     */
    private String timeFormat(int hour, int minute) {
        // Zero-pads both parts, so 8 and 5 give "08:05".
        return String.format(Locale.getDefault(), "%02d:%02d",
                hour, minute);
    }

    //启动方法  需要上一页传递数据
    public static void launch(Context mContext, DeviceBean deviceBean,
                              List<TimingTaskBean> timingList, int position) {
        Intent intent = new Intent(mContext, AddAutomaticFeedActivity.class);
        intent.putExtra("deviceBean", deviceBean);
        // A position of -1 opens add mode; any other value must be a valid index into timingList.
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("timing_list", (ArrayList) timingList);
        mContext.startActivity(intent);
    }

}
