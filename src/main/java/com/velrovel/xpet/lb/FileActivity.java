/*
 * Shows captured photos and recordings in a grid grouped under date headers, and lets the user
 * open, select, share or delete them. On each resume an ImageScanner lists the files off the main
 * thread; its callback stamps each item with a formatted time, sorts with YMComparator, numbers
 * one section per distinct day and installs a new StickyGridAdapter. Selection uses the grid's
 * modal multi-choice mode with this activity as listener, keeping selectedList and mSelectMap in
 * step with checked positions and swapping the top and bottom toolbars as the action mode starts
 * and ends. Deletion removes files on a worker thread, then resets section state and rescans on
 * the UI thread.
 */
package com.velrovel.xpet.lb;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.lb.stickygridheaders.GridItem;
import com.velrovel.xpet.lb.stickygridheaders.YMComparator;
import com.velrovel.xpet.utils.FileUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 文件查看
 */
public class FileActivity extends Activity implements AbsListView.MultiChoiceModeListener{
    private TextView editBtn;
    private GridView mGridView;
    /**
     * Replaced by the list each scan delivers, so the item-click handler and the edit button
     * always index the latest scan.
     */
    private List<GridItem> mGirdList = new ArrayList<>();
    /**
     * Maps the day part of an item's time to its section number. It is cleared whenever the
     * counter restarts at 1, so a day keeps its number until then.
     */
    private Map<String, Integer> sectionMap = new HashMap<>();
    /**
     * Position to checked flag, written by the check callback and selectedAll and emptied by
     * unSelectedAll.
     */
    public Map<Integer, Boolean> mSelectMap = new HashMap<>();

    /**
     * Static, so the counter is shared by every instance and outlives the activity; the delete
     * path and onDestroyActionMode reset it to 1.
     */
    private static int section = 1;

    //判断多选是否是选中所有
    private boolean isAllSelected;

    private TextView mSelectedCount;// 选中信息显示(多选模式上显示选中文件个数信息。)
    private TextView mSelectedBtn;//按钮

    private View mMultiSelectActionBarView;//显示选中多少信息view

    private ActionMode mode;
    private StickyGridAdapter adapter;

    //进度条
    private ProgressDialog mProgressDialog;

    private Dialog deleteDialog;

    /**
     * Items checked in the current action mode, in the order they were checked; share and delete
     * act on this list.
     */
    private List<GridItem> selectedList = new ArrayList<>();

    private ImageScanner mScanner;
    /**
     * 设置Intent
     * @param context
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FileActivity.class);
        context.startActivity(intent);
    }

    /**
     * Views and listeners are set up once here; the file list itself is loaded in onResume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_file);
        initView();
    }

    /**
     * Rescans on every resume so files added or removed while away appear, then puts the toolbars
     * back in browse mode.
     */
    protected void onResume() {
        super.onResume();
        initAllList();
        viewMode();
    }

    /**
     * 初始化各种View
     */
    private void initView() {
        editBtn = (TextView)findViewById(R.id.edit_btn);
        findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built once; its confirm action deletes whatever selectedList holds at the moment of the
        // click.
        deleteDialog = new xToastCancelDialog().createDialog(this , R.string.file_delete ,R.string.file_delete_tip, new DeleteOnClickListener());

        mGridView = (GridView) findViewById(R.id.asset_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                GridItem mItem = mGirdList.get(i);
                // From Android 7.0 a file URI handed to another app is rejected, so a FileProvider
                // content URI with read permission is used; older versions pass the file URI
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Names ending in avi or mp4 are opened as video from the record path; every
                    // other name as an image from the capture path.
                    if (mItem.getName().endsWith("avi")||mItem.getName().endsWith("mp4")) {
                        Uri uri = getUriForFile(FileActivity.this, new File(FileUtil.recordPath+mItem.getName()));
                        intent.setDataAndType(uri,"video/*");
                    }else {
                        Uri uri = getUriForFile(FileActivity.this, new File(FileUtil.capturePath+mItem.getName()));
                        intent.setDataAndType(uri,"image/*");
                    }
                } else {
                    if (mItem.getName().endsWith("avi")||mItem.getName().endsWith("mp4")) {
                        Uri uri = Uri.fromFile(new File(FileUtil.recordPath+mItem.getName()));
                        intent.setDataAndType(uri,"video/*");
                    }else {
                        Uri uri = Uri.fromFile(new File(FileUtil.capturePath+mItem.getName()));
                        intent.setDataAndType(uri,"image/*");
                    }
                }
                startActivity(intent);
            }
        });
    }


    /**
     * 适配7.0
     * @param context
     * @param file
     * @return
     */
    private static Uri getUriForFile(Context context, File file) {
        // Both arguments are required; a null throws before any URI is built.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider maps the file to a content URI under this authority, which has to match
            // the provider the app registers or the call throws.
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.velrovel.newpetfeeder.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    private void showEmptyView(boolean show) {
        if (mGridView != null) {
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted to the UI thread so it can be called from a callback on any thread.
     */
    private void updatePhotoGrid() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGirdList != null) {

                    showEmptyView((mGirdList.size() == 0));
                }
            }
        });
    }

    /**
     * Re-enables modal multi-choice with this activity as listener before each scan; the scan
     * itself completes later through the callback.
     */
    private void initAllList() {
        if (adapter != null) {
            section = 1;
            mGirdList.clear();
            mGridView.setAdapter(new StickyGridAdapter(this, this, mGirdList, mGridView));
        }
        //初始化时可以多选
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        //多选监听
        mGridView.setMultiChoiceModeListener(this);

        initList();
    }

    /**
     * 加截所有文件
     */
    private void initList() {
        // A new scanner per scan; scanImages builds its Handler on this thread, so the callback
        // below runs on the UI thread.
        mScanner = new ImageScanner(this);
        mScanner.scanImages(new ImageScanner.ScanCompleteCallBack() {
            @Override
            public void scanComplete(List<GridItem> images) {
                mGirdList = images;
                for (GridItem mItem : images) {
                    // The time becomes text in the yyyy-MM-dd HH:mm form, so the part before the
                    // space is the item's day, used for grouping below.
                    mItem.setTime(paserTimeToYM(mItem.getLastModified()));
                }
                // Sections are numbered after sorting, so numbers follow the comparator's order.
                Collections.sort(mGirdList, new YMComparator());
                ListIterator<GridItem> iterator = mGirdList.listIterator();
                while (iterator.hasNext()) {
                    GridItem mItem = iterator.next();
                    String[] time = mItem.getTime().split(" ");
                    String date = time[0];
                    // Example with the counter at 1 and an empty map: items on days A, A, B get
                    // sections 1, 1, 2 and the counter ends at 3. A day already in the map reuses
                    // its stored number, even one stored by an earlier scan.
                    if (!sectionMap.containsKey(date)) {
                        mItem.setSection(section);
                        sectionMap.put(date, section);
                        section++;
                    } else {
                        mItem.setSection(sectionMap.get(date));
                    }
                }
                // A fresh adapter over the sorted list; grid positions and checked state now refer
                // to this list.
                mGridView.setAdapter(new StickyGridAdapter(FileActivity.this, FileActivity.this, mGirdList, mGridView));
                updatePhotoGrid();
            }
        });
    }

    /**
     * @param lastModify
     * @return
     * @description 将时间戳转日期
     */
    public static String paserTimeToYM(long lastModify) {
        // Formats in the device's default time zone and locale, with a new formatter on each call.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastModify);
        return formatter.format(calendar.getTime());
    }



    /**
     * 显示编辑模式菜单
     */
    private void editMode() {
        // Edit mode hides the top bar and shows the bottom bar that holds the delete and share
        // actions.
        findViewById(R.id.file_top).setVisibility(View.GONE);
        findViewById(R.id.file_bottom).setVisibility(View.VISIBLE);

    }

    /**
     * 显示浏览模式菜单
     */
    private void viewMode() {
        // mSelectedBtn exists only once an action mode has been created, hence the null check.
        if (mSelectedBtn != null) {
            mSelectedBtn.setText(R.string.file_selected_all);
        }
        // A fresh listener is installed each time browse mode is shown; it ends any action mode
        // and clears the checks.
        editBtn.setOnClickListener(new EditOnClickListener());
        editBtn.setText(R.string.file_edit);
        findViewById(R.id.file_top).setVisibility(View.VISIBLE);
        findViewById(R.id.file_bottom).setVisibility(View.GONE);
    }

    /**
     * 删除
     * @param view
     */
    public void delete(View view) {
        // Only shows the confirmation; files are removed solely from its confirm button.
        deleteDialog.show();
    }


    class DeleteOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Files are deleted off the UI thread; an exception on one file is printed and the
            // loop goes on to the next.
            new Thread(){
                @Override
                public void run() {
                    for (GridItem selectName:selectedList) {
                        try {
                            File file = new File(selectName.getPath());
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Everything after deletion touches views, so it is posted back to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resets the counter and the days before rescanning so numbering
                            // starts again from 1.
                            section = 1;
                            sectionMap.clear();
                            mGirdList.clear();
                            // The rescan finishes later through the scanner callback, so the old
                            // adapter is still shown while selection is cleared and the dialog
                            // closes.
                            initList();
                            unSelectedAll();
                            deleteDialog.dismiss();
                        }
                    });
                }
            }.start();
        }
    }

    /**
     *分享
     * @param view
     */
    public void share(View view) {
        // With nothing selected no share intent is started.
        if (selectedList.size() == 0)
            return;
        ArrayList<Uri> imageUris = new ArrayList<>();
        String type = null;
        for(int i = 0 ; i < selectedList.size() ; i++) {
            imageUris.add(getUriForFile(this, new File(selectedList.get(i).getPath())));
            // contains() matches avi or mp4 anywhere in the name; photos and videos together are */*.
            String one = selectedList.get(i).getName().contains("avi")||selectedList.get(i).getName().contains("mp4") ? "video/*" : "image/*";
            type = type == null || type.equals(one) ? one : "*/*";
        }
        // One item is sent with ACTION_SEND and a single stream URI; more use ACTION_SEND_MULTIPLE
        // with the URI list.
        Intent intent = new Intent(imageUris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        if (imageUris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }
        // The chooser title comes from a string resource in the cptr library's R class.
        startActivity(Intent.createChooser(intent, getResources().getString(com.chanven.lib.cptr.R.string.app_name)));
        // Only the selection list is emptied here; the grid's checked positions are left as they
        // are.
        selectedList.clear();
    }


    /**
     * 全选
     */
    public void selectedAll() {
        // Checks every position whose item is non-null; an exception at one position is skipped
        // and the loop continues.
        mSelectedBtn.setText(R.string.file_selected_un);
        selectedList.clear();
        for (int i=0 ; i < mGridView.getCount() ; i ++){
            try {
                if (mGridView.getItemAtPosition(i) != null) {
                    mGridView.setItemChecked(i,true);
                    mSelectMap.put(i, true);//标记位选中
                }
            }catch (Exception e) {
                continue;
            }
        }
    }

    /**
     *取消全选
     */
    public void unSelectedAll() {
        // Posted through runOnUiThread so it can be called from any thread; it resets the button
        // text, the selection list, the map and every checked position.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSelectedBtn.setText(R.string.file_selected_all);
                selectedList.clear();
                for (int i=0 ; i < mGridView.getCount() ; i ++) {
                    mGridView.setItemChecked(i, false);
                    mSelectMap.clear();
                }
            }
        });
    }
    class EditOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // mGirdList.get(0) below needs at least one item, so with an empty list the button
            // does nothing.
            if (mGirdList.size() > 0) {
                if (mode != null) {
                    mode.finish();
                }
                //实现空的onItemCheck，取消已经选中的
                mGridView.setItemChecked(0,true);
                mGridView.clearChoices();
                selectedList.clear();
                mSelectedCount.setVisibility(View.GONE);
                mGirdList.get(0).setChecked(false);
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Kept so the edit button can finish this mode later.
        this.mode = mode;
        editMode();
        // The custom bar is inflated only once and reused by later action modes, keeping its
        // select-all listener and the isAllSelected toggle.
        if (mMultiSelectActionBarView == null) {
            mMultiSelectActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_choose, null);
            mSelectedCount = (TextView) mMultiSelectActionBarView.findViewById(R.id.video_edit_info);
            mSelectedBtn = (TextView) mMultiSelectActionBarView.findViewById(R.id.video_edit_allselete);
            mSelectedBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // isAllSelected flips on each tap, so taps alternate between selecting all and
                    // clearing all; it starts false, so the first tap selects all.
                    if (isAllSelected) {
                        isAllSelected = false;
                        unSelectedAll();
                    } else {
                        isAllSelected = true;
                        selectedAll();
                    }
                }
            });
        }
        mode.setCustomView(mMultiSelectActionBarView);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // No menu actions are handled, so false leaves every click unconsumed.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Leaving selection resets the section counter and days, forgets the selection and
        // restores the browse toolbar.
        section = 1;
        sectionMap.clear();
        selectedList.clear();
        viewMode();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id,boolean checked) {
        // The shown count comes from the grid's checked count, not from selectedList.
        mSelectedCount.setVisibility(View.VISIBLE);
        mSelectedCount.setText(FormatUtil.formatString(this, R.string.fil_selected_count, "" + mGridView.getCheckedItemCount()));
        mSelectMap.put(position, checked);
        try {
            // A null item or any exception leaves selectedList unchanged; remove drops the first
            // entry equal to the item.
            GridItem mItem = (GridItem) mGridView.getItemAtPosition(position);
            if (mItem != null) {
                if (checked) {
                    selectedList.add(mItem);
                }else {
                    selectedList.remove(mItem);
                }
            }
            // Makes the system call onPrepareActionMode again.
            mode.invalidate();
        }catch (Exception e) {
            return;
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the system the menu was not changed.
        return false;
    }

    @Override
    protected void onPause() {
        // Resets the toggle so, after the activity returns, the select-all button starts by
        // selecting all.
        isAllSelected = false;
        super.onPause();
    }
}
