package com.velrovel.xpet.utils;

import android.app.Activity;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.customview.xToastAddDeviceDialog;

/**
 * Builds the add-device result dialogs. The caller shows them and sets their text and image.
 */
public class AddDeviceDialogUtils {

    /**
     * @param deviceId the device that was added
     */
    public static xToastAddDeviceDialog showAddDeviceSuccessDialog(Activity activity, String deviceId) {
        LogUtil.i("AddDeviceDialogUtils", "add device success: " + deviceId);
        return createDialog(activity);
    }

    public static xToastAddDeviceDialog showAddDeviceFailDialog(Activity activity) {
        return createDialog(activity);
    }

    /**
     * Not cancelable by back or outside touch; the close icon dismisses it.
     */
    private static xToastAddDeviceDialog createDialog(Activity activity) {
        final xToastAddDeviceDialog dialog = new xToastAddDeviceDialog(activity, R.style.dialog_with_alpha);
        dialog.setCancelable(false);
        dialog.setNegativeClickListener(new xToastAddDeviceDialog.onNegativeClickListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
