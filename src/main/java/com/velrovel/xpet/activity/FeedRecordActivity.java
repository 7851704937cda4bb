/*
 * Lists one feeder's feeding records in pages of 10, with pull-down refresh, load-more paging and
 * an edit mode for deleting selected rows. initData builds FoodRecordAdapter, wraps it in
 * EmptyWrapper and then RecyclerAdapterWithHF, and asks XLinkHelperUtil for the newest page.
 * Replies come back later as AllFeedListBus events on the main thread. curPager is shared by the
 * refresh methods, update and endRefresh: it decides whether a reply replaces or extends the list
 * and which spinner to stop. A long press or the edit icon enters edit mode; cancel or delete
 * leaves it and restores the toolbar.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.adapter.base.wrapper.EmptyWrapper;
import com.velrovel.xpet.adapter.custom.FoodRecordAdapter;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DelRecordBean;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.bean.FeedRecordBean;
import com.velrovel.xpet.event.AllFeedListBus;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.XLinkHelperUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedRecordActivity extends BaseActivity implements FoodRecordAdapter.OnClickListener {

    private static final String TAG = "FeedRecordActivity";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    PtrClassicFrameLayout refreshView;
    @BindView(R.id.toolbar_cancel)
    TextView toolbarCancel;
    @BindView(R.id.toolbar_select_all_text)
    TextView toolbarEditText;
    @BindView(R.id.toolbar_edit_img)
    ImageView toolbarEditImg;
    @BindView(R.id.iv_del)
    ImageView mIvDelIcon;
    @BindView(R.id.tv_del_count)
    TextView mTvDelCount;
    @BindView(R.id.lay_del)
    RelativeLayout mLayDel;

    //record list
    private FoodRecordAdapter mAdapter;
    /**
     * Outermost adapter and the one set on the RecyclerView, so whole-list redraws are sent
     * through it.
     */
    protected RecyclerAdapterWithHF mAdapterWithHF;
    private EmptyWrapper<FeedRecordBean> mEmptyWrapper;
    private DeviceBean mDeviceBean;

    /**
     * 0 means the next reply replaces the list; above 0 means it is appended. downRefresh resets
     * it and upRefresh increments it.
     */
    private int curPager = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_food_record;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        // Put here by launch; must be non-null, because every request and the delete path read it.
        mDeviceBean = getIntent().getParcelableExtra("deviceBean");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // Starts empty; rows arrive only through update.
        mAdapter = new FoodRecordAdapter(this, new ArrayList<>());
        mAdapter.setOnClickListener(this);
        mAdapter.setEditMode(false);
        initEmptyView();
        initAdapterWithHF();
        initRecyclerViewListener();
        // The first load takes the same path as a pull-down refresh.
        downRefresh();
    }

    @OnClick({R.id.toolbar_select_all_text, R.id.toolbar_cancel, R.id.toolbar_edit_img, R.id.lay_del})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_cancel:
                toolbarCancel.setVisibility(View.GONE);
                toolbarEditText.setVisibility(View.GONE);
                toolbarEditImg.setVisibility(View.VISIBLE);
                // Selections are cleared before edit mode is turned off, and setSelectedCountText
                // then shows a count of 0.
                mAdapter.unselectAllItems();
                mLayDel.setVisibility(View.GONE);
                mAdapterWithHF.notifyDataSetChanged();
                mAdapter.setEditMode(false);
                showBack(true);
                setSelectedCountText();
                break;
            case R.id.toolbar_select_all_text:
                // After selecting everything, the count text is recomputed so the delete icon
                // becomes active.
                mAdapter.selectedAllItems();
                mAdapterWithHF.notifyDataSetChanged();
                setSelectedCountText();
                break;
            // Enters edit mode, as a long press on a row does.
            case R.id.toolbar_edit_img:
                onLongClick(view, 0);
                break;
            case R.id.lay_del:
                mAdapter.setEditMode(false);
                mAdapterWithHF.notifyDataSetChanged();
                // The selection is serialized before deleteSelectItems removes those rows, so this
                // order must stay.
                String deleteJson = JSON.toJSONString(mAdapter.getDeleteSelectItems());
                XLinkHelperUtil.getInstance().deleteFeedRecord(mDeviceBean.getDeviceId(),deleteJson);
                // Rows are removed locally right away without waiting for a device reply; the
                // DelRecordBean handler only logs.
                mAdapter.deleteSelectItems();
                mAdapter.unselectAllItems();
                toolbarCancel.setVisibility(View.GONE);
                toolbarEditText.setVisibility(View.GONE);
                toolbarEditImg.setVisibility(View.VISIBLE);
                mLayDel.setVisibility(View.GONE);
                showBack(true);
                break;
            default:
                break;
        }
    }

    private void initEmptyView() {
        // Wraps mAdapter so the inflated view below can be shown in place of an empty list.
        mEmptyWrapper = new EmptyWrapper<FeedRecordBean>(mAdapter);
        // Passing recyclerView with attachToRoot false gives the view its parent's layout params
        // without adding it to the parent.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_custom_empty_view, recyclerView, false);
        TextView emptyTipText = (TextView) emptyView.findViewById(R.id.text_empty_tip);
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.img_empty);
        emptyTipText.setText(getString(R.string.empty_no_feed_record));
        emptyImg.setImageDrawable(getResources().getDrawable(R.mipmap.img_def01));
        mEmptyWrapper.setEmptyView(emptyView);
    }

    private void initAdapterWithHF() {
        mAdapterWithHF = new RecyclerAdapterWithHF(mEmptyWrapper);
        recyclerView.setAdapter(mAdapterWithHF);
    }

    private void downRefresh() {
        curPager = 0;
        // Cursor 0 with "down" asks for the newest 10 records.
        XLinkHelperUtil.getInstance().sendGetAllFeedRecord(mDeviceBean, 0, "down", 10);
    }

    private void upRefresh() {
        // Incremented even when no request is sent below.
        curPager++;
        int curMark = 0;
        if (mAdapter != null && mAdapter.getAllItems().size() > 0) {
            // The cursor is the id of the last row shown; for example, if the last row has id 57,
            // the request is "up" from 57 for 10 more.
            curMark = mAdapter.getAllItems().get(mAdapter.getAllItems().size() - 1).getId();
        }
        LogUtil.e(TAG, "curMark-------" + curMark);
        // A cursor of 1 or less is the oldest record (0: no rows left): no request, and load-more
        // ends as after a short page.
        if (curMark > 1) {
            XLinkHelperUtil.getInstance().sendGetAllFeedRecord(mDeviceBean, curMark, "up", 10);
        } else {
            refreshView.loadMoreComplete(true);
            refreshView.setLoadMoreEnable(false);
        }
    }

    private void initRecyclerViewListener() {
        //设置可以下拉刷新
        if (refreshView == null) {
            return;
        }
        // Only onRefreshBegin is overridden; the default handler decides when a pull may start.
        refreshView.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //刷新最新的数据
                downRefresh();
                LogUtil.d("djw", "---onRefreshBegin()---" + curPager);
            }

        });
        //设置加载更多
        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                upRefresh();
                LogUtil.d("djw", "---loadMore()---" + curPager);
            }
        });
    }

    private void update(List<FeedRecordBean> recordList) {
        // A null or empty reply changes nothing, so the old rows stay on screen even after a
        // refresh that returns none.
        if (mAdapter == null || recordList == null || recordList.size() == 0) {
            return;
        }
        // Page 0 replaces every row, and any later page appends; the wrapper notify below redraws
        // both cases.
        if (curPager == 0) {
            mAdapter.clearList();
            mAdapter.addItems(recordList);
        } else {
            mAdapter.addItems(recordList);
            mAdapter.notifyDataSetChanged();
        }

        if (mEmptyWrapper != null) {
            mEmptyWrapper.notifyDataSetChanged();
        }
    }

    private void endRefresh() {
        LogUtil.e(TAG, "----endRefresh---" + curPager);
        // curPager tells which indicator is running: 0 means the pull-down header, above 0 means
        // the load-more footer.
        if (curPager == 0) {
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.refreshComplete();
            }
        } else {
            refreshView.loadMoreComplete(true);
        }
    }

    @Override
    protected boolean getUseEventBus() {
        // Makes the base class register this activity, so the @Subscribe methods receive events.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AllFeedListBus allFeedListBus) {
        LogUtil.e(TAG, "--AllFeedListBus--");
        if (allFeedListBus == null || allFeedListBus.getList() == null) {
            return;
        }
        update(allFeedListBus.getList());
        endRefresh();

        //记录条数少于一页时，不能再加载更多
        if (allFeedListBus.getList().size() < 10) {
            if (refreshView != null) {
                refreshView.setLoadMoreEnable(false);
                LogUtil.e(TAG, "downRefresh----setLoadMoreEnable---false---");
            }
        } else {
            if (refreshView != null) {
                refreshView.setLoadMoreEnable(true);
                LogUtil.e(TAG, "downRefresh----setLoadMoreEnable---true---");
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelRecordBean delRecordBean) {
        LogUtil.e(TAG, "--AllFeedListBus--");
    }

    /**
     * Passes the device as a Parcelable under the "deviceBean" key that initData reads.
     */
    public static void launch(Context context, DeviceBean deviceBean) {
        Intent intent = new Intent(context, FeedRecordActivity.class);
        intent.putExtra("deviceBean", deviceBean);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view, int position) {
        if (mAdapter.isEditMode()) {
            mAdapterWithHF.notifyItemChangedHF(position);
            mAdapter.notifyItemChanged(position);
            setSelectedCountText();
        }
    }

    @Override
    public void onLongClick(View view, int position) {
        showBack(false);
        mLayDel.setVisibility(View.VISIBLE);
        mIvDelIcon.setImageResource(R.mipmap.icon_del_unclickable);
        mTvDelCount.setText(String.format(getString(R.string.del_count), 0));
        toolbarCancel.setVisibility(View.VISIBLE);
        toolbarEditText.setVisibility(View.VISIBLE);
        toolbarEditImg.setVisibility(View.GONE);
        mAdapter.setEditMode(true);
        mAdapterWithHF.notifyDataSetChanged();
    }

    /**
     * Example: with 3 rows selected, the active delete icon shows with del_count formatted with 3;
     * with none, the inactive icon shows with 0.
     */
    private void setSelectedCountText() {
        int count = mAdapter.getSelectedCount();
        if (count > 0) {
            mIvDelIcon.setImageResource(R.mipmap.icon_del);
            mTvDelCount.setText(String.format(getString(R.string.del_count), count));
        } else {
            mIvDelIcon.setImageResource(R.mipmap.icon_del_unclickable);
            mTvDelCount.setText(String.format(getString(R.string.del_count), 0));
        }
    }
}
