/*
 * Shows the home screen of a pet feeder app. It draws the current feeder and its pet from the
 * local DeviceDao and PetDao stores, fills today's feeding totals from EventBus events, and sends
 * button taps to the feature activities. Two fields carry the shared state, mList and
 * curDeviceBean, and updateData must refresh them before updateHeaderView draws from them. Adding,
 * deleting or switching a device rereads the database and subscribes the current device through
 * XLinkHelperUtil. The subscribe result events then store the device's online status, redraw the
 * header and ask for today's totals, which come back as TodayFeedBus.
 */
package com.velrovel.xpet.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.activity.AutomaticFeedRecordActivity;
import com.velrovel.xpet.activity.FeedRecordActivity;
import com.velrovel.xpet.activity.FeederSettingActivity;
import com.velrovel.xpet.activity.MainActivity;
import com.velrovel.xpet.activity.ManualFeedActivity;
import com.velrovel.xpet.activity.PetInfoActivity;
import com.velrovel.xpet.activity.VideoHkActivity;
import com.velrovel.xpet.base.BaseFragment;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.bean.PetBean;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.db.PetDao;
import com.velrovel.xpet.event.AddDeviceBus;
import com.velrovel.xpet.event.DeleteDeviceBus;
import com.velrovel.xpet.event.ModifyPetInfoBus;
import com.velrovel.xpet.event.NetWorks;
import com.velrovel.xpet.event.PetMachineBus;
import com.velrovel.xpet.event.PlayVideoBus;
import com.velrovel.xpet.event.SwitchDeviceBus;
import com.velrovel.xpet.event.TodayFeedBus;
import com.velrovel.xpet.event.XLinkLoginResultBus;
import com.velrovel.xpet.event.XLinkSubscribeFailBus;
import com.velrovel.xpet.event.XLinkSubscribeSuccessBus;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.sharedpreferences.XPetSharedPreferences;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.NetWorkUtil;
import com.velrovel.xpet.utils.StringUtil;
import com.velrovel.xpet.utils.SwitchDevicePopupUtils;
import com.velrovel.xpet.utils.XLinkHelperUtil;
import com.zxing.lib.activity.AddDeviceByCaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Works only inside MainActivity, because onAttach casts the host to it and every database call,
 * string lookup and launch goes through that reference.
 */
public class MainFragment extends BaseFragment {

    private static final String TAG = "MainFragment";
    /** The layout's text for a total or time that the current feeder has not reported. */
    private static final String NO_VALUE = "--";
    @BindView(R.id.img_pet_icon)
    ImageView imgPetIcon;
    @BindView(R.id.text_pet_name)
    TextView textPetName;
    @BindView(R.id.text_total_auto_count)
    TextView textTotalAutoCount;
    @BindView(R.id.text_total_hand_count)
    TextView textTotalHandCount;
    @BindView(R.id.text_last_feeding_count)
    TextView textLastFeedingCount;
    @BindView(R.id.text_last_feeding_time)
    TextView textLastFeedingTime;
    @BindView(R.id.text_next_feeding_count)
    TextView textNextFeedingCount;
    @BindView(R.id.text_next_feeding_time)
    TextView textNextFeedingTime;
    @BindView(R.id.text_device_status)
    TextView textDeviceStatus;
    @BindView(R.id.layout_has_device)
    LinearLayout layoutHasDevice;
    @BindView(R.id.layout_no_device)
    LinearLayout layoutNoDevice;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.m_lay_refresh)
    SwipeRefreshLayout mLayRefresh;
    /**
     * Works as a running on-screen event log: the login, subscribe and network handlers each
     * append a note to its text, and nothing in this class resets it.
     */
    @BindView(R.id.test_text)
    TextView test_text;

    /**
     * Holds the stored device list, replaced on every reread. An empty list selects the no-device
     * layout and makes the feature buttons show the add-device message instead of launching.
     */
    private List<DeviceBean> mList = new ArrayList<>();

    /**
     * Set in onAttach and used as the Context for every DAO read, string lookup and activity
     * launch.
     */
    private MainActivity mainActivity;
    /**
     * Kept as a field so that onDestroyView can dismiss a popup that is still showing.
     */
    private PopupWindow switchDevicePopupWindow;
    /**
     * Holds the device the database marks as current, or null when no devices are stored. Its id
     * is compared with incoming subscribe events so that replies for other devices are ignored.
     */
    private DeviceBean curDeviceBean;

    @Override
    protected BasePresenter loadPresenter() {
        // Returns no presenter: this screen calls the DAOs and XLinkHelperUtil directly.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected boolean getUseEventBus() {
        return true;
    }

    @Override
    protected void initData() {

        // On pull-to-refresh, rereads the device list and then subscribes the current device
        // again. It gives up quietly when there is no device or when its id or password is empty.
        mLayRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once. The outcome arrives later as a subscribe success or
                // failure event, so there is nothing to wait for here.
                mLayRefresh.setRefreshing(false);
                // Only reloads mList and curDeviceBean and leaves the views alone. The screen
                // changes only if the later subscribe event reports a different online status and
                // calls updateData.
                updateDataList();
                if (curDeviceBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(curDeviceBean.getDeviceId())) {
                    return;
                }
                if (TextUtils.isEmpty(curDeviceBean.getDevicePwd())) {
                    return;
                }
                // Calls XLinkHelperUtil directly, so unlike subscribe() it does not check the
                // stored cloud-login flag first.
                XLinkHelperUtil.getInstance().subscribe(curDeviceBean.getDeviceId(), curDeviceBean.getDevicePwd());

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mainActivity = (MainActivity) context;
    }

    /**
     * Checks eleven permissions and, if even one is missing, requests all eleven in one call with
     * request code 1. On API 28 and up it also requests the foreground-service permission, using
     * the same request code.
     */
    public void authorization() {
        getActivity().getPackageManager();
        // Request all required permissions at once if any of them is missing

        boolean sdCardWritePermission =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean sdCardReadPermission =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean sdCardRecordPermission =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean sdCardCamera =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean accessCoarseLocation =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean accessINTERNET =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        boolean accessACCESS_WIFI_STATE =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean accessACCESS_NETWORK_STATE =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean accessVIBRATE =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
        boolean accessWAKE_LOCK =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED;
        boolean accessCALL_PHONE =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        if (!sdCardWritePermission || !sdCardReadPermission || !sdCardRecordPermission ||
                !sdCardCamera || !accessCoarseLocation || !accessINTERNET || !accessACCESS_WIFI_STATE
                || !accessACCESS_NETWORK_STATE || !accessVIBRATE || !accessWAKE_LOCK || !accessCALL_PHONE) {
            // The array is in a different order from the checks above but covers the same eleven
            // permissions.
            ActivityCompat.requestPermissions(getActivity(), new String[]
                    {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.VIBRATE,
                            Manifest.permission.WAKE_LOCK,
                            Manifest.permission.CALL_PHONE
                    }, 1);
        }

        //foreground service 权限。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Held as a plain string and checked only on API 28 and up.
            String FOREGROUND_SERVICE_PERMISSION = "android.permission.FOREGROUND_SERVICE";

            if (ContextCompat.checkSelfPermission(getContext(), FOREGROUND_SERVICE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[] { FOREGROUND_SERVICE_PERMISSION }, 1);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: permissions are requested first, then updateData draws the header
        // from the database, and finally the whole host activity, not just this fragment, is
        // locked to portrait.
        authorization();
        updateData();
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Rereads the same state as updateData but does not clear the totals or redraw the header.
     */
    private void updateDataList() {

        mList = DeviceDao.getInstance().getDeviceList(mainActivity);
        if (mList != null && mList.size() > 0) {
            // The current device is looked up only when at least one device is stored; otherwise
            // it is reset to null.
            curDeviceBean = DeviceDao.getInstance().getCurDevice(mainActivity);
        } else {
            curDeviceBean = null;
        }
        LogUtil.e(TAG, "updateDataList----------" + mList.size());
    }

    private void updateData() {
        // Saves the previous device id before rereading, so the totals are cleared only when the
        // current device actually changes. For example, if the current device was A and is now B,
        // all six fields show NO_VALUE; if it is still A, they keep A's totals.
        String lastDeviceId = curDeviceBean == null ? null : curDeviceBean.getDeviceId();
        mList = DeviceDao.getInstance().getDeviceList(mainActivity);
        LogUtil.e(TAG, "数据库设备列表大小----------" + mList.size());

        // Only logs each stored id. It does not change any state.
        for (int i = 0; i < mList.size(); i++) {
            DeviceBean deviceBean = mList.get(i);
            LogUtil.e(TAG, "deviceBean.getDeviceId()----------" + deviceBean.getDeviceId());
        }

        if (mList != null && mList.size() > 0) {
            curDeviceBean = DeviceDao.getInstance().getCurDevice(mainActivity);
        } else {
            curDeviceBean = null;
        }
        // Another feeder's totals are not shown: they read NO_VALUE until its own arrive.
        if (curDeviceBean == null || !curDeviceBean.getDeviceId().equals(lastDeviceId)) {
            // On the first call lastDeviceId is null, so equals returns false and all six fields
            // start at NO_VALUE.
            for (TextView text : new TextView[]{textTotalAutoCount, textTotalHandCount, textLastFeedingCount,
                    textLastFeedingTime, textNextFeedingCount, textNextFeedingTime}) {
                text.setText(NO_VALUE);
            }
        }
        // The header is redrawn on every call, even when the current device is unchanged.
        updateHeaderView();
    }

    /**
     * Picks one of three layouts from the list size. With no devices it shows a plain,
     * non-clickable title and the no-device panel. With one device it shows the name but no arrow.
     * With more than one it adds an arrow, and tapping the title opens the device switcher. The
     * pet photo and name are looked up in PetDao by the current device id.
     */
    private void updateHeaderView() {
        if (mList != null) {
            if (mList.size() == 0) {
                toolbarTitle.setText(mainActivity.getString(R.string.home_pet_device));
                toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                toolbarTitle.setClickable(false);

                textDeviceStatus.setVisibility(View.GONE);
                layoutNoDevice.setVisibility(View.VISIBLE);
                layoutHasDevice.setVisibility(View.GONE);

            } else {
                if (curDeviceBean != null) {
                    textDeviceStatus.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(curDeviceBean.getDeviceName())) {
                        // With no stored name, the title is the default device label followed by
                        // what subDeviceIdLastFour returns for the id.
                        toolbarTitle.setText(mainActivity.getString(R.string.home_pet_device) + StringUtil.subDeviceIdLastFour(curDeviceBean.getDeviceId()));
                    } else {
                        toolbarTitle.setText(curDeviceBean.getDeviceName() + StringUtil.subDeviceIdLastFour(curDeviceBean.getDeviceId()));
                    }

                    // Reads the cached online flag, which the subscribe handlers update in the
                    // database before calling updateData.
                    textDeviceStatus.setText(curDeviceBean.isOnlineStatus() ? mainActivity.getString(R.string.public_device_online) : mainActivity.getString(R.string.public_device_offline));
                }

                if (mList.size() > 1) {
                    // While the switcher is closed the arrow is btn_upper. A click changes it to
                    // btn_down, and the popup's dismiss listener puts btn_upper back.
                    toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.btn_upper, 0);

                    toolbarTitle.setClickable(true);
                    // A new listener is set on every redraw with several devices and replaces the
                    // previous one.
                    toolbarTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSwitchDevicePopupWindow(toolbarTitle);

                            if (toolbarTitle != null) {
                                toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.btn_down, 0);
                            }
                        }
                    });
                } else {
                    // With a single device the arrow is removed and clicks are turned off, so the
                    // switcher cannot open.
                    toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    toolbarTitle.setClickable(false);
                }

                layoutNoDevice.setVisibility(View.GONE);
                layoutHasDevice.setVisibility(View.VISIBLE);

                if (curDeviceBean != null) {
                    // Checks isExist before getPet. Without a stored pet, the screen shows the
                    // default name and an empty image URL instead of a photo.
                    if (PetDao.getInstance().isExist(mainActivity, curDeviceBean.getDeviceId())) {
                        PetBean petBean = PetDao.getInstance().getPet(mainActivity, curDeviceBean.getDeviceId());
                        setPetImage(petBean.getPhotoUrl(), imgPetIcon);

                        if (!TextUtils.isEmpty(petBean.getNickName())) {
                            textPetName.setText(petBean.getNickName());
                        } else {
                            textPetName.setText(mainActivity.getString(R.string.home_pet_default_name));
                        }
                    } else {
                        setPetImage("", imgPetIcon);
                        textPetName.setText(mainActivity.getString(R.string.home_pet_default_name));
                    }
                }

            }
        }
    }

    /**
     * Builds a new popup from the current mList each time it opens, overwriting the field, so the
     * list it shows reflects the latest reread.
     */
    private void showSwitchDevicePopupWindow(View target) {
        switchDevicePopupWindow = SwitchDevicePopupUtils.showSwitchDevicePopup(mainActivity, mList);

        switchDevicePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (toolbarTitle != null) {
                    toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.btn_upper, 0);
                }
            }
        });

        if (switchDevicePopupWindow != null && !switchDevicePopupWindow.isShowing()) {
            // Anchors the popup under the title, shifted 20 pixels down.
            switchDevicePopupWindow.showAsDropDown(target, 0, 20);
        }
    }

    /**
     * Loads the image with Glide, tied to this fragment's lifecycle. It is cropped to a circle,
     * cached on disk in both original and transformed form, and shows touxiang while loading and
     * on failure.
     */
    private void setPetImage(String imgUrl, ImageView imgPet) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.touxiang)
                .error(R.mipmap.touxiang)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop();

        Glide.with(this).load(imgUrl).apply(requestOptions).into(imgPet);
    }

    /**
     * Handles the feature buttons, each behind a series of checks. Auto feed, manual feed, records
     * and video need a stored device, a current device, an online status and an available network.
     * Pet info and settings need only a current device. When devices exist but curDeviceBean is
     * null, these buttons do nothing.
     */
    @OnClick({
            R.id.home_add_device,
            R.id.home_open_drawer,
            R.id.text_add_device,
            R.id.text_home_auto,
            R.id.text_home_hand,
            R.id.text_home_info,
            R.id.text_home_record,
            R.id.text_home_set,
            R.id.text_home_video
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_add_device:
            case R.id.text_add_device:
                LogUtil.e(TAG, "--home_add_device--");
                AddDeviceByCaptureActivity.launch(mainActivity);
                break;
            case R.id.home_open_drawer:
                mainActivity.openDrawer();
                break;
            case R.id.text_home_auto:
                LogUtil.e(TAG, "--text_home_auto--");
                // For example, an offline current device shows home_device_notOnline, and an
                // online device with no network shows global_net_error and returns before
                // launching.
                if (mList != null && mList.size() > 0) {
                    if (curDeviceBean != null) {
                        if (curDeviceBean.isOnlineStatus()) {
                            if (!NetWorkUtil.isNetworkAvailable(mainActivity, false)) {
                                showToast(getString(R.string.global_net_error));
                                return;
                            }
                            AutomaticFeedRecordActivity.launch(mainActivity, curDeviceBean);
                        } else {
                            showToast(getString(R.string.home_device_notOnline));
                        }
                    }
                } else {
                    showToast(getString(R.string.home_please_add_device));
                }
                break;
            case R.id.text_home_hand:
                LogUtil.e(TAG, "--text_home_hand--");
                if (mList != null && mList.size() > 0) {
                    if (curDeviceBean != null) {
                        if (curDeviceBean.isOnlineStatus()) {
                            if (!NetWorkUtil.isNetworkAvailable(mainActivity, false)) {
                                showToast(getString(R.string.global_net_error));
                                return;
                            }
                            ManualFeedActivity.launch(mainActivity, curDeviceBean);
                        } else {
                            showToast(getString(R.string.home_device_notOnline));
                        }
                    }
                } else {
                    showToast(getString(R.string.home_please_add_device));
                }

                break;
            case R.id.text_home_info:
                LogUtil.e(TAG, "--text_home_info--");
                if (mList != null && mList.size() > 0) {
                    if (curDeviceBean != null) {
                        PetInfoActivity.launch(mainActivity, curDeviceBean);
                    }
                } else {
                    showToast(getString(R.string.home_please_add_device));
                }

                break;
            case R.id.text_home_record:
                LogUtil.e(TAG, "--text_home_record--");
                if (mList != null && mList.size() > 0) {
                    if (curDeviceBean != null) {
                        if (curDeviceBean.isOnlineStatus()) {
                            if (!NetWorkUtil.isNetworkAvailable(mainActivity, false)) {
                                showToast(getString(R.string.global_net_error));
                                return;
                            }
                            FeedRecordActivity.launch(mainActivity, curDeviceBean);
                        } else {
                            showToast(getString(R.string.home_device_notOnline));
                        }
                    }
                } else {
                    showToast(getString(R.string.home_please_add_device));
                }

                break;
            case R.id.text_home_set:
                LogUtil.e(TAG, "--text_home_set--");
                if (mList != null && mList.size() > 0) {
                    if (curDeviceBean != null) {
                        FeederSettingActivity.launch(mainActivity, curDeviceBean);
                    }
                } else {
                    showToast(getString(R.string.home_please_add_device));
                }

                break;
            case R.id.text_home_video:
                // Unlike the other buttons, this one checks the current device first, so a null
                // curDeviceBean shows the add-device message instead of doing nothing.
                if (curDeviceBean != null) {
                    LogUtil.e(TAG, "--text_home_video--");
                    if (mList != null && mList.size() > 0) {
                        if (curDeviceBean.isOnlineStatus()) {
                            if (!NetWorkUtil.isNetworkAvailable(mainActivity, false)) {
                                showToast(getString(R.string.global_net_error));
                                return;
                            }

                            VideoHkActivity.launch(mainActivity, curDeviceBean.getDeviceId(), "1",curDeviceBean);
                        } else {
                            showToast(getString(R.string.home_device_notOnline));
                        }
                    }
                } else {
                    showToast(getString(R.string.home_please_add_device));
                }

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchDeviceBus switchDeviceBus) {
        LogUtil.e(TAG, "--SwitchDeviceBus--切换设备--");

        if (switchDeviceBus != null) {
            subscribe(switchDeviceBus.getCurDeviceBean());
        }
        updateData();
    }

    /**
     * Subscribing needs a successful cloud login, read from the "is_login_xcloud" flag. Its
     * success updates the device's status and asks for today's totals.
     */
    private void subscribe(DeviceBean deviceBean) {
        if (deviceBean != null) {
            // The flag is read from shared preferences; when it is false, a login-failure message
            // is shown and nothing is sent.
            boolean isLoginSuccess = XPetSharedPreferences.getBoolean(mainActivity, 0, "is_login_xcloud", false);
            Log.e(TAG, "是否登录优载云成功---" + isLoginSuccess);
            if (isLoginSuccess) {
                XLinkHelperUtil.getInstance().subscribe(deviceBean.getDeviceId(), deviceBean.getDevicePwd());
            } else {
                showToast(getString(R.string.xcloud_login_fail));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddDeviceBus addDeviceBus) {
        LogUtil.e(TAG, "--AddDeviceBus--");

        // Marks the new device as current before the reread, so that updateData selects it and the
        // following subscribe targets it.
        DeviceDao.getInstance().updateCurDeviceCheckedStatus(mainActivity, addDeviceBus.getAddDeviceId());

        updateData();
        // Must follow updateData, because that call is what sets curDeviceBean to the added
        // device.
        subscribe(curDeviceBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteDeviceBus deleteDeviceBus) {
        LogUtil.e(TAG, "--DeleteDeviceBus--");

        // After a deletion the first stored device becomes current and is subscribed. If none is
        // left, updateData shows the no-device layout.
        DeviceDao.getInstance().updateFirstDeviceCheckedStatus(mainActivity);

        updateData();
        // When nothing is left, curDeviceBean is null and subscribe does nothing.
        subscribe(curDeviceBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyPetInfoBus modifyPetInfoBus) {
        LogUtil.e(TAG, "--ModifyPetInfoBus--");
        // Redraws the header with the new pet name and photo. The device id is unchanged, so
        // today's totals stay on screen.
        updateData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TodayFeedBus todayFeedBus) {
        LogUtil.e(TAG, "--TodayFeedBus--" + todayFeedBus);

        if (todayFeedBus != null) {
            if (todayFeedBus.getTodayFeedBean() != null) {
                // Amounts get the public_fen unit appended. An empty time shows NO_VALUE.
                textTotalAutoCount.setText(todayFeedBus.getTodayFeedBean().getToday_automatic_feeding() + getString(R.string.public_fen));
                textTotalHandCount.setText(todayFeedBus.getTodayFeedBean().getToday_manual_feeding() + getString(R.string.public_fen));
                textLastFeedingCount.setText(todayFeedBus.getTodayFeedBean().getLast_feeding() + getString(R.string.public_fen));

                if (!TextUtils.isEmpty(todayFeedBus.getTodayFeedBean().getLast_feeding_time())) {
                    textLastFeedingTime.setText(todayFeedBus.getTodayFeedBean().getLast_feeding_time() + "");
                } else {
                    textLastFeedingTime.setText(NO_VALUE);
                }

                textNextFeedingCount.setText(todayFeedBus.getTodayFeedBean().getNext_feeding() + getString(R.string.public_fen));

                if (!TextUtils.isEmpty(todayFeedBus.getTodayFeedBean().getNext_feeding_time())) {
                    textNextFeedingTime.setText(todayFeedBus.getTodayFeedBean().getNext_feeding_time() + "");
                } else {
                    textNextFeedingTime.setText(NO_VALUE);
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PetMachineBus petMachineBus) {

        LogUtil.e(TAG,"petMachineBus.getType()----"+petMachineBus.getType());
        // These four event types all ask again for today's totals for the current device. Other
        // types are ignored.
        if(petMachineBus.getType().equals("automatic_feeding_task")
                || petMachineBus.getType().equals("del_automatic_feeding_task")){
            // Every request uses curDeviceBean as it stands when the event arrives, not a device
            // named in the event.
            XLinkHelperUtil.getInstance().sendGetTodayFeed(curDeviceBean);
        }
        if(petMachineBus.getType().equals("automatic_feeding")){
            XLinkHelperUtil.getInstance().sendGetTodayFeed(curDeviceBean);
        }
        if(petMachineBus.getType().equals("manual_feeding")){
            XLinkHelperUtil.getInstance().sendGetTodayFeed(curDeviceBean);
        }

    }
    /**
     * Sticky delivery means a login result posted before this fragment registered is still
     * delivered once it does.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(XLinkLoginResultBus bus) {
        LogUtil.e(TAG, "--XLinkLoginResultBus--");

        // Reads the current device from the database itself rather than relying on an earlier
        // updateData call.
        curDeviceBean = DeviceDao.getInstance().getCurDevice(mainActivity);
        test_text.setText(test_text.getText() + (bus.isStatus() ? "优载云登录成功;" : "优载云登录失败;"));
        if (curDeviceBean != null) {
            // Subscribes whether or not the login succeeded; only the subscribe() helper checks
            // the stored login flag.
            XLinkHelperUtil.getInstance().subscribe(curDeviceBean.getDeviceId(), curDeviceBean.getDevicePwd());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(XLinkSubscribeSuccessBus xLinkSubscribeSuccessBus) {
        LogUtil.e(TAG, "--XLinkSubscribeSuccessBus--");

        // Ignores events whose product id does not match the current device, so a late reply for a
        // previously selected device cannot change the screen.
        if (curDeviceBean != null && xLinkSubscribeSuccessBus != null
                && curDeviceBean.getDeviceId().equals(xLinkSubscribeSuccessBus.getProduct_uid())) {
            test_text.setText(test_text.getText() + "优载云订阅成功;");

            // Writes and redraws only when the reported status differs from the cached flag. The
            // boolean is stored as 1 or 0.
            if (xLinkSubscribeSuccessBus.getProduct_status() != curDeviceBean.isOnlineStatus()) {
                curDeviceBean.setOnlineStatus(xLinkSubscribeSuccessBus.getProduct_status() ? 1 : 0);

                // The database update must come before updateData, because that method reloads
                // curDeviceBean from the database and would otherwise restore the old status.
                DeviceDao.getInstance().update(mainActivity, curDeviceBean);

                updateData();
            }

            // Today's totals are requested only for an online device.
            if (xLinkSubscribeSuccessBus.getProduct_status()) {

                XLinkHelperUtil.getInstance().sendGetTodayFeed(curDeviceBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(XLinkSubscribeFailBus xLinkSubscribeFailBus) {
        LogUtil.e(TAG, "--XLinkSubscribeFailBus--");

        if (curDeviceBean != null && xLinkSubscribeFailBus != null
                && curDeviceBean.getDeviceId().equals(xLinkSubscribeFailBus.getProduct_uid())) {
            test_text.setText(test_text.getText() + "优载云订阅失败;");
            // Error code 1 only changes the status text and leaves the stored online flag
            // untouched. A later updateData redraw would show the online or offline text again.
            // Any other code syncs the flag the same way the success handler does.
            if (xLinkSubscribeFailBus.getError_code() == 1) {
                textDeviceStatus.setText(mainActivity.getString(R.string.public_device_passError));
            } else {
                if (xLinkSubscribeFailBus.isProduct_status() != curDeviceBean.isOnlineStatus()) {
                    curDeviceBean.setOnlineStatus(xLinkSubscribeFailBus.isProduct_status() ? 1 : 0);

                    DeviceDao.getInstance().update(mainActivity, curDeviceBean);

                    updateData();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorks(NetWorks netWorks) {
        String work = netWorks.getNetWork();
        if (work == null) {
            EventBus.getDefault().post(new PlayVideoBus(null));
        } else {
            if (work.equals("4g")) {
                EventBus.getDefault().post(new PlayVideoBus("4g"));
            } else if (work.equals("wifi")) {
                EventBus.getDefault().post(new PlayVideoBus("wifi"));
            }
        }
        test_text.setText(test_text.getText() + "网络状态变化:" + work + ";");
    }

    @Override
    public void onDestroyView() {
        // Dismisses a popup that is still showing, so it does not stay attached to the window
        // after the fragment's views are gone.
        super.onDestroyView();

        if (switchDevicePopupWindow != null) {
            if (switchDevicePopupWindow.isShowing()) {
                switchDevicePopupWindow.dismiss();
            }
        }
    }
}
