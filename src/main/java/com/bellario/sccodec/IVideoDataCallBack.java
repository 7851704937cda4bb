package com.bellario.sccodec;

import java.nio.ByteBuffer;

/**
 * Receives each decoded frame on the decode thread: the frame as an array-backed I420 buffer at
 * position 0, its width and height, the encoded length and the frame time.
 */
public interface IVideoDataCallBack {

    void OnCallbackFunForDataServer(String sessionID, ByteBuffer data_buf, int nWidth, int nHeight, int nDataLen, int timeStamp);
}
