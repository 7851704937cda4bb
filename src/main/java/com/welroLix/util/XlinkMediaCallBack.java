package com.welroLix.util;

/**
 * Receives the media frames (video, audio, recordings, file bytes) of the sessions that CDK has open.
 */
public interface XlinkMediaCallBack {
    void xcloudMediaCallBack(int session, int mediaContext, int mediaType, int ms, byte[] data, int size);
}
