/*
 * Carries one int id between components as a Parcelable. writeToParcel writes the id, and the
 * Parcel constructor, reached through CREATOR, reads it back. Used only with this single field, so
 * reads and writes are always in step.
 */
package com.velrovel.xpet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteFeedRecordBean implements Parcelable {
   private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
    }

    /**
     * The no-argument constructor leaves id at 0.
     */
    public DeleteFeedRecordBean() {
    }

    protected DeleteFeedRecordBean(Parcel in) {
        this.id = in.readInt();
    }

    public static final Parcelable.Creator<DeleteFeedRecordBean> CREATOR = new Parcelable.Creator<DeleteFeedRecordBean>() {
        @Override
        public DeleteFeedRecordBean createFromParcel(Parcel source) {
            return new DeleteFeedRecordBean(source);
        }

        @Override
        public DeleteFeedRecordBean[] newArray(int size) {
            return new DeleteFeedRecordBean[size];
        }
    };
}
