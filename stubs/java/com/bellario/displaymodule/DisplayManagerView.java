/*
 * Stand-in for the vendor's video renderer view: one window that keeps the last I420 frame it is given
 * (from any thread) and draws its luma plane in grey, scaled to the view.
 */
package com.bellario.displaymodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DisplayManagerView extends View {
    private final Display display = new Display();
    private volatile Bitmap frame;

    public DisplayManagerView(Context context) {
        super(context);
    }

    public DisplayManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only one window is shown, so the number of windows, their layout and exclusivity change nothing. */
    public void setDisplayNum(int num) {
    }

    public void setLayout(int layout) {
    }

    public void setExclusive(boolean exclusive) {
    }

    public Display currentDisplay() {
        return display;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap b = frame;
        if (b != null) {
            canvas.drawBitmap(b, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    public class Display {
        public void displayVideo(byte[] i420, int width, int height, int flag) {
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                int y = i420[i] & 0xff;
                pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
            }
            frame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            postInvalidate();
        }
    }
}
