/*
 * Opens the QR scanner from the home screen under Robolectric, brings up its preview surface so
 * the activity opens the camera, and feeds NV21 preview frames through the camera shadow's preview
 * callback. One test checks that the lamp switches torch mode and that a feeder's code adds the
 * device, releases the camera and returns to MainActivity showing the device online. The other
 * checks that a blank frame and a Wi-Fi code leave the scanner previewing with no device saved.
 */
package com.zxing.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.activity.MainActivity;
import com.velrovel.xpet.db.DeviceDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceByCaptureActivityTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    /** Home "add device"; the preview surface comes up and the screen opens the camera. */
    private Camera openScanner() {
        host = Host.launch(6000);
        host.top().findViewById(R.id.text_add_device).performClick();
        host.run(100);
        assertTrue(host.top() instanceof AddDeviceByCaptureActivity);
        SurfaceView preview = host.top().findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not report the surface by itself. Calling surfaceCreated on every
        // registered callback is what makes the screen open the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is read from the activity's private field camera, the object whose shadow
        // receives the frames below.
        return ReflectionHelpers.getField(host.top(), "camera");
    }

    /** An NV21 preview frame: white, with the QR code of `text` in its luma plane (none if null). */
    private static byte[] frame(Camera camera, String text) throws WriterException {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The luma plane is width × height bytes, followed by half that many interleaved chroma
        // bytes. For a 640x480 preview that is 307,200 + 153,600 = 460,800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luma 255 and neutral chroma 128 make a plain white frame.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Dark modules of the 240x240 code are drawn black with their corner at
                        // (100,100), so the preview must be at least 340 pixels wide and tall.
                        nv21[(y + 100) * size.width + x + 100] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void feederQrCodeAddsItAndLampTurnsTorchOnAndOff() throws WriterException {
        Camera camera = openScanner();
        CheckBox lamp = host.top().findViewById(R.id.cb_lamp);
        lamp.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        lamp.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // Scanning saves the device, and the current device's id must then equal FeederApp.ONLINE.
        shadowOf(camera).invokePreviewCallback(frame(camera, "{id=PF20481;password=123456}"));
        host.run(2000);
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(FeederApp.ONLINE, DeviceDao.getInstance().getCurDevice(host.top()).getDeviceId());
        TextView status = host.top().findViewById(R.id.text_device_status);
        assertEquals(host.top().getString(R.string.public_device_online), status.getText().toString());
    }

    @Test
    public void frameWithoutFeederCodeKeepsScanning() throws WriterException {
        Camera camera = openScanner();
        AddDeviceByCaptureActivity scan = (AddDeviceByCaptureActivity) host.top();
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        host.run(200);
        // A frame with no code shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The Wi-Fi code the app shows to the feeder is not a feeder's code.
        shadowOf(camera).invokePreviewCallback(frame(camera, "{ssid=home;password=12345678}"));
        host.run(200);
        // A code without an id gets the device_id_cannot_null toast, while the scanner stays on
        // top, keeps previewing and saves no device.
        assertEquals(scan.getString(R.string.device_id_cannot_null), ShadowToast.getTextOfLatestToast());
        assertSame(scan, host.top());
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(DeviceDao.getInstance().getDeviceList(scan).isEmpty());
    }
}
