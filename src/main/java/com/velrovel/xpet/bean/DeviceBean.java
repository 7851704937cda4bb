/*
 * Holds one device's id, password, name, product id, online status and checked flag, and can be
 * passed between Android components as a Parcelable. Online status and checked are stored as ints,
 * with boolean getters that treat 1 as true and any other value as false. writeToParcel and the
 * Parcel constructor handle the four strings and the online status int in the same order.
 */
package com.velrovel.xpet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceBean implements Parcelable {
    private String deviceId;
    private String devicePwd;
    private String deviceName;
    private String productId;
    private int onlineStatus;
    private int isChecked;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isOnlineStatus() {
        // Only exactly 1 counts as online; for example, 0, 2 or -1 all give false.
        return onlineStatus == 1;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getIsCheck() {
        return isChecked;
    }

    /**
     * 1 means checked, and 0 or any other value means not checked; getIsCheck returns the raw int.
     */
    public boolean isChecked() {
        return isChecked == 1;
    }

    public void setIsCheck(int isCheck) {
        this.isChecked = isCheck;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // DeviceBean(Parcel) must read in this exact order, four strings then the online status
        // int, or the values land in the wrong fields.
        dest.writeString(this.deviceId);
        dest.writeString(this.devicePwd);
        dest.writeString(this.deviceName);
        dest.writeString(this.productId);
        dest.writeInt(this.onlineStatus);
    }

    public DeviceBean() {
    }

    protected DeviceBean(Parcel in) {
        this.deviceId = in.readString();
        this.devicePwd = in.readString();
        this.deviceName = in.readString();
        this.productId = in.readString();
        this.onlineStatus = in.readInt();
    }

    public static final Parcelable.Creator<DeviceBean> CREATOR = new Parcelable.Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel source) {
            return new DeviceBean(source);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            return new DeviceBean[size];
        }
    };
}
