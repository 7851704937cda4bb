package com.welroLix.bean;

/**
 * One media frame waiting in XLinkHelper's play queue: its data, the frame type, the data length
 * and the frame time in milliseconds.
 */
public class MediaFrameBean {
    private byte[] pBuf;
    private int type;
    private int nBuflen;
    private int time;

    public byte[] getpBuf() {
        return pBuf;
    }

    public void setpBuf(byte[] pBuf) {
        this.pBuf = pBuf;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getnBuflen() {
        return nBuflen;
    }

    public void setnBuflen(int nBuflen) {
        this.nBuflen = nBuflen;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
