/*
 * Holds shared integer codes: session and login message ids, frame types, session options, login
 * status values, the audio media type, and the two codec selectors. Every field is public static
 * and not final, so any caller can change it.
 */
package com.welroLix.util;

public class Constant {
    /**
     * USER
     */
    public static int XCLOUDMSG_ALLDEVICE = 110;//获取设备返回
    /**
     * The message ids in this group run from 110 to 127.
     */
    public static int XCLOUDMSG_LOGINFAIL = 111;//登录失败返回
    public static int XCLOUDMSG_LOGINSUCCESS = 112;//登录成功返回
    /**
     * DEVICE
     */
    public static int XCLOUDMSG_MANOFFLINE = 113;//设备掉线返回
    public static int XCLOUDMSG_MANONLINE = 114;//设备上线返回
    public static int XCLOUDMSG_SESSIONFAIL = 115;//会话连接失败
    public static int XCLOUDMSG_SESSIONSUCCESS = 116;//会话连接成功
    public static int XCLOUDMSG_OPENSESSION = 117;//会话打开返回
    public static int XCLOUDMSG_CLOSESESSION = 118;//会话关闭返回
    public static int XCLOUDMSG_TRANSALT = 119;//状态通知
    public static int XCLOUDMSG_ALARM = 120;//报警通知
    public static int XCLOUDMSG_CONTROL = 121;//控制报文

    public static int XCLOUDMSG_SESSION_WRITE_START = 122;//开始写
    public static int XCLOUDMSG_SESSION_WRITE_STOP = 123;//停止写
    public static int XCLOUDMSG_SESSION_READ_START = 124;//开始读
    public static int XCLOUDMSG_SESSION_READ_STOP = 125;//停止读

    public static int XCLOUDMSG_SUBSCRIBEFAIL = 126;//订阅失败
    public static int XCLOUDMSG_SUBSCRIBESUCCESS = 127;//订阅成功
	/**
	 * Unlike the group above, this id is written in hex, and it falls outside the 110–127 range.
	 */
	public static int XCLOUDMSG_MODIFY_DEVICE_PASSWORD = 0x0085;

    /**
     * FRAME
     */
    public static int XCLOUDEFRM_FRAMEI = 1;
    /**
     * XCLOUDEFRM_YLOST is the frame type AudioRecordPlay sends with each audio packet.
     */
    public static int XCLOUDEFRM_FRAMEP = 2;
    public static int XCLOUDEFRM_IMP = 0;
    public static int XCLOUDEFRM_YLOST = 3;
    public static int HIDEOVIDEO = 20;
    public static int MIDDLEVIDEO = 21;

    /**
     * HkLinkHelper.startRecord opens its audio session with the write option.
     */
    public static int _XLOUDRES_OPT_READ = 0;    /*  会话支持读 */
    public static int _XLOUDRES_OPT_WRITE = 0x1;/* 会话支持写*/
    public static int _XCLOUDRES_FILE_6 = 0x37;/* 文件传输6 */
    public static int _XCLOUDRES_FILE_VIDEO = 0x3a;  /* 录像文件 */
    public static int _XCLOUDRES_FILE_VODVIDEO = 0x3b;  /* 录像文件，VOD播放，UTC */

    /*登录状态*/
    public static int LOGINSTATUS_CONERR = 0;//连接错误
    /**
     * Login status 0 shares its value with _XLOUDRES_OPT_READ and alaw; values are distinct only
     * within their own group.
     */
    public static int LOGINSTATUS_UNKNOWERR = 0x01;//未知错误
    public static int LOGINSTATUS_DBERR = 0x02;//数据库错误
    public static int LOGINSTATUS_PSSWDERR = 0x03;//密码错误

    /*音频参数*/
    public static int AUDIO = 12;
    /**
     * Codec type passed to the G711XEncode and G711XDecode calls.
     */
    public static int alaw = 0;
    public static int ulaw = 1;

}
