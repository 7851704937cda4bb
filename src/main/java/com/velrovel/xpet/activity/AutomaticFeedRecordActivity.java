/*
 * Shows a device's timed feeding tasks in a pull-to-refresh list and lets the user add, edit,
 * delete and switch tasks on or off. Every request goes to the device through XLinkHelperUtil, and
 * the screen changes only when EventBus events come back on the main thread. AutomaticFeedListBus
 * replaces the whole list. PetMachineBus reports feeding results and alarms, and after a task is
 * added or deleted it triggers a fresh fetch. The adapter is wrapped twice, first in EmptyWrapper
 * for the empty state and then in RecyclerAdapterWithHF for the refresh view.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.adapter.base.wrapper.EmptyWrapper;
import com.velrovel.xpet.adapter.custom.TimingTaskAdapter;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.bean.TimingTaskBean;
import com.velrovel.xpet.customview.CustomDialog;
import com.velrovel.xpet.event.AddAutoFeedBus;
import com.velrovel.xpet.event.AutomaticFeedListBus;
import com.velrovel.xpet.event.PetMachineBus;
import com.velrovel.xpet.presenter.AutomaticFeedPresenterImp;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.ToastDialogUtil;
import com.velrovel.xpet.utils.XLinkHelperUtil;
import com.velrovel.xpet.view.AutomaticFeedView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定时喂食任务记录界面
 */
public class AutomaticFeedRecordActivity extends BaseActivity<AutomaticFeedPresenterImp> implements AutomaticFeedView, TimingTaskAdapter.OnTimingTaskListener {
    private static final String TAG = "AutomaticFeedRecordActivity";

    RecyclerView lvAutomaticFeedList;
    PtrClassicFrameLayout refreshView;
    RelativeLayout rlAddFeed;

    /**
     * Latest task list from the device, cleared and refilled on each list event. It is passed with
     * an index to AddAutomaticFeedActivity.
     */
    private List<TimingTaskBean> mList = new ArrayList<>();
    private DeviceBean mDeviceBean;

    protected TimingTaskAdapter mAdapter;
    protected EmptyWrapper<TimingTaskBean> mEmptyWrapper;
    protected RecyclerAdapterWithHF mAdapterWithHF;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_automatic_feed;
    }

    @Override
    protected AutomaticFeedPresenterImp loadPresenter() {
        return new AutomaticFeedPresenterImp();
    }

    @Override
    protected void initData() {
        mDeviceBean = getIntent().getParcelableExtra("deviceBean");
        lvAutomaticFeedList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data; rows arrive only through update after a list event.
        mAdapter = new TimingTaskAdapter(this, R.layout.layout_recycler_item_automatic_feed, null);
        mAdapter.setOnTimingTaskListener(this);

        //设置加载数据为空或加载数据失败时显示的view
        initEmptyView();

        initAdapterWithHF();

        initRecyclerViewListener();
    }

    /**
     * 设置加载数据为空或加载数据失败时显示的view
     */
    private void initEmptyView() {
        // Wraps mAdapter so the list can show the custom empty view built below. The notify call
        // in update goes to this wrapper.
        mEmptyWrapper = new EmptyWrapper<>(mAdapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_custom_empty_view, this.lvAutomaticFeedList, false);
        TextView textEmptyTip = (TextView) emptyView.findViewById(R.id.text_empty_tip);
        ImageView imgEmpty = (ImageView) emptyView.findViewById(R.id.img_empty);
        textEmptyTip.setText(getString(R.string.empty_no_feed_task));
        imgEmpty.setImageDrawable(getResources().getDrawable(R.mipmap.img_def01));
        mEmptyWrapper.setEmptyView(emptyView);
    }

    private void initAdapterWithHF() {
        // The chain is TimingTaskAdapter inside EmptyWrapper inside RecyclerAdapterWithHF, and
        // only the outermost one is set on the RecyclerView.
        this.mAdapterWithHF = new RecyclerAdapterWithHF(this.mEmptyWrapper);
        this.lvAutomaticFeedList.setAdapter(this.mAdapterWithHF);
    }

    private void initRecyclerViewListener() {
        if(this.refreshView == null) {
            return;
        }
        // Only pull-down refresh is used. A pull starts a new fetch, and endRefresh stops the
        // spinner when the list event arrives.
        this.refreshView.setLoadMoreEnable(false);
        this.refreshView.setPtrHandler(new PtrDefaultHandler() {
            public void onRefreshBegin(PtrFrameLayout frame) {
                getDataFormXCloud();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the first fetch when the screen opens; the result comes back as an
        // AutomaticFeedListBus event.
        getDataFormXCloud();
    }

    /**
     * 获取数据
     */
    private void getDataFormXCloud() {
        XLinkHelperUtil.getInstance().sendGetAutomaticFeedRecord(mDeviceBean);
    }

    /**
     * 结束刷新
     */
    private void endRefresh() {
        // The check means a list event that no pull started, such as the first load or a refetch
        // after a task change, does not call refreshComplete.
        if (this.refreshView != null && this.refreshView.isRefreshing()) {
            this.refreshView.refreshComplete();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lv_automatic_feed_list:

                break;
            case R.id.rl_add_feed:
                // Index -1 opens the screen for a new task; onClickItem passes a real position to
                // edit that task instead.
                AddAutomaticFeedActivity.launch(this, mDeviceBean,mList,-1);
                break;
        }
    }

    private void update() {
        // The adapter takes the new list, and the change is signalled on mEmptyWrapper, which
        // wraps mAdapter.
        mAdapter.updateData(mList);
        mEmptyWrapper.notifyDataSetChanged();
    }

    /**
     * 主动收到回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PetMachineBus petEvent){
        LogUtil.e(TAG,"---自动喂食回调---"+petEvent.getType());
        if (petEvent == null){
            return;
        }

        // Each type string is tested on its own. Only the task-added and task-deleted types
        // refetch the list; the others just show a toast or a tip dialog.
        if (petEvent.getType().equals("automatic_feeding")){
            showToast(getString(R.string.hand_start_food_success));
        }

        if (petEvent.getType().equals("full_alarm")){
            ToastDialogUtil.showTipDialog(this,getString(R.string.hand_start_full_food));
        }

        if (petEvent.getType().equals("empty_alarm")){
            ToastDialogUtil.showTipDialog(this,getString(R.string.hand_start_empty_food));
        }

        if (petEvent.getType().equals("automatic_feeding_task")){
            showToast(getString(R.string.auto_feed_food_success));
            getDataFormXCloud();
        }

        if (petEvent.getType().equals("del_automatic_feeding_task")){
            getDataFormXCloud();
        }
    }

    /**
     * 获取云端中所有投喂记录的任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutomaticFeedListBus event) {
        LogUtil.e(TAG, "--AutomaticFeedListBus--");
        // An event with a null list is ignored, leaving the old rows and any running refresh
        // spinner as they were.
        if (event != null && event.getList() != null) {
            mList.clear();
            mList.addAll(event.getList());
            update();

            endRefresh();
        }
    }

    /**
     * 添加任务成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddAutoFeedBus event){
    }



    @Override
    public void onLongClickItem(final int position, final TimingTaskBean timingTaskBean) {
        LogUtil.e(TAG, "onLongClickItem----position----" + position + "---timingTaskBean--" + timingTaskBean);
        showDeleteDialog(position,timingTaskBean);
    }

    /**
     * Deletion waits for the positive button. The row is not removed locally; it goes away when a
     * del_automatic_feeding_task event triggers a refetch.
     */
    private void showDeleteDialog(final int position, final TimingTaskBean timingTaskBean) {
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setPositiveClickListener(new CustomDialog.onPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                customDialog.dismiss();
                if (timingTaskBean != null){
                    XLinkHelperUtil.getInstance().sendDeleteAutoFeed(mDeviceBean,timingTaskBean.getTiming_id());
                }
            }
        });
        if (!customDialog.isShowing()) {
            customDialog.show();
            customDialog.setMessage(getString(R.string.auto_food_delete_tip));
            customDialog.setTitleVisible(false);
            customDialog.setMessageGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onClickItem(int position, TimingTaskBean timingTaskBean) {
        AddAutomaticFeedActivity.launch(this, mDeviceBean,mList,position);
    }

    @Override
    public void onCheckedChangedItem(int position, TimingTaskBean timingTaskBean, boolean isChecked) {
        LogUtil.e(TAG, "onCheckedChangedItem----position----" + position + "---timingTaskBean--" + timingTaskBean+"---isChecked----"+isChecked);
        // The new on/off state goes straight to the device, and the local list is not changed
        // here.
        XLinkHelperUtil.getInstance().sendOpenOrCloseAutoFeed(mDeviceBean,timingTaskBean,isChecked);

    }

    @Override
    protected boolean getUseEventBus() {
        return true;
    }


    public static void launch(Context context, DeviceBean mDeviceBean) {
        Intent intent = new Intent(context, AutomaticFeedRecordActivity.class);
        intent.putExtra("deviceBean", mDeviceBean);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
