/*
 * Manual feeding screen: the user picks a portion count from 1 to 20 with the seek bar or the plus
 * and minus buttons, and the label shows it with the public_fen suffix. Confirming sends the count
 * with XLinkHelperUtil.sendManualFeed, starts a one-second arc animation and posts a delayed
 * FEED_FAIL message. A later manual_feeding, full_alarm or empty_alarm event, delivered on the
 * main thread through EventBus, removes that message and shows the result. If none of these events
 * arrives before the delay ends, the handler shows the failure toast. onDestroy removes any
 * pending FEED_FAIL message.
 */
package com.velrovel.xpet.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.customview.ArcProgressBar;
import com.velrovel.xpet.customview.RoundedButton;
import com.velrovel.xpet.event.PetMachineBus;
import com.velrovel.xpet.presenter.ManualFeedPresenterImp;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.ToastDialogUtil;
import com.velrovel.xpet.utils.XLinkHelperUtil;
import com.velrovel.xpet.view.ManualFeedView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManualFeedActivity extends BaseActivity<ManualFeedPresenterImp> implements ManualFeedView {
    private static final String TAG = "ManualFeedActivity";
    SeekBar seekBarSize;
    ImageView ivAdd;
    RelativeLayout llSeekBarSize;
    RoundedButton btnOk;
    TextView tvNumber;
    ArcProgressBar mArcProgressBar;
    ImageView feedLess;
    /**
     * Read from the deviceBean extra in initData and passed with every manual feed command.
     */
    private DeviceBean mDeviceBean;
    /**
     * The feed amount stays between minValue (1) and maxValue (20).
     */
    private int maxValue = 20;
    private int minValue = 1;
    /**
     * Starts at the minimum, so the bar and label open at one portion.
     */
    private int value = minValue;
    /**
     * Message code for the feed timeout. Success and alarm events remove it, and so does
     * onDestroy.
     */
    private static final int FEED_FAIL = 0x01;

    /**
     * Created with no arguments during field initialisation, so it uses the activity thread's
     * looper, and the toast is shown on that thread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FEED_FAIL) {
                showToast(getString(R.string.hand_start_food_fail));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ManualFeedPresenterImp loadPresenter() {
        return new ManualFeedPresenterImp();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manual_feed;
    }

    @Override
    protected boolean getUseEventBus() {
        // Opts into the base class's EventBus handling, so onEvent receives PetMachineBus posts.
        return true;
    }

    @Override
    protected void initData() {
        mDeviceBean = getIntent().getParcelableExtra("deviceBean");
        // The bar and label are set to the starting value before the listener is attached.
        seekBarSize.setProgress(value);
        tvNumber.setText(value + getString(R.string.public_fen));
        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A bar position of 0 is shown and sent as 1, so value never drops below the
                // minimum from dragging; every other position is used as is.
                if (progress == 0) {
                    value = 1;
                } else {
                    value = progress;
                }
                tvNumber.setText(value + getString(R.string.public_fen));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.feed_less:
                // Post-decrement compares the old value. From 1: the test 1 <= 1 passes, value
                // briefly becomes 0 and is reset to 1. From 3: the test fails and value ends at 2.
                if (value-- <= minValue) {
                    value = minValue;
                }
                break;
            case R.id.btn_ok:
                XLinkHelperUtil.getInstance().sendManualFeed(mDeviceBean, value);
                // The timeout grows by 5 s for each portion above 5. For value 8: 150000 + (8 - 5)
                // * 5 * 1000 = 165000 ms; any value up to 5 waits 150000 ms. Repeated taps queue
                // several messages, and one removeMessages call clears them all.
                if (value > 5) {
                    myHandler.sendEmptyMessageDelayed(FEED_FAIL, 150000 + (value - 5) * 5 * 1000);
                } else {
                    myHandler.sendEmptyMessageDelayed(FEED_FAIL, 150000);
                }
                // The arc animation is cosmetic: it runs from 0 to 100 over 1000 ms whatever the
                // device replies.
                startAddProgress();
                break;
            case R.id.iv_add:
                // Post-increment compares the old value. From 20: the test 20 >= 20 passes, value
                // briefly becomes 21 and is reset to 20.
                if (value++ >= maxValue) {
                    value = maxValue;
                }
                break;
        }
        // Runs after every case, including an unknown id, so the bar and label always show the
        // current value. setProgress also fires onProgressChanged, which resets the label the same
        // way.
        seekBarSize.setProgress(value);
        tvNumber.setText(value + getString(R.string.public_fen));
    }

    private void startAddProgress() {
        ValueAnimator anim = ValueAnimator.ofInt(0, 100);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int progress = (int) valueAnimator.getAnimatedValue();
                mArcProgressBar.setProgress(progress);
            }
        });
        anim.setDuration(1000);
        anim.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PetMachineBus event) {
        LogUtil.e(TAG, "---手动喂食回调---" + event.getType());
        if (event == null) {
            return;
        }
        // Each of these three event types removes the pending timeout. manual_feeding shows a
        // success toast, each alarm shows a tip dialog, and any other type is ignored.
        if (event.getType().equals("manual_feeding")) {
            //手动开始喂食
            showToast(getString(R.string.hand_start_food_success));
            myHandler.removeMessages(FEED_FAIL);
        }
        if (event.getType().equals("full_alarm")) {
            //喂食盒满料
            ToastDialogUtil.showTipDialog(this, getString(R.string.hand_start_full_food));
            myHandler.removeMessages(FEED_FAIL);
        }
        if (event.getType().equals("empty_alarm")) {
            ToastDialogUtil.showTipDialog(this, getString(R.string.hand_start_empty_food));
            myHandler.removeMessages(FEED_FAIL);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the failure toast cannot fire after the screen is
        // gone.
        myHandler.removeMessages(FEED_FAIL);
        super.onDestroy();
    }

    public static void launch(Context fromContext, DeviceBean device) {
        Intent intent = new Intent(fromContext, ManualFeedActivity.class);
        // DeviceBean is passed as a Parcelable and read back with getParcelableExtra in initData.
        intent.putExtra("deviceBean", device);
        fromContext.startActivity(intent);
    }

}
