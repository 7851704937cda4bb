/*
 * Lists the recordings on a device's TF card for one day, pages through them, and lets the user
 * play, download or delete one. Requests go out through XLinkHelperUtil, and replies come back as
 * EventBus events: HistoryBus carries a page of records, TFVideoSelectTimeBus a new day, and
 * LbMessageBus a delete result. curPager decides whether a reply replaces mList or is appended to
 * it, and which spinner is stopped. A download opens outputStream first and only then requests the
 * file. Each media callback writes one chunk to that stream while a progress dialog follows the
 * frame value.
 */
package com.velrovel.xpet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.adapter.base.wrapper.EmptyWrapper;
import com.velrovel.xpet.adapter.custom.PlaybackAdapter;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.bean.TFVideoRecordBean;
import com.velrovel.xpet.event.HistoryBus;
import com.velrovel.xpet.event.LbMessageBus;
import com.velrovel.xpet.event.TFVideoSelectTimeBus;
import com.velrovel.xpet.lb.LbDialogSet;
import com.velrovel.xpet.presenter.PlaybackPresenterImp;
import com.velrovel.xpet.utils.FileUtil;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.XLinkHelperUtil;
import com.velrovel.xpet.view.PlaybackView;
import com.welroLix.util.XLinkHelper;
import com.welroLix.util.XlinkMediaCallBack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TFVideoListActivity extends BaseActivity <PlaybackPresenterImp> implements PlaybackView, PlaybackAdapter.OnItemClickEvent, XlinkMediaCallBack {
    private static final String TAG = "TFVideoListActivity";
    RecyclerView         rv_playback;
    PtrClassicFrameLayout refreshView;

    private PlaybackAdapter            mAdapter;
    protected RecyclerAdapterWithHF    mAdapterWithHF;
    private EmptyWrapper<TFVideoRecordBean> mEmptyWrapper;
    /**
     * A reply with fewer records than this is taken as the last page and turns load-more off.
     */
    private static final int PAGER_SIZE = 20;
    /**
     * Page number starting at 1; while it is 1, the next reply replaces the list instead of
     * extending it.
     */
    private int   curPager = 1;

    /**
     * Backing rows for the adapter; long-click positions index straight into this list.
     */
    private List<TFVideoRecordBean> mList      = new ArrayList <>();
    /**
     * starTime and endTime are 14-digit stamps: an eight-digit day plus 000000 or 235959, so
     * together they span that whole day.
     */
    private String                  starTime;
    private String                  endTime;
    private DeviceBean              deviceBean;
    private String                  gateway_uid;
    private AlertDialog.Builder builder;
    private CircleProgress    donutProgress;
    /**
     * Target of the current download; byteToFileInit opens it and each media callback chunk is
     * written to it.
     */
    private FileOutputStream    outputStream = null;
    /**
     * Handle returned by openTfDownloadFile; both dialog buttons and the step that reaches 100
     * pass it back to closeTfDownloadFile.
     */
    private int                 mediaResult  = 0;
    /**
     * Latest curFrame from the media callback, read by the handler as the progress value for
     * donutProgress.
     */
    private int houtaiValue;

    /**
     * Runs UI work on the thread that built this handler: what 1 follows a delete reply, and what
     * 2 follows a download chunk.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showToast("Delete successful");
                    downRefresh();
                    break;

                case 2:
                    if (donutProgress != null) {
                        donutProgress.setProgress(houtaiValue);
                        // Only a value of exactly 100 closes the download handle.
                        if (houtaiValue == 100) {
                            XLinkHelperUtil.getInstance().closeTfDownloadFile(mediaResult);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected PlaybackPresenterImp loadPresenter() {
        return new PlaybackPresenterImp();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tf_video_list;
    }

    @Override
    protected boolean getUseEventBus(){
        return true;
    }

    @Override
    protected void initData() {
        // The list starts on the current day; the time button can switch to another day through
        // TFVideoSelectTimeBus.
        starTime = getSelectedDatesString() + "000000";
        endTime =  getSelectedDatesString() + "235959";
        deviceBean = getIntent().getParcelableExtra("DeviceBean");
        // Needs the launching intent to carry a DeviceBean under this key, as launch does; without
        // it this line throws.
        gateway_uid = deviceBean.getDeviceId();
        showToolbarSubTitle(true, getString(R.string.time), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTFVideoTimeActivity.launch(TFVideoListActivity.this);
            }
        });
    }
    private String getSelectedDatesString() {
        Date date = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        return sdf1.format(date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rv_playback must already be bound when super.onCreate returns, because it is used right
        // away.
        rv_playback.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PlaybackAdapter(this, R.layout.layout_recycler_item_video_playback, null);
        mAdapter.setOnItemClickEvent(this);
        // The order matters: the empty wrapper wraps mAdapter and must exist before
        // initAdapterWithHF wraps it again and attaches the result.
        initEmptyAdapter();
        initAdapterWithHF();
        initRecyclerViewListener();
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        // Requests page 1 for the current range; rows appear only when the HistoryBus reply
        // arrives.
        downRefresh();
    }

    /**
     * 为这个适配器设置一个空页面
     */
    private void initEmptyAdapter() {
        mEmptyWrapper = new EmptyWrapper <>(mAdapter);
        //设置空页面
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_custom_empty_view, rv_playback, false);
        TextView text_empty_tip = emptyView.findViewById(R.id.text_empty_tip);
        ImageView img_empty = emptyView.findViewById(R.id.img_empty);
        text_empty_tip.setText(getString(R.string.empty_no_feed_tf));
        img_empty.setImageDrawable(getResources().getDrawable(R.mipmap.img_def04));
        mEmptyWrapper.setEmptyView(emptyView);
    }

    private void initAdapterWithHF() {
        // This is the outer layer of the chain RecyclerAdapterWithHF, then EmptyWrapper, then
        // PlaybackAdapter, and it is the only layer set on the RecyclerView.
        mAdapterWithHF = new RecyclerAdapterWithHF(mEmptyWrapper);
        rv_playback.setAdapter(mAdapterWithHF);
        mAdapterWithHF.setOnItemLongClickListener(new RecyclerAdapterWithHF.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
                // position is used directly as an index into mList, so mList must keep the same
                // order as the adapter rows; with no rows the empty view is the only row.
                if (mList.isEmpty()) return;
                final String filename = mList.get(position).getFilename();
                new LbDialogSet(TFVideoListActivity.this) {
                    @Override
                    public void btnDownloadTfDevice() {
                        downloadTf(filename);
                    }

                    @Override
                    public void btnDeleteTfDevice() {
                        // The delete result comes back as an LbMessageBus event, which reloads the
                        // list.
                        XLinkHelperUtil.getInstance().sendTFRecodDeleteFile(gateway_uid, filename);
                    }
                }.show();
            }
        });
    }
    private void downloadTf(String filename) {
        // The file must open before the transfer starts, because the media callback writes to
        // outputStream; if opening fails, no download is requested.
        if (byteToFileInit(filename) > 0) {
            XLinkHelper.getIntance().setCdkMediaCallBack(this);
            mediaResult = XLinkHelperUtil.getInstance().openTfDownloadFile(gateway_uid, filename);
            popDialogDownload();
        }
    }


    private void popDialogDownload() {
        builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_lb_tf_download, null);
        builder.setView(view);
        donutProgress = view.findViewById(R.id.dialog_lb_tf_download_dp);
        //禁止点击周围取消
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                // Both buttons close the transfer handle, so closing the dialog either way ends
                // the download.
                XLinkHelperUtil.getInstance().closeTfDownloadFile(mediaResult);
            }
        });
        builder.setPositiveButton(getString(R.string.global_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                XLinkHelperUtil.getInstance().closeTfDownloadFile(mediaResult);
            }
        });
        builder.show();
    }

    /**
     * Each recording gets its own file; downloading it again truncates that file.
     */
    private int byteToFileInit(String filename) {
        // The local path is built from the gateway uid and the recording's filename.
        File file = FileUtil.getTfFileName(gateway_uid, filename);
        try {
            if (!file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // Returns 1 once outputStream is open and 0 on any I/O failure, which downloadTf treats as
        // the signal not to download.
        return 1;
    }

    /**
     * 下拉刷新，重新赋值
     */
    private void downRefresh() {
        // A pull or a new day always starts again from page 1, so the reply replaces the rows.
        curPager = 1;
        XLinkHelperUtil.getInstance().sendGetPlayback(deviceBean,starTime,endTime,curPager);
    }

    /**
     * 上拉加载
     */
    private void upRefresh() {
        curPager+=1;
        // Asks for the next page of the same time range; the reply is appended.
        XLinkHelperUtil.getInstance().sendGetPlayback(deviceBean,starTime,endTime,curPager);
    }

    /**
     * 设置下拉刷新监听
     */
    private void initRecyclerViewListener() {
        // Without a refresh layout, neither gesture is wired, but the first load in onCreate still
        // runs.
        if (null == refreshView) return;
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                downRefresh();
                LogUtil.d("djw", "---onRefreshBegin()---" + curPager);
            }
        });
        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                upRefresh();
                LogUtil.d("djw", "---loadMore()---" + curPager);
            }
        });
    }



    private void update(List<TFVideoRecordBean> list) {
        // A null reply returns here and leaves the existing rows unchanged.
        if (mAdapter == null||list==null) return;
        // Page 1 replaces the rows and later pages are appended; for example, 20 rows followed by
        // a second page of 7 gives 27.
        if (curPager == 1) mList.clear();
        mList.addAll(list);
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        mAdapter.updateData(mList);
        // updateData hands the whole list to mAdapter, and then the EmptyWrapper layer is told
        // that the data changed.
        mEmptyWrapper.notifyDataSetChanged();
    }

    /**
     * 停止刷新
     */
    private void endRefresh() {
        LogUtil.e(TAG, "----endRefresh---" + curPager);
        // Page 1 came from a pull or the first load, so only the pull spinner is stopped; any
        // later page ends a load-more instead.
        if (curPager == 1) {
            if (refreshView != null && refreshView.isRefreshing())
                refreshView.refreshComplete();
        } else {
            refreshView.loadMoreComplete(true);
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(TFVideoSelectTimeBus messageBus) {
        LogUtil.e(TAG, "---TFVideoSelectTimeBus---" + messageBus.getTime());
        if (messageBus == null || TextUtils.isEmpty(messageBus.getTime())) return;
        String time = messageBus.getTime();
        // The event's day string gets the same whole-day suffixes as in initData, and then page 1
        // of that day is requested.
        starTime = time + "000000";
        endTime = time + "235959";
        downRefresh();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(HistoryBus historyBus) {
        LogUtil.e(TAG, "---HistoryBus---" + historyBus.getDevice_id());
        if (historyBus == null || TextUtils.isEmpty(historyBus.getDevice_id()) ) return;
        // Records for another device are not shown, but the spinner is still stopped and load-more
        // is set from that reply's size.
        if (historyBus.getDevice_id().equals(deviceBean.getDeviceId())) {
            update(historyBus.getGet_video_record());
        }
        //结束刷新
        endRefresh();
        // For example, a full page of 20 keeps load-more on, while 7 records turn it off until a
        // later reply of 20 or more.
        if (historyBus.getGet_video_record().size()<PAGER_SIZE){//不满一页则没有更多
            if(refreshView!=null) {
                refreshView.setLoadMoreEnable(false);
                LogUtil.e(TAG, "downRefresh----setLoadMoreEnable---false---");
            }
        }else {
            if(refreshView!=null) {
                refreshView.setLoadMoreEnable(true);
                LogUtil.e(TAG, "downRefresh----setLoadMoreEnable---true---");
            }
        }
    }

    @Override
    public void onItemClick(int pos, TFVideoRecordBean record_bean) {
        LogUtil.e(TAG,"--onItemClick--"+pos);
        if (mAdapter!=null) {
            // Marks the tapped row as current and redraws the list before opening playback.
            mAdapter.setCurPosition(pos);
            refreshData();
            TFVideoPlayActivity.launch(TFVideoListActivity.this,deviceBean.getDeviceId(),record_bean.getFilename(),getTime(record_bean.getFilename()));
        }
    }

    // 从文件名中取出 HH:mm
    private String getTime(String filename) {
        String time="";
        try {
            // Names shorter than 16 characters give an empty string. For rec_999999991230.avi, the
            // part before the first dot ends in 999999991230; characters 8–9 give 12 and
            // characters 10–11 give 30, so the result is 12:30.
            if (filename.length()>=16){
                String name = filename.substring(0, filename.indexOf("."));
                String dateTime = name.substring(name.length() - 12, name.length());
                time = dateTime.substring(8, 10)+":"+dateTime.substring(10, 12);
            }
        }catch (Exception e){
            // A name with no dot, or with fewer than 12 characters before it, throws while slicing
            // and yields this error text instead.
            time = getResources().getString(R.string.time_format_error);
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Puts the DeviceBean under the same key that initData reads.
     */
    public static void launch(Context context,DeviceBean deviceBean) {
        Intent intent = new Intent(context, TFVideoListActivity.class);
        intent.putExtra("DeviceBean", deviceBean);
        context.startActivity(intent);
    }


    @Override
    public void xcloudMediaCallBack(int result, int type, int totalFrames, int curFrame, byte[] data, int len) {
        // Only callbacks of type 50 are handled: curFrame becomes the progress value and data is
        // the next chunk of the file.
        if (type == 50) {
            houtaiValue=curFrame;
            handler.sendEmptyMessage(2);
            // All of data is written. The len argument does not limit the write.
            writeBytesToFile(data,data.length);
        }
    }

    private void writeBytesToFile(byte[] buff,int len) {
        // Copies buff into outputStream through a stream, in reads of up to len bytes; with len
        // equal to buff.length, one read takes the whole chunk.
        InputStream is = new ByteArrayInputStream(buff);
        byte[] b = new byte[len];
        int n = -1;
        try {
            while ((n = is.read(b)) != -1) {//为了只读出真正的数据
                outputStream.write(b, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The input stream is closed even when writing failed; outputStream stays open for later
        // chunks.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(LbMessageBus lbMessageBus){
        if (lbMessageBus==null)return;
        int message = lbMessageBus.getMessage();
        LogUtil.e(TAG,"onEvent----message:"+message);
        // Only message 108 whose content contains tf_delete counts as a finished delete, and it is
        // passed to the handler as what 1.
        if (message==108){
            String pString= lbMessageBus.getContent();
            LogUtil.e(TAG,"onEvent----pString:"+pString);
            if (!TextUtils.isEmpty(pString)&&pString.contains("tf_delete")){
                LogUtil.e(TAG,"onEvent----包含删除----");
                handler.sendEmptyMessage(1);
            }
        }
    }

}
