/*
 * Wraps one sound record name as a Parcelable. It is written as a single string and read back by
 * the Parcel constructor through CREATOR.
 */
package com.velrovel.xpet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SoundRecordBean  implements Parcelable {
    private String sr_name;

    public String getSr_name() {
        return sr_name;
    }

    public void setSr_name(String sr_name) {
        this.sr_name = sr_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null name survives the round trip as null, since Parcel.writeString and readString
        // both handle null.
        dest.writeString(this.sr_name);
    }

    /**
     * The no-argument constructor leaves the name null.
     */
    public SoundRecordBean() {
    }

    protected SoundRecordBean(Parcel in) {
        this.sr_name = in.readString();
    }

    public static final Creator<SoundRecordBean> CREATOR = new Creator<SoundRecordBean>() {
        @Override
        public SoundRecordBean createFromParcel(Parcel source) {
            return new SoundRecordBean(source);
        }

        @Override
        public SoundRecordBean[] newArray(int size) {
            return new SoundRecordBean[size];
        }
    };
}
