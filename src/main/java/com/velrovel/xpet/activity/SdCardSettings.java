/*
 * SD card settings screen for one device, which arrives as a DeviceBean extra. initData requests
 * the card's info for that device. When a StorageBus event is posted, onEvent fills in total and
 * free space, the recording switch and the segment duration. Toggling the switch sends an open or
 * close video command. onClick either clears the card after a confirmation dialog or opens a
 * duration picker that sends the chosen value. Every command uses mDeviceBean's id, so the screen
 * depends on being started through launch with a device.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.bean.StorageBus;
import com.velrovel.xpet.bean.VideoCloseBean;
import com.velrovel.xpet.bean.VideoDurationBean;
import com.velrovel.xpet.customview.CustomDialog;
import com.velrovel.xpet.customview.timepicker.BasePopupWindow;
import com.velrovel.xpet.customview.timepicker.WcVideoDurationPopupWindow;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.AppManagerUtil;
import com.velrovel.xpet.utils.XLinkHelperUtil;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SdCardSettings extends BaseActivity {
    public static final String TAG = "SdCardSettings";
    Switch mScVideoEnable;

    TextView mTvVideoDuration;

    TextView mTvSdcardTotal;
    TextView mTvSdcardRemain;
    /**
     * Set only when the intent carries a "deviceBean" extra; the switch listener, the clear-card
     * dialog and the duration picker all dereference it.
     */
    private DeviceBean mDeviceBean;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sdcard_setting;
    }

    @Override
    protected boolean getUseEventBus() {
        return true;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoCloseOpenEvent(VideoCloseBean videoCloseOpenEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoDurationEvent(VideoDurationBean videoDurationCloseOpenEvent) {
    }

    /**
     * 更新 SDCard 显示
     *
     * @param storageBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StorageBus storageBus) {
        if (storageBus == null)
            return;
        // Storage values are scaled by 1024 twice, so they are treated as megabytes. With total 30
        // and used 10, total becomes 31,457,280 bytes and remain becomes 20,971,520 bytes. The L
        // suffix makes the multiplication use long arithmetic.
        long total = storageBus.getTotal_storage() * 1024L * 1024L;
        long remain = (storageBus.getTotal_storage() - storageBus.getUsed_storage()) * 1024L * 1024L;
        mTvSdcardTotal.setText(formatSize(total));
        mTvSdcardRemain.setText(formatSize(remain));

        // 视频录制是否开启
        if (storageBus.getStorage_status() == 1)
            mScVideoEnable.setChecked(true);
        else if (storageBus.getStorage_status() == 0)
            mScVideoEnable.setChecked(false);

        // Shows the segment length followed by the unit string, for example "10 " plus the unit.
        mTvVideoDuration.setText(String.format(Locale.getDefault(), "%d %s", storageBus.getStorage_segmentation(), getString(R.string.video_duration_unit)));
    }

    @Override
    protected void initData() {
        if (getIntent().hasExtra("deviceBean")) {
            mDeviceBean = getIntent().getParcelableExtra("deviceBean");
            // Asks for SD card info for this device; onEvent updates the views when a StorageBus
            // event is posted.
            XLinkHelperUtil.getInstance().getSdCardInfo(mDeviceBean.getDeviceId());
        }

        mScVideoEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    XLinkHelperUtil.getInstance().sendOpenVideo(mDeviceBean.getDeviceId());
                else
                    XLinkHelperUtil.getInstance().sendCloseVideo(mDeviceBean.getDeviceId());
            }
        });
    }

    /**
     * 清空 SD 卡 / 选择录像时长
     *
     * @param view
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_empty_sdcard:
                final CustomDialog customDialog = new CustomDialog(this);
                customDialog.setPositiveClickListener(new CustomDialog.onPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        customDialog.dismiss();
                        // Sends the delete command and reports success at once, without waiting
                        // for a reply, then closes this screen.
                        XLinkHelperUtil.getInstance().sendDeleteSDCard(mDeviceBean.getDeviceId());
                        showToast(getResources().getString(R.string.opt_success));
                        AppManagerUtil.finishActivity(SdCardSettings.class);
                        SdCardSettings.this.finish();

                    }
                });
                customDialog.show();
                customDialog.setTitleVisible(false);
                customDialog.setMessage(getString(R.string.empty_sdcard));
                break;
            case R.id.lay_video_duration:
                showSelectedCountDialog(view);
                break;

        }
    }

    public static void launch(Context context, DeviceBean deviceBean) {
        Intent intent = new Intent(context, SdCardSettings.class);
        intent.putExtra("deviceBean", deviceBean);
        context.startActivity(intent);
    }


    /**
     * Turns a byte count into a short, localized size string with Formatter.formatFileSize.
     */
    private String formatSize(long bytes) {
        return Formatter.formatFileSize(this, bytes);
    }


    // 选择录像时长
    public void showSelectedCountDialog(View anchorView) {
        WcVideoDurationPopupWindow mWcVideoDurationPopupWindow = new WcVideoDurationPopupWindow(this);
        mWcVideoDurationPopupWindow.setOnSubmitClickListener(new BasePopupWindow.onSubmitClickListener() {
            @Override
            public void onClick(String selectStr) {
                // An empty selection sends nothing and leaves the label unchanged.
                if (!TextUtils.isEmpty(selectStr)) {
                    XLinkHelperUtil.getInstance().sendVideoDuration(mDeviceBean.getDeviceId(), selectStr);
                    mTvVideoDuration.setText(String.format(Locale.getDefault(), "%s %s", selectStr, getString(R.string.video_duration_unit)));
                }

            }

            @Override
            public void dismiss() {

            }
        });

        if (!mWcVideoDurationPopupWindow.isShowing()) {
            // Opens the picker at the bottom centre of the window that contains the tapped row.
            mWcVideoDurationPopupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
