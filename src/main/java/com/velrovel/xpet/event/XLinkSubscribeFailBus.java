/*
 * Holds the details of a failed subscription: an error code, a product status flag and a product
 * uid, set through setters and read through getters. Unlike the open-session event, it has no
 * posting helper of its own.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

public class XLinkSubscribeFailBus extends BaseEvent {

    private int error_code;
    private boolean product_status;
    /**
     * Stays null until setProduct_uid is called.
     */
    private String product_uid;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public boolean isProduct_status() {
        return product_status;
    }

    public void setProduct_status(boolean product_status) {
        this.product_status = product_status;
    }

    public String getProduct_uid() {
        return product_uid;
    }

    public void setProduct_uid(String product_uid) {
        this.product_uid = product_uid;
    }

}
