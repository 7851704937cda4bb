/*
 * Turns a text string into a QR code Bitmap of the requested size, drawn in two colors given by
 * the caller. The encoder output is a BitMatrix, which is copied pixel by pixel into an int array
 * and then into an ARGB_8888 bitmap. Empty content, negative sizes and encoding failures all
 * return null.
 */
package com.zxing.lib.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class CodeUtils {

    /**
     * 创建二维码
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String character_set, String error_correction, String margin,
                                            int color_black, int color_white) {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            // Returns before any encoding work, so callers must handle a null bitmap.
            return null;
        }
        // 宽和高>=0
        if (width < 0 || height < 0) {
            // Only negative sizes are rejected here, and zero passes this check.
            return null;
        }
        try {
            /** 1.设置二维码相关配置 */
            Map<EncodeHintType, String> hints = new HashMap<>();
            // 字符转码格式设置
           hints.put(EncodeHintType.CHARACTER_SET, character_set);
            // Error correction level and quiet-zone margin
            hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            // The margin is passed as a string, which is why the hints map has String values.
            hints.put(EncodeHintType.MARGIN, margin);

            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            QRCodeWriter writer = new QRCodeWriter();
            // The caller's character set, error correction level and margin are passed.
            // Content that cannot be encoded throws WriterException, which ends in null below.
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            // The array is filled row by row, so pixel (column, row) is stored at row * width +
            // column; with width 200, column 5 of row 2 goes to index 405.
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    // BitMatrix.get takes the x (column) coordinate first, then y (row).
                    if (bitMatrix.get(column, row)) {
                        pixels[row * width + column] = color_black;
                    } else {
                        pixels[row * width + column] = color_white;
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width, which matches the row-major layout of the pixels array.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            /** 5.生成二维码 */
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
