/*
 * Builds JSON command strings for one kind of networked device and hands them to XLinkHelper,
 * which carries them to the device. Callers reach the methods through the getInstance() singleton,
 * apart from the two static file-session openers. Most senders take a DeviceBean or a device id
 * and splice it into a shared envelope. The envelope has msg_id, a msg_type of get, set or notify,
 * the outer device_id and device_type, and a one-element devices array whose services object names
 * the command. The message then goes to postXLinkMessage with the same id. Sound uploads and
 * TF-file downloads use session ids: open a session, use its id, then close it with the matching
 * close method.
 */
package com.velrovel.xpet.utils;

import android.content.Context;
import android.util.Log;

import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.bean.TimingTaskBean;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;
import com.calmeVik.exutil.CapacityKey;

/**
 * xlink工具类 发送消息都是在这个工具里
 */

public class XLinkHelperUtil {

    /**
     * Log tag used by the LogUtil calls; sendVideoDuration writes the same text as a literal
     * instead.
     */
    private static final String TAG = "XLinkHelperUtil";
    /**
     * Lazily created sole instance; it is only assigned inside getInstance under the class lock.
     */
    private static XLinkHelperUtil  mXLinkHelpUtil = null;


    /**
     * Read once from CapacityKey.petmachine_type when the class loads. It is spliced into the JSON
     * without quotes, so its text appears as a bare JSON value, for example "device_type":value.
     */
    private static final String DEVICE_TYPE = CapacityKey.petmachine_type;

    /**
     * Private, so getInstance is the only way to obtain an instance; the class holds no instance
     * fields, so the object only serves as an access point.
     */
    private XLinkHelperUtil() {}

    /**
     * Locks on the class on every call, not just the first, so two threads cannot both see null
     * and create two instances.
     */
    public static XLinkHelperUtil getInstance() {
        synchronized (XLinkHelperUtil.class) {
            if (mXLinkHelpUtil == null) {
                mXLinkHelpUtil = new XLinkHelperUtil();
            }
        }
        // Read outside the lock; once the first call has assigned the field, it is never reset, so
        // later calls return the same object.
        return mXLinkHelpUtil;
    }

    public void subscribe(String deviceId,String deviceKey){
        // The device key is hashed with MD5Util.string2MD5 before it is passed on, while the
        // device id goes through unchanged.
        XLinkHelper.getIntance().subscribeXLink(deviceId, MD5Util.string2MD5(deviceKey));
    }

    /**
     * 发送局域网线上广播
     * @param context
     */
    public void sendWifiSyncTime(Context context){
        // The local IP address from WifiUtil is the address argument of broadcastXLink, so this
        // message goes to the local network rather than to a single device id.
        String ip = WifiUtil.getLocalIpAddress(context);

        // One clock read feeds both msg_id and timestamp, so the two always carry the same second;
        // integer division drops the milliseconds, so 1,234,567 ms becomes 1234.
        long nowTime = System.currentTimeMillis();
        // Defaults to "off" and switches to "on" only when TimeUtil reports daylight saving time
        // in effect.
        String isDst = "off";
        if(TimeUtil.getIsDaylightTime()){
            isDst = "on";
        }
        // Unlike the device commands, this discovery message has no device_id or devices array.
        // msg_id is a bare number and timestamp is the same number in quotes.
        String json ="{\n" +
                "    \"msg_id\":"+nowTime/1000+",\n" +
                "    \"msg_type\":\"lan_discovery\",\n" +
                "    \"timestamp\":\""+nowTime/1000+"\",\n" +
                "    \"timezone\":\""+TimeUtil.getTimeZone()+"\",\n" +
                "    \"dst\":\""+isDst+"\"\n" +
                "}";
        // Logs the full JSON before sending, so a failure inside broadcastXLink still leaves the
        // payload in the log.
        LogUtil.e(TAG,"发送局域网搜索设备广播---json---"+json);
        // There is no try/catch here, so any exception thrown by broadcastXLink propagates to the
        // caller, unlike in most senders below.
        XLinkHelper.getIntance().broadcastXLink(ip,json);
    }

    /**
     * Sends storage_set "clear". Like sendOpenVideo and sendCloseVideo, it takes a raw id and has
     * no null check and no try/catch.
     */
    public void sendDeleteSDCard(String id){
        // The id appears twice, as the outer device_id and inside the single devices entry. A null
        // id is concatenated as the text "null" in both places.
        String json = "{\n"+
                "\"msg_id\":123456,\n"+
                "\"msg_type\":\"set\",\n"+
                "\"device_id\":\""+id+"\",\n"+
                "\"device_type\":"+DEVICE_TYPE+",\n"+
                "\"devices\":[\n"+
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n"+
                "  \"services\":{\n"+
                "     \"storage_set\":\"clear\"\n"+
                "  }\n"+
                " }\n"+
                "]\n"+
                "}";
        // The same id both addresses the message and appears inside it, so the two cannot
        // disagree.
        XLinkHelper.getIntance().postXLinkMessage(id, json);
    }



    /**
     * Same envelope as sendDeleteSDCard; only the storage_set value differs, here "startrec".
     */
    public void sendOpenVideo(String id){
        String json = "{\n"+
                "\"msg_id\":123456,\n"+
                "\"msg_type\":\"set\",\n"+
                "\"device_id\":\""+id+"\",\n"+
                "\"device_type\":"+DEVICE_TYPE+",\n"+
                "\"devices\":[\n"+
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n"+
                "  \"services\":{\n"+
                "     \"storage_set\":\"startrec\"\n"+
                "  }\n"+
                " }\n"+
                "]\n"+
                "}";
        XLinkHelper.getIntance().postXLinkMessage(id, json);
    }

    /**
     * Counterpart of sendOpenVideo, with storage_set "stoprec".
     */
    public void sendCloseVideo(String id){
        String json = "{\n"+
                "\"msg_id\":123456,\n"+
                "\"msg_type\":\"set\",\n"+
                "\"device_id\":\""+id+"\",\n"+
                "\"device_type\":"+DEVICE_TYPE+",\n"+
                "\"devices\":[\n"+
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n"+
                "  \"services\":{\n"+
                "     \"storage_set\":\"stoprec\"\n"+
                "  }\n"+
                " }\n"+
                "]\n"+
                "}";
        XLinkHelper.getIntance().postXLinkMessage(id, json);
    }

    /**
     * length is inserted without quotes as storage_segmentation, so it must be numeric text. For
     * example, "60" yields "storage_segmentation":60, while an empty string would leave no value
     * after the colon.
     */
    public void sendVideoDuration(String id,String length){
        String json = "{\n"+
                "\"msg_id\":123456,\n"+
                "\"msg_type\":\"set\",\n"+
                "\"device_id\":\""+id+"\",\n"+
                "\"device_type\":"+DEVICE_TYPE+",\n"+
                "\"devices\":[\n"+
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n"+
                "  \"services\":{\n"+
                "     \"storage_segmentation\":"+length+"\n"+
                "  }\n"+
                " }\n"+
                "]\n"+
                "}";
        Log.i("XLinkHelperUtil", "sendVideoDuration: "+json);
        XLinkHelper.getIntance().postXLinkMessage(id, json);
    }


    /**
     * 获取设备信息
     * @param deviceBean
     */
    public void sendGetDeviceInfo(DeviceBean deviceBean){
        // A null bean returns before anything is built or sent; the caller gets no signal that
        // nothing went out.
        if(deviceBean == null){
            return;
        }
        String id = deviceBean.getDeviceId();

        // Any exception from building or posting is caught and only printed, so this method never
        // throws past this point.
        try {
            String send = "{\n"+
                    "\"msg_id\":123456,\n"+
                    "\"msg_type\":\"get\",\n"+
                    "\"device_id\":\""+id+"\",\n"+
                    "\"device_type\":"+DEVICE_TYPE+",\n"+
                    "\"devices\":[\n"+
                    " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n"+
                    "  \"services\":{\n"+
                    "        \"get_attribute\":\"\"\n"+
                    "   }\n"+
                    " }\n"+
                    "]\n"+
                    "}\n";
            LogUtil.e(TAG,"get_attribute==" + send);
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            // The failure is printed and swallowed; there is no return value or callback to report
            // it.
            e.printStackTrace();
        }

    }

    /**
     * A "get" request whose service storage carries an empty string. Any answer arrives through
     * whatever XLinkHelper delivers, not through this method.
     */
    public void getSdCardInfo(String id) {
        try {
            String send = "{\n"+
                    "\"msg_id\":123456,\n"+
                    "\"msg_type\":\"get\",\n"+
                    "\"device_id\":\""+id+"\",\n"+
                    "\"device_type\":"+DEVICE_TYPE+",\n"+
                    "\"devices\":[\n"+
                    " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n"+
                    "  \"services\":{\n"+
                    "        \"storage\":\"\"\n"+
                    "   }\n"+
                    " }\n"+
                    "]\n"+
                    "}\n";
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * recordId is spliced unquoted after del_feeding_record, so it must be numeric text; for
     * example "7" yields "del_feeding_record":7.
     */
    public void deleteFeedRecord(String id, String recordId) {
        // The closing brace of services sits on the same string piece as recordId, so the value is
        // followed directly by spaces and "}".
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\"" + id + "\",\n" +
                "\"device_type\":" + DEVICE_TYPE + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + id + "\",\"device_type\":" + DEVICE_TYPE + ",\n" +
                "  \"services\":{\n" +
                "        \"del_feeding_record\":" + recordId + "   }\n" +
                " }\n" +
                "]\n" +
                "}\n";
        // Logged before the try block, so the payload is recorded even when posting throws.
        LogUtil.e(TAG, "send==" + send);

        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新设备信息
     * @param deviceBean
     */
    public void sendUpdateDevice(DeviceBean deviceBean){
        // A null bean returns silently without sending.
        if(deviceBean == null){
            return;
        }
        String id = deviceBean.getDeviceId();
        try {
            // Sends device_update with an empty string value under msg_type "set".
            String send = "{\n" +
                    "\"msg_id\":123321,\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\":\""+id+"\",\n" +
                    "\"device_type\":"+DEVICE_TYPE+",\n" +
                    "\"devices\":[\n" +
                    "  {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n" +
                    "\"services\":{\n" +
                    "        \"device_update\":\"\"\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}";
            LogUtil.e(TAG,"send = " + send);
            // Reads the id again from the bean instead of using the local id; both come from the
            // same getter call on the same bean.
            XLinkHelper.getIntance().postXLinkMessage(deviceBean.getDeviceId(), send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备时间同步
     * @param deviceBean
     */
    public void sendTimeSycn(DeviceBean deviceBean){
        // A null bean returns silently; otherwise the device gets the phone's current time, time
        // zone and DST flag.
        if(deviceBean == null){
            return;
        }
        String id = deviceBean.getDeviceId();
        try {
            // Same on/off rule as in sendWifiSyncTime, decided by TimeUtil.getIsDaylightTime().
            String isDst = "off";
            if(TimeUtil.getIsDaylightTime()){
                isDst = "on";
            }
            // The timestamp is seconds since the epoch, taken at build time and written as a
            // quoted string. Time zone and dst are nested in a device_time object inside services.
            String send ="{\n" +
                    "\"msg_id\":545535,\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\": \""+id+"\",\n" +
                    "\"device_type\": "+DEVICE_TYPE+",\n" +
                    "\"devices\": [\n" +
                    "        {\n" +
                    "            \"device_id\": \""+id+"\",\n" +
                    "            \"device_type\": "+DEVICE_TYPE+",\n" +
                    "            \"services\": {\n" +
                    "            \"device_time\":{  \n" +
                    "              \"timestamp\":\""+System.currentTimeMillis()/1000+"\",\n" +
                    "              \"timezone\":\""+TimeUtil.getTimeZone()+"\",\n" +
                    "              \"dst\":\""+isDst+"\"\n" +
                    "                 }\n" +
                    "             }\n" +
                    "         }\n" +
                    "       ]\n" +
                    "}";
            // Logs the built payload, including the timestamp, before posting.
            LogUtil.e(TAG,"device_time==" + send);
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改设备访问密码
     * @param context
     * @param deviceId
     * @param oldPwd
     * @param newPwd
     */

    public void sendModifyPwd(Context context,String deviceId,String oldPwd,String newPwd){

        // Read directly from the same CapacityKey.petmachine_type source that DEVICE_TYPE was
        // initialised from.
        String type = CapacityKey.petmachine_type;
        // Both passwords are hashed with MD5Util.string2MD5 first, so only the hashes are placed
        // in the JSON.
        String md5OldPwd = MD5Util.string2MD5(oldPwd);
        String md5NewPwd = MD5Util.string2MD5(newPwd);

        try {
            // access_password carries the new hash and old_access_password carries the old one;
            // both are quoted strings.
            String send = "{\n" +
                    "\"msg_id\":123321,\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\":\""+deviceId+"\",\n" +
                    "\"device_type\":"+type+",\n" +
                    "\"devices\":[\n" +
                    "  {\"device_id\":\""+deviceId+"\",\"device_type\":"+type+",\n" +
                    "\"services\":{\n" +
                    "        \"access_password\":\""+md5NewPwd+"\",\n" +
                    "        \"old_access_password\":\""+md5OldPwd+"\"\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}";
            // Only the device id is logged here, not the payload with the password hashes.
            LogUtil.e(TAG,"send modify password, device_id = " + deviceId);
            // Unlike the other senders, this one goes through postXLinkMessageModifyPwd, which
            // receives only the JSON; the target is named solely by the device_id fields inside
            // it.
            XLinkHelper.getIntance().postXLinkMessageModifyPwd(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 手动喂食
     * @param deviceBean
     * @param foodNum
     */
    public void sendManualFeed(DeviceBean deviceBean,int foodNum){
        // A null bean returns before any message is built.
        if(deviceBean == null)
            return;
        String type = CapacityKey.petmachine_type;
        String id = deviceBean.getDeviceId();
        // manual_feeding nests number, taken from foodNum, and weight, which is the fixed value 10
        // whatever foodNum is.
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\""+id+"\",\n" +
                "\"device_type\":"+type+",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\""+id+"\",\"device_type\":"+type+",\n" +
                "       \"services\":{\n" +
                "          \"manual_feeding\":{\"number\":"+foodNum+",\"weight\":10\n" +
                "       }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtil.e(TAG,"send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加自动喂食
     * @param deviceBean
     * @param hour
     * @param minute
     * @param foodNum
     * @param timingId
     */
    public void sendAddAutoFeed(DeviceBean deviceBean,int hour,int minute,int foodNum,int timingId,String soundName,int playTime){
        // A null bean returns silently. The remaining parameters are written straight into the
        // task, with no range checks on hour, minute or foodNum.
        if(deviceBean == null)
            return;
        String id = deviceBean.getDeviceId();
        // enable is always 1 when a task is added. soundName is quoted as fileurl, while timingId,
        // hour, minute, foodNum and playTime are written as bare numbers.
        String send = "{\n" +
                "\"msg_id\":12345567,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\""+id+"\",\n" +
                "\"device_type\":"+DEVICE_TYPE+",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n" +
                "  \"services\":{\n" +
                "     \"automatic_feeding_task\": {\n" +
                "           \"timing_id\":"+timingId+",\n" +
                "           \"enable\":1,\n" +
                "           \"hour\":"+hour+",\n" +
                "           \"minute\":"+minute+",\n" +
                "           \"number\":"+foodNum+",\n" +
                "           \"weight\":10,\n" +
                "           \"play_time\":"+playTime+",\n" +
                "           \"fileurl\":\""+soundName+"\"\n" +
                "  }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtil.e(TAG,"send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启或关闭定时任务
     * @param deviceBean
     * @param model
     * @param state
     */
    public void sendOpenOrCloseAutoFeed(DeviceBean deviceBean, TimingTaskBean model, boolean state){
        // Either a null bean or a null model returns without sending.
        if(deviceBean==null){
            return;
        }
        // model supplies every task field, so it must not be null; the check avoids a
        // NullPointerException on the getters below.
        if(model==null){
            return ;
        }
        String id = deviceBean.getDeviceId();
        try {
            // Rebuilds the automatic_feeding_task from model's getters with enable set from state:
            // true gives 1 and false gives 0. weight stays the fixed 10.
            String send = "{\n" +
                    "\"msg_id\":12345567,\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\":\"" + id + "\",\n" +
                    "\"device_type\":" + DEVICE_TYPE + ",\n" +
                    "\"devices\":[\n" +
                    " {\"device_id\":\"" + id + "\",\"device_type\":" + DEVICE_TYPE + ",\n" +
                    "  \"services\":{\n" +
                    "     \"automatic_feeding_task\": {\n" +
                    "           \"timing_id\":" + model.getTiming_id() + ",\n" +
                    "           \"enable\":" + (state == true ? 1 : 0) + ",\n" +
                    "           \"hour\":" + model.getHour() + ",\n" +
                    "           \"minute\":" + model.getMinute() + ",\n" +
                    "           \"number\":" + model.getNumber() + ",\n" +
                    "           \"weight\":10,\n" +
                    "           \"fileurl\":\"" + model.getFileurl() + "\"\n" +
                    "  }\n" +
                    "  }\n" +
                    " }\n" +
                    "]\n" +
                    "}";
            LogUtil.e(TAG,"send==" + send);
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除定时任务
     * @param deviceBean
     * @param timingId
     */
    public void sendDeleteAutoFeed(DeviceBean deviceBean, int timingId){
        // Only the timing id is needed to delete a task; a null bean returns without sending.
        if(deviceBean==null){
            return;
        }
        String id = deviceBean.getDeviceId();
        // del_automatic_feeding_task wraps timing_id as a bare number, so timingId 3 yields
        // "timing_id":3.
        String send = "{\n" +
                "\"msg_id\":123443,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\""+id+"\",\n" +
                "\"device_type\":"+DEVICE_TYPE+",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n" +
                "  \"services\":{\n" +
                "   \"del_automatic_feeding_task\":{\n" +
                "        \"timing_id\":"+timingId+"\n" +
                "   }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtil.e(TAG,"send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取今日自动喂食次数
     * @param deviceBean
     */
    public void sendGetTodayFeed(DeviceBean deviceBean) {
        if(deviceBean == null)
            return;
        String id = deviceBean.getDeviceId();
        // A "get" with an empty feeding_count object; the request carries no parameters.
        String send = "{\n" +
                "\"msg_id\":123443,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\""+id+"\",\n" +
                "\"device_type\":"+DEVICE_TYPE+",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n" +
                "  \"services\":{\n" +
                "   \"feeding_count\":{\n" +
                " \n"+
                "   }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtil.e(TAG,"send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the device's automatic_feeding_task_list with an empty object and the same envelope
     * as sendGetTodayFeed. A null bean returns without sending.
     */
    public void sendGetAutomaticFeedRecord(DeviceBean deviceBean){
        if(deviceBean==null)
            return;
        String id = deviceBean.getDeviceId();
        // msg_id 123443 is shared with sendGetTodayFeed and sendDeleteAutoFeed, so msg_id alone
        // does not tell these requests apart.
        String send = "{\n" +
                "\"msg_id\":123443,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\""+id+"\",\n" +
                "\"device_type\":"+DEVICE_TYPE+",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n" +
                "  \"services\":{\n" +
                "   \"automatic_feeding_task_list\":{\n" +
                " \n"+
                "   }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtil.e(TAG,"send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分页获取喂食记录
     * @param deviceBean
     * @param firstData 上次请求的当页第一条数据
     * @param nextPage 上一页或者下一页
     * @param pageNum 每一页数量
     */
    public void sendGetAllFeedRecord(DeviceBean deviceBean, int firstData, String nextPage, int pageNum){
        if(deviceBean == null)
            return;
        String id = deviceBean.getDeviceId();
        // Page request: current_mark is firstData, direction is the quoted nextPage text and
        // number is pageNum. For example, firstData 40, "next" and 10 yield
        // "current_mark":40,"direction":"next","number":10.
        String send = "{\n" +
                "\"msg_id\":12345567,\n" +
                "\"msg_type\":\"notify\",\n" +
                "\"device_id\":\""+id+"\",\n" +
                "\"device_type\":"+DEVICE_TYPE+",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n" +
                "  \"services\":{\n" +
                "     \"feeding_record\": {\n" +
                "           \"current_mark\":"+firstData+",\n" +
                "           \"direction\":\""+nextPage+"\",\n" +
                "           \"number\":"+pageNum+"\n" +
                "  }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtil.e(TAG,"send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取设备所有录音列表
     * @param deviceBean
     */
    public void sendGetSoundRecord(DeviceBean deviceBean){
        if(deviceBean==null)
            return;
        String id = deviceBean.getDeviceId();
        // Asks for the sound_recording list with an empty object under msg_type "notify".
        // sendPlaySound uses the same service name, but with a play field.
        String send = "{\n" +
                "\"msg_id\":12345567,\n" +
                "\"msg_type\":\"notify\",\n" +
                "\"device_id\":\""+id+"\",\n" +
                "\"device_type\":"+DEVICE_TYPE+",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n" +
                "  \"services\":{\n" +
                "   \"sound_recording\":{\n" +
                " \n"+
                "  }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtil.e(TAG,"send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加文件并且用于下载
     * @param deviceBean
     */
    public void sendAddSound(DeviceBean deviceBean,String name){
        if(deviceBean == null){
            return;
        }
        String id = deviceBean.getDeviceId();
        // The file name is quoted as sr_name inside add_sound_recording.
        String send = "{\n" +
                "\"msg_id\":12345567,\n" +
                "\"msg_type\":\"notify\",\n" +
                "\"device_id\":\""+id+"\",\n" +
                "\"device_type\":"+DEVICE_TYPE+",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n" +
                "  \"services\":{\n" +
                "     \"add_sound_recording\": {\n" +
                "           \"sr_name\":\""+name+"\"\n" +
                "  }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtil.e(TAG,"send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除主板上的录音文件
     * @param deviceBean
     * @param name
     */
    public void sendDeleteSound(DeviceBean deviceBean,String name){
        if(deviceBean == null){
            return;
        }
        String id = deviceBean.getDeviceId();
        // Unlike add and play, del_sound_recording takes the name directly as a string rather than
        // a nested object.
        String send = "{\n" +
                "\"msg_id\":12345567,\n" +
                "\"msg_type\":\"notify\",\n" +
                "\"device_id\":\""+id+"\",\n" +
                "\"device_type\":"+DEVICE_TYPE+",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n" +
                "  \"services\":{\n" +
                "   \"del_sound_recording\":\""+name+"\"\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtil.e(TAG,"send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送录音文件名后 播放录音
     * @param deviceBean
     * @param name
     */
    public void sendPlaySound(DeviceBean deviceBean,String name){
        if(deviceBean == null){
            return;
        }
        String id = deviceBean.getDeviceId();
        // Sends sound_recording with a play field naming the file, so the name must match one the
        // device holds, such as one from sendAddSound.
        String send = "{\n" +
                "\"msg_id\":12345567,\n" +
                "\"msg_type\":\"notify\",\n" +
                "\"device_id\":\""+id+"\",\n" +
                "\"device_type\":"+DEVICE_TYPE+",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n" +
                "  \"services\":{\n" +
                "     \"sound_recording\": {\n" +
                "           \"play\":\""+name+"\"\n" +
                "  }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtil.e(TAG,"send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设备翻转
     * @param context
     * @param deviceBean
     */
    public void sendFlipMessage(Context context, DeviceBean deviceBean){
        if(deviceBean == null)
            return;
        String id = deviceBean.getDeviceId();
        try {
            // picture_inversion is sent with an empty string and no direction value, so each call
            // issues the same command.
            String send = "{\n" +
                    "\"msg_id\":123321,\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\":\""+id+"\",\n" +
                    "\"device_type\":"+DEVICE_TYPE+",\n" +
                    "\"devices\":[\n" +
                    "  {\"device_id\":\""+id+"\",\"device_type\":"+DEVICE_TYPE+",\n" +
                    "\"services\":{\n" +
                    "        \"picture_inversion\":\"\"\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}";
            LogUtil.e(TAG,"send = " + send);
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This opens a write session on _XCLOUDRES_FILE_6 and returns its id. Feed that id to
     * uploadSoundFile, then to closeFile, which uses the same file constant.
     */
    public static int openFile(String id,String fileName){
        // Static, so callers open the session via the class while closeFile and uploadSoundFile
        // are reached through getInstance().
        return XLinkHelper.getIntance().openMediaSessionByFile(id, fileName, Constant._XCLOUDRES_FILE_6, Constant._XLOUDRES_OPT_WRITE);
    }

    /**
     * sessionID must be the value openFile returned; the file constant passed here matches the one
     * used when opening.
     */
    public void closeFile(int sessionID) {
        XLinkHelper.getIntance().closedMediaSessionByFile(sessionID, Constant._XCLOUDRES_FILE_6);
    }

    public void uploadSoundFile(int  sessionId, byte[] bytes, int size) {
        // Sends one chunk of the open session; the two zero arguments are passed unchanged on
        // every chunk.
        XLinkHelper.getIntance().sendMediaDataXLink(sessionId, Constant._XCLOUDRES_FILE_6, 0, 0, bytes, size);
    }

    /**
     * 发送录像回放消息
     * @param deviceBean
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param page 第几页
     */
    public void sendGetPlayback(DeviceBean deviceBean, String startTime, String endTime, int page) {
        if(deviceBean==null){
            return;
        }
        String id = deviceBean.getDeviceId();
        // Single-line JSON with msg_id as the quoted "123456" and the literal 46 as device_type.
        // page_size is fixed at 20, so page n asks for the n-th block of 20 records between the
        // two quoted datetimes.
        String send = "{\"msg_id\":\"123456\",\"msg_type\":\"get\",\"device_id\":\""+deviceBean.getDeviceId()+"\",\"device_type\":46,\"devices\":[{\"device_id\":\""+deviceBean.getDeviceId()+"\",\"device_type\":46,\"services\":{\"get_video_record\":{\"start_datetime\":\""+startTime+"\",\"end_datetime\":\""+endTime+"\",\"page_size\":20,\"page\":"+page+"} }}]}";
        LogUtil.e(TAG,"send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(id, send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送删除录像
     * @param deviceId
     * @param tf_delete
     */
    public void sendTFRecodDeleteFile(String deviceId, String tf_delete) {
        try {
            // Uses the literal 12 as device_type and the quoted "1234567" as msg_id. tf_delete is
            // passed through as a quoted string.
            String info = "{\n" +
                    "    \"msg_id\":\"1234567\",\n" +
                    "    \"msg_type\":\"set\",\n" +
                    "    \"device_id\":\""+deviceId+"\",\n" +
                    "    \"device_type\":12,\n" +
                    "    \"devices\":[\n" +
                    "        {\n" +
                    "            \"device_id\":\""+deviceId+"\",\n" +
                    "            \"device_type\":12,\n" +
                    "            \"services\":{\n" +
                    "                \"tf_delete\":\""+tf_delete+"\"\n" +
                    "            }\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}";
            XLinkHelper.getIntance().postXLinkMessage(deviceId,info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * opentF文件以下载方式打开
     * @param id
     * @param fileName
     * @return
     */
    public static int openTfDownloadFile(String id, String fileName) {
        // Opens a read session on a TF file using 50 and the read option; the returned session id
        // must later go to closeTfDownloadFile.
        return XLinkHelper.getIntance().openMediaSessionByDownloadTfFile(id, fileName, 50,Constant._XLOUDRES_OPT_READ);
    }

    /**
     * 关闭打开的TF文件
     * @param sessionID
     */
    public void closeTfDownloadFile(int sessionID) {
        // Passes the same 50 that openTfDownloadFile used, so the session is closed under the
        // value it was opened with.
        XLinkHelper.getIntance().closeMediaSessionByDownloadTfFile(sessionID, 50);
    }


    /**
     * Tells the device which TF file and byte position to read for an existing session, so
     * sessionId and tf_file should match a session opened with openTfDownloadFile.
     */
    public void sendTFRecodSeekbarValue(  String deviceId,int position,  int sessionId,String tf_file) {
        //发送进度条
        try {
            // tf_readpos and sessionid are bare numbers and tf_filename is quoted. For example,
            // position 1024 and session 5 yield "tf_readpos":1024 and "sessionid":5.
            String info = "{\n" +
                    "    \"msg_id\":\"1234567\",\n" +
                    "    \"msg_type\":\"set\",\n" +
                    "    \"device_id\":\""+deviceId+"\",\n" +
                    "    \"device_type\":12,\n" +
                    "    \"devices\":[\n" +
                    "        {\n" +
                    "            \"device_id\":\""+deviceId+"\",\n" +
                    "            \"device_type\":12,\n" +
                    "            \"services\":{\n" +
                    "                \"tf_filename\":\""+tf_file+"\",\n" +
                    "                \"tf_readpos\":"+position+",\n" +
                    "                \"sessionid\":" +sessionId+"\n"+
                    "            }\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}";
            XLinkHelper.getIntance().postXLinkMessage(deviceId,info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
