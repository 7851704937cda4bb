/*
 * Stand-in for the JPEG encoder under android.graphics.YuvImage, whose native part Robolectric leaves empty (it
 * writes nothing): a shadow of its native compress that turns the NV21 picture into RGB (BT.601) and lets
 * Robolectric's native Bitmap write the JPEG. Other YUV formats are refused, as the app uses NV21 only.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                  int[] strides, int quality, OutputStream stream, byte[] storage) {
        if (format != ImageFormat.NV21) {
            return false;
        }
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int l = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                int c = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                int v = (yuv[c] & 0xff) - 128;
                int u = (yuv[c + 1] & 0xff) - 128;
                argb[y * width + x] = 0xff000000 | clamp(l + 1402 * v / 1000) << 16
                        | clamp(l - (344 * u + 714 * v) / 1000) << 8 | clamp(l + 1772 * u / 1000);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : c > 255 ? 255 : c;
    }
}
