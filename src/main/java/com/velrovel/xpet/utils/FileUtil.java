package com.velrovel.xpet.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件工具类. Snapshots live in capturePath (<DCIM>/Camera/ccpet/, the folder ScreenshotActivity
 * and ImageScanner scan) and local recordings in recordPath (<DCIM>/Camera/ccpet/record/). Both
 * end with a separator, so a file name can be appended directly.
 */
public class FileUtil {

    public static String capturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getPath() + "/Camera/ccpet/";

    public static String recordPath = capturePath + "record/";

    /**
     * Creates the folder and its parents when missing.
     */
    public static void CheckFilePath(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * @return a new recording path under recordPath: "<deviceId>_<yyyyMMddHHmmss>.mp4"
     */
    public static String getMP4FileName(String deviceId) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return recordPath + deviceId + "_" + time + ".mp4";
    }

    /**
     * @return the file a TF-card download of this device's recording is written to,
     * "tf_<deviceId>_<recording>" under recordPath; its folder exists
     */
    public static File getTfFileName(String deviceId, String recording) {
        CheckFilePath(recordPath);
        return new File(recordPath + "tf_" + deviceId + "_" + recording);
    }

    /**
     * Fills the three collections with the photos (jpg, jpeg, png) in path, grouped by the
     * "yyyy-MM-dd" day they were last modified, newest day and newest photo first. timeList gets
     * the days in order, dataMap each day's photo paths and delMap a false flag for each of them.
     * The collections are cleared first.
     */
    public static void getPictures(String path, List<String> timeList, Map<String, List<String>> dataMap,
                                   Map<String, Map<Integer, Boolean>> delMap) {
        timeList.clear();
        dataMap.clear();
        delMap.clear();
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        List<File> photos = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                photos.add(file);
            }
        }
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (File file : photos) {
            String day = format.format(new Date(file.lastModified()));
            List<String> list = dataMap.get(day);
            if (list == null) {
                list = new ArrayList<>();
                dataMap.put(day, list);
                delMap.put(day, new HashMap<Integer, Boolean>());
                timeList.add(day);
            }
            delMap.get(day).put(list.size(), false);
            list.add(file.getPath());
        }
    }

    /**
     * Deletes the file and tells the media store it is gone.
     *
     * @return true when the file existed and was deleted
     */
    public static boolean deleteFile(Context context, File file) {
        if (file == null || !file.isFile() || !file.delete()) {
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        return true;
    }

    /**
     * @return the file's bytes, or null when it cannot be read
     */
    public static byte[] toByteArray(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes a voice clip that is not kept.
     */
    public static void deleteSoundFileUnSave(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
