package com.bellario.sccodec;

/**
 * One encoded video frame waiting to be decoded: its data, the frame time, the data length and
 * the jump flag (1 decode at once, 2 may be dropped under a backlog).
 */
public class VideoDataBuf {
    private byte[] buf;
    private int time;
    private int size;
    private int jumpFlag;

    public VideoDataBuf(byte[] buf, int time, int size, int jumpFlag) {
        this.buf = buf;
        this.time = time;
        this.size = size;
        this.jumpFlag = jumpFlag;
    }

    public byte[] getBuf() {
        return buf;
    }

    public int getTime() {
        return time;
    }

    public int getSize() {
        return size;
    }

    public int getJumpFlag() {
        return jumpFlag;
    }
}
