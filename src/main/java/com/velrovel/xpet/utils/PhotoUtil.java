package com.velrovel.xpet.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具类. Snapshots go to FileUtil.capturePath; camera and album photos of the pet, and the
 * last video frame of each device, are kept in the app's own files folder ("photo" and
 * "last_image").
 */
public class PhotoUtil {

    public static final int REQUEST_TAKE_PHOTO = 100;
    public static final int REQUEST_OPEN_ALBUM = 200;
    private static final String AUTHORITY = "com.velrovel.newpetfeeder.fileProvider";

    /**
     * Opens the camera app to write a new photo (request 100).
     *
     * @return the path the photo is written to
     */
    public static String takePicture(Activity activity) {
        File file = new File(getDir(activity, "photo"), "pet_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("PhotoUtil", "no camera app: " + e.getMessage());
        }
        return file.getPath();
    }

    /**
     * Opens the gallery to pick an image (request 200).
     */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_OPEN_ALBUM);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("PhotoUtil", "no gallery app: " + e.getMessage());
        }
    }

    /**
     * @return a readable file path for a picked image: the file itself when the media store names
     * one, otherwise a copy in the app's "photo" folder; null when it cannot be read
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            LogUtil.e("PhotoUtil", "query " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File copy = new File(getDir(context, "photo"), "album_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            LogUtil.e("PhotoUtil", "copy " + uri + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Saves a snapshot as "<time>.jpg" in FileUtil.capturePath.
     *
     * @return the saved path, or "" when nothing was saved
     */
    public static String saveImage(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        FileUtil.CheckFilePath(FileUtil.capturePath);
        File file = new File(FileUtil.capturePath + System.currentTimeMillis() + ".jpg");
        if (!writeJpeg(bitmap, file)) {
            return "";
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        return file.getPath();
    }

    /**
     * Keeps the bitmap as the device's last video frame, replacing the previous one.
     */
    public static void saveLastImage(Context context, Bitmap bitmap, String deviceId) {
        if (bitmap == null) {
            return;
        }
        writeJpeg(bitmap, getLastImageFile(context, deviceId));
    }

    /**
     * @return the path of the device's last video frame (the file may not exist yet)
     */
    public static String getLastImage(Context context, String deviceId) {
        return getLastImageFile(context, deviceId).getPath();
    }

    /**
     * Decodes the file scaled down by a power of two while it stays at least reqWidth x reqHeight.
     *
     * @return the bitmap, or null when the file cannot be decoded
     */
    public static Bitmap getBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private static File getLastImageFile(Context context, String deviceId) {
        return new File(getDir(context, "last_image"), deviceId + ".jpg");
    }

    private static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.e("PhotoUtil", "save " + file + ": " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
