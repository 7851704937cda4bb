/*
 * Holds the details of a successful subscription: the product's capability, id, status flag,
 * numeric type, uid and reset times. Every field is set and read through a plain setter and getter
 * pair, and nothing here posts the event.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

public class XLinkSubscribeSuccessBus extends BaseEvent {

    private String product_capability;
    private String product_id;
    private boolean product_status;
    private int product_type;
    private String product_uid;
    /**
     * Kept as a String, not a number, so any parsing is up to the code that reads it.
     */
    private String reset_times;

    public String getProduct_capability() {
        return product_capability;
    }

    public void setProduct_capability(String product_capability) {
        this.product_capability = product_capability;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * The boolean getter is named with get, not is as in the fail event, so code reading it has to
     * use this name.
     */
    public boolean getProduct_status() {
        return product_status;
    }

    public void setProduct_status(boolean product_status) {
        this.product_status = product_status;
    }

    public int getProduct_type() {
        return product_type;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public String getProduct_uid() {
        return product_uid;
    }

    public void setProduct_uid(String product_uid) {
        this.product_uid = product_uid;
    }

    public String getReset_times() {
        return reset_times;
    }

    public void setReset_times(String reset_times) {
        this.reset_times = reset_times;
    }


}
