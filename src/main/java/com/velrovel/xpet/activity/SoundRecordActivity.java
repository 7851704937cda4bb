/*
 * Lists the recorded sound clips of one device and lets the user record new clips by holding a
 * button, upload them, play them on the device, delete them and return one as the chosen clip. The
 * clip list is requested from the device on create, on pull, and after each add or delete. The
 * reply arrives as a SoundRecordListBus event that replaces mList and redraws the adapters. A
 * press starts a recording with a 100 ms volume poll and a one-second clock tick; the recording
 * stops on release or after about 11 seconds. A kept clip is named in a dialog, then an add
 * command and a file open are sent. When the open-file event reports success, a background thread
 * sends the file in 2000-byte packets using the stored handle, then closes it.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.adapter.base.wrapper.EmptyWrapper;
import com.velrovel.xpet.adapter.custom.SoundRecordAdapter;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.bean.SoundRecordBean;
import com.velrovel.xpet.customview.CustomDialog;
import com.velrovel.xpet.customview.EditSoundNameDialog;
import com.velrovel.xpet.event.AddSoundBus;
import com.velrovel.xpet.event.DeleteSoundBus;
import com.velrovel.xpet.event.PlaySoundBus;
import com.velrovel.xpet.event.SelectSoundRecordBus;
import com.velrovel.xpet.event.SoundRecordListBus;
import com.velrovel.xpet.event.XLinkOpenFileResultBus;
import com.velrovel.xpet.event.XLinkOpenSessionResultBus;
import com.velrovel.xpet.presenter.FeedRecordPresenterImp;
import com.velrovel.xpet.sharedpreferences.XPetSharedPreferences;
import com.velrovel.xpet.utils.AudioRecorderUtil;
import com.velrovel.xpet.utils.FileUtil;
import com.velrovel.xpet.utils.KeyBoardUtil;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.ToastDialogUtil;
import com.velrovel.xpet.utils.XLinkHelperUtil;
import com.velrovel.xpet.view.FeedRecordView;
import com.welroLix.util.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most results of the commands sent here come back as event-bus events, handled on the main
 * thread; the adapter reports row clicks and long clicks through the two item callbacks.
 */
public class SoundRecordActivity extends BaseActivity<FeedRecordPresenterImp>
        implements FeedRecordView, SoundRecordAdapter.OnClickItemEvent {
    private static final String TAG = "SoundRecordActivity";
    RecyclerView recyclerView;
    //刷新器
    PtrClassicFrameLayout refreshView;

    RelativeLayout rlClickRecord;
    LinearLayout ll_record;
    ImageView iv_volume;
    TextView tv_time;

    protected RecyclerAdapterWithHF mAdapterWithHF;
    private EmptyWrapper<SoundRecordBean> mEmptyWrapper;
    private SoundRecordAdapter mAdapter;

    private DeviceBean mDeviceBean;

    /**
     * Largest number of clips the screen lets the user record. Once mList holds this many, a press
     * shows a tip dialog instead of recording, and a release does nothing.
     */
    private static final int MAX_COUNT = 5;
    /**
     * Created with the activity, so the tick, volume poll and stop steps it posts run on that
     * thread and may touch views.
     */
    private Handler mHandler = new Handler();
    private List<SoundRecordBean> mList = new ArrayList<SoundRecordBean>();
    private long mStartTime;//开始时间
    private long mEndTime;//结束时间
    private int mTime;//录音时间
    private AudioRecorderUtil recorder;
    private String audioPath;
    private String soundName;
    /**
     * Handle returned by openFile. The upload thread passes it with every packet and to closeFile,
     * so it must be set before the open-file result event starts the upload.
     */
    private int openFileResult;
    /**
     * Set when the clock tick ended the recording itself, so the release that follows does not run
     * recordFinished a second time.
     */
    private boolean isStop;

    /**
     * Bytes per upload packet.
     */
    private static final int PACKAGE_SIZE = 2000;


    public static void launch(Context context, DeviceBean deviceBean) {
        Intent intent = new Intent(context, SoundRecordActivity.class);
        intent.putExtra("deviceBean", deviceBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_record;
    }

    @Override
    protected boolean getUseEventBus() {
        return true;
    }

    @Override
    protected FeedRecordPresenterImp loadPresenter() {
        return new FeedRecordPresenterImp();
    }

    @Override
    protected void initData() {
        mDeviceBean = getIntent().getParcelableExtra("deviceBean");

        // Without a device there is nothing to load or send commands to, so the screen closes at
        // once.
        if (mDeviceBean == null) {
            finish();
            return;
        }
        showToolbarSubTitle(true, getString(R.string.global_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "---点击确定---");

                // A position of -1 means no row is chosen. Otherwise the chosen clip is posted as
                // SelectSoundRecordBus and this screen closes.
                if (mAdapter != null && mAdapter.getCurPosition() != -1) {
                    SelectSoundRecordBus.postEvent(mAdapter.getData().get(mAdapter.getCurPosition()));
                    finish();
                }else {
                    showToast(getString(R.string.auto_food_choice_record_tip));
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; rows come from mList in update() once the list event
        // arrives.
        mAdapter = new SoundRecordAdapter(this, R.layout.layout_recycler_item_sound_record,
                null);
        mAdapter.setDeviceId(mDeviceBean.getDeviceId());
        mAdapter.setOnClickItemEvent(this);
        initEmptyView();
        // The empty wrapper must exist before it is wrapped for headers and footers and set on the
        // list.
        initAdapterWithHF();
        initRecyclerViewListener();
        setListener();
    }

    private void initEmptyView() {
        mEmptyWrapper = new EmptyWrapper<SoundRecordBean>(mAdapter);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_custom_empty_view, recyclerView,
                false);
        TextView tvEmpty = view.findViewById(R.id.text_empty_tip);
        ImageView img_empty = view.findViewById(R.id.img_empty);
        tvEmpty.setText(getString(R.string.empty_no_feed_sound));
        img_empty.setImageDrawable(
                getResources().getDrawable(R.mipmap.img_def02));

        mEmptyWrapper.setEmptyView(view);
    }

    private void initAdapterWithHF() {
        mAdapterWithHF = new RecyclerAdapterWithHF(mEmptyWrapper);
        recyclerView.setAdapter(mAdapterWithHF);
    }

    private void initRecyclerViewListener() {
        if (refreshView == null) {
            return;
        }
        // Only pull-to-refresh is used. A pull asks the device for the list again, and endRefresh
        // closes the spinner when the list event arrives.
        refreshView.setLoadMoreEnable(false);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                getDataFormXCloud();
            }
        });
    }

    private void setListener(){
        ButtonListener buttonListener= new ButtonListener();
        // Press and release are both handled in onTouch; onClick only logs.
        rlClickRecord.setOnTouchListener(buttonListener);
        rlClickRecord.setOnClickListener(buttonListener);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reply to this request comes back as a SoundRecordListBus event.
        getDataFormXCloud();
    }

    private void getDataFormXCloud() {
        XLinkHelperUtil.getInstance().sendGetSoundRecord(mDeviceBean);
    }

    private void endRefresh() {
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.refreshComplete();
        }
    }

    private void update() {
        // The adapter takes mList, and notifying the empty wrapper lets it switch to the empty
        // view when the list has no items.
        mAdapter.updateData(mList);
        mEmptyWrapper.notifyDataSetChanged();
    }

    private void recordFinished(){
        mEndTime = System.currentTimeMillis();
        // Whole seconds held, rounded down. A 900 ms press gives 0, so the file is deleted and a
        // toast shown; 2400 ms gives 2 and opens the save dialog.
        mTime = (int) ((mEndTime - mStartTime) / 1000);//录音时间
        if (mTime < 1) {
            mTime = 0;
            FileUtil.deleteSoundFileUnSave(audioPath);
            Toast.makeText(SoundRecordActivity.this, getString(R.string.recording_time_is_too_short), Toast.LENGTH_SHORT)
                    .show();
        } else {
            LogUtil.e(TAG, audioPath);
            showSaveRecordDialog();
        }
        // Whatever the length, the recording panel hides, the volume poll stops and the recorder
        // stops.
        ll_record.setVisibility(View.GONE);
        mHandler.removeCallbacks(mPollTask);
        AudioRecorderUtil.stopRecord();
    }


    /**
     * Clock tick, first posted one second after the press and then every second. It shows the
     * elapsed seconds and, once the count passes 10, stops the recording itself and sets isStop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                long l=System.currentTimeMillis();
                int s= (int) ((l-mStartTime)/1000);

                    tv_time.setText(s+"");
                if (s>10){
                    isStop=true;
                    mTime=s;
                    recordFinished();
                }else {
                    mHandler.postDelayed(this, 1000);
                    isStop=false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reads the recorder's level every 100 ms and reposts itself until recordFinished removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            int amp = recorder.getVolume();
            LogUtil.e("volume", amp + "");
            updateVolume(amp);
            mHandler.postDelayed(mPollTask, 100);
        }
    };

    /**
     * Levels 1 to 7 select images p1 to p7; any other value keeps the current image.
     */
    private void updateVolume(int value) {
        switch (value) {
            case 1:
                iv_volume.setImageResource(R.mipmap.p1);
                break;
            case 2:
                iv_volume.setImageResource(R.mipmap.p2);
                break;
            case 3:
                iv_volume.setImageResource(R.mipmap.p3);
                break;
            case 4:
                iv_volume.setImageResource(R.mipmap.p4);
                break;
            case 5:
                iv_volume.setImageResource(R.mipmap.p5);
                break;
            case 6:
                iv_volume.setImageResource(R.mipmap.p6);
                break;
            case 7:
                iv_volume.setImageResource(R.mipmap.p7);
                break;

            default:
                break;
        }

    }

     /**
      * Hold-to-record. ACTION_DOWN starts recording and both timers; ACTION_UP stops them unless
      * the clock tick already did.
      */
     class ButtonListener implements View.OnClickListener, View.OnTouchListener {
        @Override
        public void onClick(View v) {
            LogUtil.e(TAG, "onClick");

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                LogUtil.e("onTouch", "ACTION_UP");
                // With a full list the release does nothing, because the press started no
                // recording.
                if (mList.size() < MAX_COUNT) {
                    ll_record.setVisibility(View.GONE);
                    if (!isStop){
                        // The clock tick is removed here, since recordFinished removes only the
                        // volume poll.
                        mHandler.removeCallbacks(runnable);
                        recordFinished();
                    }

                }
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogUtil.e("onTouch", "ACTION_DOWN");
                if (mList.size() < MAX_COUNT) {
                    mStartTime = System.currentTimeMillis(); //起始时间
                    isStop = false;

                    // audioPath is the file being recorded. The panel and timers start only if the
                    // recorder then reports that it is recording.
                    recorder = AudioRecorderUtil.getInstanse(false);
                    audioPath = AudioRecorderUtil.recordChat();
                    if (recorder.isRecording()) {
                        ll_record.setVisibility(View.VISIBLE);
                        mHandler.post(mPollTask);
                        mHandler.postDelayed(runnable, 1000);
                    }
                } else {
                    ToastDialogUtil.showTipDialog(SoundRecordActivity.this, getString(R.string.sound_count_no_more_then_tip));
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling,
            // including the click, still runs.
            return false;
        }
    }
    /**
     * 展现保存提示框
     */
    private void showSaveRecordDialog() {

        // Takes the lowest N whose deviceId_N.wav is not in the list, scanning again after each
        // bump. For example, [id_2.wav, id_1.wav] gives id_3.wav.
        int audioIndex = 1;

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getSr_name().equals(mDeviceBean.getDeviceId() + "_" + audioIndex + ".wav")) {
                audioIndex++;
                i = -1;
            }
        }
        LogUtil.e(TAG, "audioIndex=====" + audioIndex);
        final String fileName = mDeviceBean.getDeviceId() + "_" + audioIndex + ".wav";

        // An empty name keeps the dialog open and shows a toast. A name is kept in soundName for
        // the AddSoundBus handler.
        final EditSoundNameDialog editSoundNameDialog = new EditSoundNameDialog(this);
        editSoundNameDialog.setPositiveClickListener(new EditSoundNameDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick(EditText editText, String inputName) {
                if (TextUtils.isEmpty(inputName)) {
                    showToast(getString(R.string.sound_name_empty));
                } else {
                    KeyBoardUtil.hideKeyboard(editText);
                    if (editSoundNameDialog.isShowing()) {
                        editSoundNameDialog.dismiss();
                    }
                    soundName = inputName;

                    // The add command and the file open are both sent here. Packets go out only
                    // after the open-file result event reports success.
                    XLinkHelperUtil.getInstance().sendAddSound(mDeviceBean, fileName);
                    prepareUploadSoundFile(fileName);
                }
            }
        });
        editSoundNameDialog.show();
    }

    private void prepareUploadSoundFile(String fileName) {
        LogUtil.e(TAG, "fileName-----------" + fileName);
        openFileResult = XLinkHelperUtil.getInstance().openFile(mDeviceBean.getDeviceId(), fileName);
    }

    private void uploadSoundFile() {
        // Off the UI thread: the packets are spaced 20 ms apart, seconds for a clip of a few seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = FileUtil.toByteArray(audioPath);
                LogUtil.e(TAG, "buffer" + "---" + buffer);
                LogUtil.e(TAG, "buffer" + ".length" + "---" + (buffer == null ? null : buffer.length));

                if (buffer != null) {
                    // Full packets plus one final packet. 4500 bytes gives 3 packets, the last
                    // holding 500 bytes. At an exact multiple such as 4000, the final packet is
                    // empty with size 0, and an empty file sends one empty packet.
                    int totalCount = buffer.length / PACKAGE_SIZE + 1;
                    int lastPackageSize = buffer.length % PACKAGE_SIZE;

                    LogUtil.e(TAG, "totalCount" + "---" + totalCount);
                    LogUtil.e(TAG, "lastPackageSize" + "---" + lastPackageSize);

                    for (int i = 0; i < totalCount; i++) {
                        if (i == totalCount - 1) {
                            // The final packet runs from i*2000 to the end of the buffer.
                            byte[] lastByte = Arrays.copyOfRange(buffer, i * PACKAGE_SIZE, buffer.length);
                            LogUtil.e(TAG, "lastByte" + "---" + lastByte);
                            LogUtil.e(TAG, "lastByte" + ".length" + "---" + lastByte.length);
                            XLinkHelperUtil.getInstance().uploadSoundFile(openFileResult, lastByte, lastPackageSize);
                        } else {
                            byte[] newByte = Arrays.copyOfRange(buffer, i * PACKAGE_SIZE, (i + 1) * PACKAGE_SIZE);
                            LogUtil.e(TAG, "newByte" + "---" + newByte);
                            LogUtil.e(TAG, "newByte" + ".length" + "---" + newByte.length);
                            XLinkHelperUtil.getInstance().uploadSoundFile(openFileResult, newByte, PACKAGE_SIZE);
                        }

                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    LogUtil.e(TAG, "关闭写资源result-----------" + openFileResult);
                    // Closed after the last packet. Nothing is sent or closed when the file could
                    // not be read into a buffer.
                    XLinkHelperUtil.getInstance().closeFile(openFileResult);
                }


            }
        }).start();


    }


    @Override
    public void onItemClickListener(int position, final SoundRecordBean soundRecordBean) {
        // The marked row is what the Ok button returns, and the device is told to play the clip by
        // its name.
        mAdapter.setCurPosition(position);
        mAdapter.notifyDataSetChanged();
        mEmptyWrapper.notifyDataSetChanged();

        XLinkHelperUtil.getInstance().sendPlaySound(mDeviceBean, soundRecordBean.getSr_name());
    }

    /**
     * The delete command is sent only after confirmation. The list is fetched again when
     * DeleteSoundBus arrives.
     */
    private void showDeleteSoundDialog(final SoundRecordBean soundRecordBean) {
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setPositiveClickListener(new CustomDialog.onPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                customDialog.dismiss();
                XLinkHelperUtil.getInstance().sendDeleteSound(mDeviceBean, soundRecordBean.getSr_name());
            }
        });
        customDialog.show();
        customDialog.setTitleVisible(false);
        customDialog.setMessage(getString(R.string.sound_record_delete));
        customDialog.setMessageGravity(Gravity.CENTER);
    }

    @Override
    public void onItemLongClickListener(int position, final SoundRecordBean soundRecordBean) {
        showDeleteSoundDialog(soundRecordBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(XLinkOpenFileResultBus bus) {
        LogUtil.e(TAG, "--XLinkOpenFileResultBus--");
        if (bus != null
                && bus.getResType() == Constant._XCLOUDRES_FILE_6) {
            if (bus.isStatus()) {
                uploadSoundFile();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(XLinkOpenSessionResultBus bus) {
        LogUtil.e(TAG, "--XLinkOpenSessionResultBus--");
        if (bus != null
                && bus.getResType() == Constant._XCLOUDRES_FILE_6) {
            // A failed session for that type only shows a toast.
            if (!bus.isStatus()) {
                showToast("会话失败");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SoundRecordListBus bus) {
        LogUtil.e(TAG, "--SoundRecordListBus--");
        // A null list is ignored, so the current items and any running refresh stay as they are.
        // A new list clears the choice, whose position may now name another clip or none.
        if (bus != null&&bus.getList()!=null) {
            mAdapter.setCurPosition(-1);
            mList.clear();
            mList.addAll(bus.getList());
            update();
            endRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddSoundBus bus) {
        LogUtil.e(TAG, "----AddSoundBus----添加录音成功----");
        if (bus != null && !TextUtils.isEmpty(bus.getSr_name())) {
            LogUtil.e(TAG, "--AddSoundBus--" + bus.getSr_name());
            // A successful add fetches the list again. It also stores the name the user typed
            // under the key deviceId_clipName.
            getDataFormXCloud();
            if (!TextUtils.isEmpty(soundName)) {
                XPetSharedPreferences.putString(this, 2, mDeviceBean.getDeviceId() + "_" + bus.getSr_name(), soundName);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteSoundBus bus){
        LogUtil.e(TAG, "--DeleteSoundBus--删除录音---");
        if (bus != null && !TextUtils.isEmpty(bus.getSr_name())) {
            LogUtil.e(TAG, "--DeleteSoundBus--" + bus.getSr_name());
            //删除录音成功,重新拉取数据
            getDataFormXCloud();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaySoundBus bus){
        LogUtil.e(TAG, "--PlaySoundBus--试听录音---");
        // Only logs; nothing on screen changes.
        if (bus != null && !TextUtils.isEmpty(bus.getSr_name())) {
            LogUtil.e(TAG, "--PlaySoundBus--" + bus.getSr_name());
            //成功发送播放录音指令
        }
    }

}
