/*
 * Shows the photos in the DCIM Camera/ccpet folder as a list of groups and lets the user delete
 * the ones they select. initData builds the folder path, creates any missing folders, then fills
 * three collections through FileUtil.getPictures. timeList holds the group keys, dataMap maps each
 * key to its file paths, and delMap maps each key to the selected positions in that path list. A
 * PhotoGroupAdapter is shown over those collections. The toolbar remove action opens a
 * confirmation dialog only while the static isDel flag is true. delPhoto then deletes every
 * selected file, rescans the folder and rebuilds the adapter.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.adapter.custom.PhotoGroupAdapter;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.customview.CustomDialog;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenshotActivity extends BaseActivity {
    ListView lv_photos;
    /**
     * Group keys in the order FileUtil.getPictures produced them; the adapter receives this list
     * together with the two maps.
     */
    private List<String> timeList = new ArrayList<>();
    /**
     * Key to file paths; delPhoto reads this with an index taken from delMap, so both maps must
     * come from the same scan.
     */
    private HashMap<String, List<String>>  dataMap = new HashMap<>();
    /**
     * Key to (position in that group's dataMap list, selected?).
     */
    private HashMap<String, Map<Integer,Boolean>>  delMap = new HashMap<>();

    RelativeLayout layoutEmpty;
    ImageView imgEmpty;
    TextView textEmptyTip;

    //获取系统中路径
    private File systemfile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    private PhotoGroupAdapter mGroupAdapter;
    public final static String PHOTO_SAVE_PATH = "/Camera";
    //路径
    private String systemPath;
    public final static String PHOTO_SAVE_PATH1 = "/ccpet/";

    /**
     * Static, so any class can read or set it; while false, the remove action shows a toast
     * instead of the dialog.
     */
    public static boolean isDel = false;

    @Override
    protected void initData () {

        initEmptyView();

        showToolbarSubTitle(true, getString(R.string.global_remove), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDel) {
                    final CustomDialog customDialog = new CustomDialog(ScreenshotActivity.this);
                    customDialog.setPositiveClickListener(new CustomDialog.onPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            customDialog.dismiss();
                            delPhoto();
                        }
                    });
                    customDialog.show();
                    customDialog.setTitleVisible(false);
                    customDialog.setMessage(getString(R.string.click_delete_the_choose_image));
                } else {
                    Toast.makeText(ScreenshotActivity.this,getString(R.string.choose_photos_to_delete),Toast.LENGTH_SHORT).show();
                }

            }
        });

        if(systemfile != null){
            // For a DCIM path of /sdcard/DCIM, this yields /sdcard/DCIM/Camera, and below
            // /sdcard/DCIM/Camera/ccpet/.
            systemPath = systemfile.getPath() + PHOTO_SAVE_PATH;
            // 判断systemPath文件夹是否存在，不存在则创建
            File file = new File(systemPath);
            if(!file.exists()){
                // mkdir creates a single level, so Camera must exist before ccpet can be created
                // inside it.
                file.mkdir();
            }
            systemPath = systemPath + PHOTO_SAVE_PATH1;
            // 判断systemPath文件夹是否存在，不存在则创建
            File file1 = new File(systemPath);
            if(!file1.exists()){
                file1.mkdir();
            }

            // Refills all three collections from the ccpet folder, with nothing selected.
            FileUtil.getPictures(systemPath,timeList,dataMap,delMap);
            isDel = false;

        }
        // With no groups the list gets no adapter and updateEmptyView shows the empty layout
        // instead.
        if(dataMap != null && dataMap.size() != 0){
            mGroupAdapter = new PhotoGroupAdapter(this,timeList,dataMap,delMap);
            lv_photos.setAdapter(mGroupAdapter);
        }

        updateEmptyView();
    }

    private void initEmptyView() {
        textEmptyTip.setText(getString(R.string.empty_no_photo));
        imgEmpty.setImageDrawable(getResources().getDrawable(R.mipmap.img_def05));
    }

    /**
     * Shows the list or the empty layout, depending on whether the last scan found any groups.
     */
    private void updateEmptyView() {
        if (dataMap != null){
            if(dataMap.size() == 0){
                lv_photos.setVisibility(View.GONE);
                layoutEmpty.setVisibility(View.VISIBLE);
            } else {
                lv_photos.setVisibility(View.VISIBLE);
                layoutEmpty.setVisibility(View.GONE);
            }
        }
    }

    private void delPhoto() {
        // The rescan below leaves nothing selected.
        isDel = false;
        // For each group, visits every position recorded in delMap and deletes the file only if
        // that position is marked true.
        for (String time : delMap.keySet()){
            Map<Integer, Boolean> map = delMap.get(time);
            for (Integer key : map.keySet()){
                if(map.get(key)){
                    // The Integer key is a position in this group's path list from the same scan.
                    String pathEach = dataMap.get(time).get(key);
                    boolean isDelSuccess = FileUtil.deleteFile(ScreenshotActivity.this,new File(pathEach));
                    // On failure, toasts the path and a not-found message, then moves on to the
                    // next entry without stopping the loop.
                    if(!isDelSuccess){
                        Toast.makeText(ScreenshotActivity.this,pathEach,Toast.LENGTH_SHORT).show();
                        Toast.makeText(ScreenshotActivity.this,getString(R.string.file_not_exist),Toast.LENGTH_SHORT).show();
                        continue;
                    }
                    Log.e("deleteFile" , pathEach);
                }
            }
        }

        // Reuses the path built in initData, so it depends on initData having run with a non-null
        // DCIM directory.
        FileUtil.getPictures(systemPath,timeList,dataMap,delMap);

        if(dataMap != null && dataMap.size() != 0){
            // Builds a new adapter because the scan has replaced the collection contents.
            mGroupAdapter = new PhotoGroupAdapter(this,timeList,dataMap,delMap);
            lv_photos.setAdapter(mGroupAdapter);
        }

        updateEmptyView();

        mGroupAdapter.notifyDataSetChanged();
        Toast.makeText(ScreenshotActivity.this,getString(R.string.operation_completed),Toast.LENGTH_SHORT).show();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ScreenshotActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screenshot;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }
}
