/*
 * Loads the welrolix native library and nine companion native libraries (among them FFmpeg's
 * avutil, swscale, avcodec and avformat) once, when the class is first initialized. It then
 * exposes native entry points for login, cloud hosts, broadcast, messaging, device sessions, video
 * and audio coding, and MP4 recording, all returning plain ints. Native code calls back into an
 * instance through xcloudMsgCallBack and xcloudMediaCallBack. Those two methods forward to
 * whatever listeners setOrderBack and setCallback stored, so the listeners should be set on the
 * same instance the native side calls.
 */
package Studio.Braretro.XLinkService;

import com.welroLix.util.XlinkCallBack;
import com.welroLix.util.XlinkMediaCallBack;

/**
 * Java side of the native welrolix bindings. Every native method here is resolved through JNI by
 * class, package and method name, so renaming, moving or re-signing any of them breaks the link at
 * call time.
 */
public class CDK{
	
	 static {
		 // The libraries load in this order inside one static initializer. If any of them cannot
		 // be loaded, class initialization fails with an UnsatisfiedLinkError, and no method of
		 // this class can be used afterwards.
		 System.loadLibrary("welrolix");
		 System.loadLibrary("avutil-52");
		 System.loadLibrary("swscale-2");
		 System.loadLibrary("avcodec-55");
		 System.loadLibrary("avformat-55");
		 System.loadLibrary("xffcode");
		 System.loadLibrary("xns");
		 System.loadLibrary("xjniaecm");
		 System.loadLibrary("xmp4");
		 System.loadLibrary("xjniaac");		 		 		 
	 }
	 
	 public native int HelloXMan(String str);
	 
	 public native int InitWelroLix(int flag);
	 public native int UNInitWelroLix(); 

	 public native int LogIn(String user_name, String pass_word); 
	 public native int LogOut();
	 public native int AddXCloudHost(String domain_name,int port, int timeout_ms);
	 public native int XBroadcastOpen(int broad_net,int port); 
	 public native int XBroadcast(String dest_ip, String param, int timeout_ms);
	 public native int XBroadcastClose();
	 
	 public native int PostXMessage(String dev_id,int msg_id,String msg_content);
	 public native int PostXMessageEX(String remoteId,int ttl,String data);
	 public native int Subscribe(String dev_id, String topic, int timeout_ms);
//     Session_
	 public native int CreateVideoDecoder(int ff_id,int width, int height);
	 public native int DestoryVideoDecoder(int session);
	 public native int GetDevNameByID(int session,byte[] buffer);
	 
	 public native int GetVideoWidth(int decoder);
	 public native int GetVideoHeight(int decoder);
	 
	 public native int Yuv2Rgb(byte[] pin, byte[] pout, int width, int height);
	 
	 
	 public native int VideoDecode(int decoder, byte[] inbuf, int inlen, byte[] outbuf);
	 
	 public native int OpenSession(String dev_name,int port, int timeout_ms);
	 public native int CloseSession(int session, int timeout_ms);
	 public native int SendMediaData(int session, int media_context, int media_type, int milliseconds, byte[] data, int size);
	 
	 
//     G711X_Function
	 public native int G711XEncode(byte[] inbuf, int inlen, byte[] outbuf, int type);
	 public native int G711XDecode(byte[] inbuf, int inlen, byte[] outbuf, int type);
	 
//     AecX8_Function
	 public native int NoiseNsInit(int sample_rate, int policy);
	 public native int NoiseNsDestroy();
	 public native int NoiseSuppressionx8(byte[] inbuf, int sample_rate, byte[] outbuf);
	//     AacX8_Function
	 public native int AACEncoderInit(int sample_rate, int bit_rate, int channels,int bit_width);
	 public native int AACEncoderDestroy();

	 
//     X_mp4
	public native int OpenXCloudFile(String file_name,String session_id,int open_flag,int timeout_ms);
	public native int CloseXCloudFile(int file_hand,int timeout_ms);
	
	public native int  XMP4Open(String fileName,int flag);
	public native int  XMP4RECSetVideoParam(int fps,int im_width,int im_height);
	public native int  XMP4RECWriteData(int type,byte[] nal_data,int data_size);
	public native int  XMP4RECClose();
	public native int XMSGEncode(byte[] inbuf,int inlen,byte[] outbuf);
	// call back
    private XlinkMediaCallBack callback;
    private XlinkCallBack orderBack;

    /**
     * Null data or a zero length gives an empty string. Otherwise the whole array is decoded with
     * the platform default charset, and length is only passed through unchanged. Unlike the media
     * path there is no null check on the listener, so setOrderBack must run before the native side
     * can deliver a message.
     */
    public void xcloudMsgCallBack(int msgcode, int arg1, int arg2, byte[] data,int length){
    	String msgStr  = "";
    	if(data != null && length != 0){
    		msgStr = new String(data);
    	}
    	orderBack.xCloudMsgCallBack(msgcode, arg1, arg2, msgStr, length);
    }
    
	/**
	 * Any exception thrown by the listener is caught and printed, so it does not propagate back
	 * into the native caller. With no listener set, media frames are simply dropped.
	 */
	public void xcloudMediaCallBack(int sessionID,int mediaContext, int mediaType, int milliseconds, byte[] data, int size) {
		try {
			if (callback != null)
				callback.xcloudMediaCallBack(sessionID,mediaContext, mediaType, milliseconds, data, size);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	public void setCallback(XlinkMediaCallBack callback) {
		this.callback = callback;
	}
	
	public void setOrderBack(XlinkCallBack callBack){
		this.orderBack = callBack;
	}
	 
}
