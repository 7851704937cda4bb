/*
 * Gathers the app's photos and recordings on a background thread and hands the list back through a
 * Handler built on the thread that called scanImages, which therefore needs a Looper. Photos are
 * jpg files in a folder under the public DCIM directory; every file in the record path is added as
 * a recording, with its duration from MediaMetadataRetriever or 0 when reading it fails. The list
 * holds photos first, then recordings, each group in listFiles order.
 */
package com.velrovel.xpet.lb;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.velrovel.xpet.lb.stickygridheaders.GridItem;
import com.velrovel.xpet.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageScanner{

    /**
     * Appended to the DCIM directory path; the leading and trailing slashes make the joined string
     * a folder path.
     */
    public static final String PHOTO_SAVE_PATH = "/Camera/ccpet/";

   //获取图片异步回调接口对象
    public interface ScanCompleteCallBack{
        public void scanComplete(List<GridItem> images);
    }

    private Context mContext;

    public ImageScanner(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 扫描抓拍图片和录像文件
     * @param callBack
     */
    public void scanImages(final ScanCompleteCallBack callBack){

        // The unchecked cast holds because msg.obj is always the list built by the thread below.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                callBack.scanComplete((List<GridItem>) msg.obj);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GridItem> mImageList = new ArrayList<GridItem>();
                File directory = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM);
                String filePath = directory.getPath() + PHOTO_SAVE_PATH;
                File cPath = new File(filePath);
                File[] cFiles = cPath.listFiles();
                // listFiles returns null when the folder is missing or unreadable, which leaves no
                // photos.
                if(cFiles != null) {
                    for (File f : cFiles) {
                        // The suffix test is case-sensitive, so a name ending in JPG is not
                        // listed.
                        if (f.getName().endsWith("jpg")) {
                            // The last argument is 0 for every photo.
                            mImageList.add(new GridItem(f.getName(),f.getPath(),f.lastModified(),0L));
                        }
                    }
                }
                // One retriever is reused for every recording, and released after the last.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                File rPath = new File(FileUtil.recordPath);
                File[] rfiles = rPath.listFiles();
                if(rfiles != null) {
                    for (File f:rfiles){
                        try {
                            media.setDataSource(f.getPath());
                            // The duration is text in milliseconds; a missing value or unreadable
                            // file throws, and the catch still lists the file with 0.
                            long recordTime = Long.parseLong(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            mImageList.add(new GridItem(f.getName(),f.getPath(),f.lastModified(),recordTime));
                        } catch (Exception e) {
                            mImageList.add(new GridItem(f.getName(),f.getPath(),f.lastModified(),0L));

                        }
                    }
                }
                try {
                    media.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //通知Handler扫描图片完成
                Message msg = mHandler.obtainMessage();
                msg.obj = mImageList;
               mHandler.sendMessage(msg);
            }
        }).start();

    }
}
