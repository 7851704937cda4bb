/*
 * Scans the camera preview for a feeder's QR code and hands the parsed id and password to
 * AddDeviceByHandActivity. The camera opens only when the preview surface exists and the activity
 * is resumed, and it is released in onPause; hasSurface tracks the surface half of that condition.
 * Frames are decoded one at a time: a one-shot preview callback delivers a single frame to
 * onPreviewFrame. When that frame holds no usable code, requestFrame is posted on the preview view
 * to re-arm the callback after a pause. For that reason closeCamera removes the pending runnable
 * as well as releasing the camera.
 */
package com.zxing.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.activity.AddDeviceByHandActivity;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.LogUtil;

/**
 * 扫码添加设备: the camera preview is scanned for the feeder's QR code, whose text is
 * "{id=<device id>;password=<password>}" (the key=value form of the Wi-Fi QR code that
 * ConnectionWifiThirdFragment draws). The id and password go into AddDeviceByHandActivity's add
 * flow; "manual input" opens that screen empty.
 */
public class AddDeviceByCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "AddDeviceByCaptureActivity";
    /**
     * Pause between two decode attempts, so the preview frames do not keep the main thread busy.
     */
    private static final long DECODE_INTERVAL = 100;

    SurfaceView scanPreview;
    RelativeLayout scanContainer;
    RelativeLayout scanCropView;
    ImageView scanLine;
    CheckBox checkBoxLamp;
    TextView textManualInput;

    /**
     * Non-null only between a successful openCamera and closeCamera. Every camera call checks it
     * first, and openCamera returns early when it is already set, so onResume and surfaceCreated
     * never open it twice.
     */
    private Camera camera;
    /**
     * On a first start onResume runs before the surface exists, so surfaceCreated opens the camera
     * instead. setPreviewDisplay needs a live surface.
     */
    private boolean hasSurface;
    /**
     * The preview size read when the camera opens. decode reads each NV21 frame with it, so it
     * must match the size the frames arrive at.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Reused for every frame; decode resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    /**
     * Re-arms a single preview callback. The null check covers a run that comes after the camera
     * has been released.
     */
    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                camera.setOneShotPreviewCallback(AddDeviceByCaptureActivity.this);
            }
        }
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, AddDeviceByCaptureActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_by_capture;
    }

    @Override
    protected void initData() {
        // The camera opens from surfaceCreated, so this registration must happen before the
        // surface is created.
        scanPreview.getHolder().addCallback(this);

        checkBoxLamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Does nothing while the camera is closed; openCamera reapplies the checked state
                // once it opens.
                setTorch(isChecked);
            }
        });

        // Moves the scan line from the top of its parent down to 90% of the parent's height over 2
        // s, restarting from the top each time.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_manual_input:
                // The manual screen opens empty. finish keeps Back from returning to the scanner.
                AddDeviceByHandActivity.launch(this);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the surface usually still exists, so the camera reopens here.
        if (hasSurface) {
            openCamera(scanPreview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // Releasing here frees the camera each time the screen leaves the foreground.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; releasing the camera is left to onPause.
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            // Opens the first back-facing camera. It returns null on a device without one.
            camera = Camera.open();
            if (camera == null) {
                // No back camera: only manual input is left.
                return;
            }
            camera.setPreviewDisplay(holder);
            // This rotates only the on-screen preview. The frame bytes still arrive in the
            // sensor's orientation, which is why decode uses the unrotated preview size.
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Armed before startPreview so that the first frame is delivered.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
            // Reapplies a torch that was switched on before the camera was released on pause.
            if (checkBoxLamp.isChecked()) {
                setTorch(true);
            }
        } catch (Exception e) {
            // Camera denied or busy.
            LogUtil.e(TAG, "openCamera failed: " + e.getMessage());
            // Releases a half-opened camera and nulls the field, so the next onResume tries again.
            closeCamera();
        }
    }

    private void closeCamera() {
        scanPreview.removeCallbacks(requestFrame);
        if (camera != null) {
            // Clears any callback still armed, including the one-shot one.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // A camera without a flash refuses the torch mode.
            LogUtil.e(TAG, "setTorch failed: " + e.getMessage());
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Example: a frame holding "{id=PF20481;password=123456}" yields that text; a frame
        // without a readable code yields null and falls into the retry below.
        String text = data == null ? null : decode(data, previewWidth, previewHeight);
        if (text == null) {
            scanPreview.postDelayed(requestFrame, DECODE_INTERVAL);
            return;
        }
        LogUtil.e(TAG, "qrCode==" + text);
        String deviceId = null;
        String devicePwd = null;
        // Braces are stripped and the text is split at ";". Each pair is then split at its first
        // "=", so "id=PF20481" gives the id PF20481. A pair without "=" is skipped, and a repeated
        // key keeps its last value.
        for (String pair : text.replace("{", "").replace("}", "").split(";")) {
            int index = pair.indexOf('=');
            if (index < 0) {
                continue;
            }
            String key = pair.substring(0, index).trim();
            if (key.equals("id")) {
                deviceId = pair.substring(index + 1).trim();
            } else if (key.equals("password")) {
                // The password is not trimmed, and it stays null when the code has no password
                // pair.
                devicePwd = pair.substring(index + 1);
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            // Not a feeder's code: say so and keep scanning.
            showToast(getString(R.string.device_id_cannot_null));
            // Waiting 2000 ms rather than 100 ms keeps the same foreign code from showing the
            // toast again on every retry.
            scanPreview.postDelayed(requestFrame, 2000);
            return;
        }
        // The camera is released before the next screen starts.
        closeCamera();
        AddDeviceByHandActivity.launch(this, deviceId, devicePwd);
        finish();
    }

    /**
     * @return the text of a QR code in the NV21 frame, or null when none is found
     */
    private String decode(byte[] data, int width, int height) {
        // Uses only the NV21 Y plane (the first width × height bytes), reading the whole frame
        // without cropping or mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after both success and failure, so no state from one attempt carries into the
            // next frame.
            reader.reset();
        }
    }
}
