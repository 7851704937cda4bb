/*
 * Holds the total storage, used storage, status and segmentation values. Its static post sends an
 * instance on the default EventBus, so subscribers for this type receive it.
 */
package com.velrovel.xpet.bean;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class StorageBus implements Serializable {
    /**
     * The storage sizes are longs, so values above the int range are kept without overflow.
     */
    private long total_storage;
    private long used_storage;
    private int storage_status;
    private int storage_segmentation;

    public static void post(StorageBus storageBus) {
        EventBus.getDefault().post(storageBus);
    }

    public long getTotal_storage() {
        return total_storage;
    }

    public void setTotal_storage(long total_storage) {
        this.total_storage = total_storage;
    }

    public long getUsed_storage() {
        return used_storage;
    }

    public void setUsed_storage(long used_storage) {
        this.used_storage = used_storage;
    }

    public int getStorage_status() {
        return storage_status;
    }

    public void setStorage_status(int storage_status) {
        this.storage_status = storage_status;
    }

    public int getStorage_segmentation() {
        return storage_segmentation;
    }

    public void setStorage_segmentation(int storage_segmentation) {
        this.storage_segmentation = storage_segmentation;
    }
}
