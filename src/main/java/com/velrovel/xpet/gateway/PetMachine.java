/*
 * Turns one gateway message into app events. dealAction parses the JSON with
 * ParseJsonUtil.parseJson and, for a message whose top-level device_type is "46", walks the
 * service map of each device. Recognised service keys become events on the default EventBus,
 * posted either directly as PetMachineBus, IPBus or VersionBus objects or through helper classes
 * such as HistoryBus and TodayFeedBus. The uid and type code attached to events come from the
 * message's top-level fields. Most keys act only on a non-null value, but storage_segmentation,
 * storage_set and del_feeding_record post an empty event even for null.
 */
package com.velrovel.xpet.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrovel.xpet.bean.DelRecordBean;
import com.velrovel.xpet.bean.FeedRecordBean;
import com.velrovel.xpet.bean.SoundRecordBean;
import com.velrovel.xpet.bean.StorageBus;
import com.velrovel.xpet.bean.TFVideoRecordBean;
import com.velrovel.xpet.bean.TimingTaskBean;
import com.velrovel.xpet.bean.TodayFeedBean;
import com.velrovel.xpet.bean.VideoCloseBean;
import com.velrovel.xpet.bean.VideoDurationBean;
import com.velrovel.xpet.event.AddSoundBus;
import com.velrovel.xpet.event.AllFeedListBus;
import com.velrovel.xpet.event.AutomaticFeedListBus;
import com.velrovel.xpet.event.DeleteSoundBus;
import com.velrovel.xpet.event.HistoryBus;
import com.velrovel.xpet.event.IPBus;
import com.velrovel.xpet.event.PetMachineBus;
import com.velrovel.xpet.event.PlaySoundBus;
import com.velrovel.xpet.event.SoundRecordListBus;
import com.velrovel.xpet.event.TodayFeedBus;
import com.velrovel.xpet.event.VersionBus;
import com.velrovel.xpet.utils.JsonUtil;
import com.velrovel.xpet.utils.LogUtil;
import com.calmeVik.exutil.CommonBean;
import com.calmeVik.gateway.BaseGateWay;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps no state besides the log tag, so each dealAction call depends only on its argument.
 */
public class PetMachine implements BaseGateWay {


    private static final String TAG = "PetMachine";

    @Override
    public void dealAction(String jsonFormat) {
        // The raw message is logged before parsing, so even messages that parse to null or throw
        // still appear in the log.
        LogUtil.e("abc","JsonString------"+jsonFormat);
        CommonBean commonBean = ParseJsonUtil.parseJson(jsonFormat);
        // parseJson gives null when the message has no devices, and then nothing is posted.
        if(commonBean!=null){
            LogUtil.e("XYZ","size------"+commonBean.devices.size());

            for(int kk=0;kk<commonBean.devices.size();kk++){
                // uid and typeCode are read from the message, not from devices.get(kk), so every
                // device in one message is posted with the same gateway uid and type code.
                String uid = commonBean.device_id;
                String typeCode = commonBean.device_type;
                // Only type code "46" is handled; a message with any other type code produces no
                // event.
                if(typeCode.equals("46")){
                    // Keys from manual_feeding to record form one else-if chain, and the later
                    // keys are separate ifs; each entry has a single key, so at most one branch
                    // acts on it.
                    for(Map.Entry<String, String> entry:commonBean.devices.get(kk).services.map.entrySet()){
                        if(entry.getKey().equals("manual_feeding")){
                            // A registered service key absent from the message arrives as null, so
                            // this check skips services the message did not carry.
                            if(entry.getValue()!=null){
                                LogUtil.e(TAG,"手动喂食成功回调------"+entry.getValue());
                                try {
                                    // For a value {"number":3}, data is "3" and number is 3. A
                                    // missing "number" or a non-integer such as 3.5 throws, and
                                    // the catch prints it and posts nothing for this entry.
                                    String data = JSONObject.parseObject(entry.getValue()).get("number").toString();
                                    int number = Integer.parseInt(data);
                                    PetMachineBus petMachineBus = new PetMachineBus();
                                    petMachineBus.setGateway_uid(uid);
                                    petMachineBus.setType_code(typeCode);
                                    // The type string is the only field separating the kinds of
                                    // PetMachineBus events posted in this loop.
                                    petMachineBus.setType("manual_feeding");
                                    petMachineBus.setNumber(number);
                                    EventBus.getDefault().post(petMachineBus);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else if(entry.getKey().equals("automatic_feeding")){
                            if(entry.getValue()!=null){
                                LogUtil.e(TAG,"自动喂食成功回调------"+entry.getValue());
                                try {
                                    // Parsed the same way as manual_feeding; only the type string
                                    // differs.
                                    String data = JSONObject.parseObject(entry.getValue()).get("number").toString();
                                    int number = Integer.parseInt(data);
                                    PetMachineBus petMachineBus = new PetMachineBus();
                                    petMachineBus.setGateway_uid(uid);
                                    petMachineBus.setNumber(number);
                                    petMachineBus.setType_code(typeCode);
                                    petMachineBus.setType("automatic_feeding");
                                    EventBus.getDefault().post(petMachineBus);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else if(entry.getKey().equals("del_automatic_feeding_task")){
                            if(entry.getValue()!=null){
                                LogUtil.e(TAG,"删除自动喂食------"+entry.getValue());
                                try {
                                    // Only timing_id is read: {"timing_id":5} posts a deletion
                                    // event with timing id 5, and any other fields in the value
                                    // are ignored.
                                    String data = JSONObject.parseObject(entry.getValue()).get("timing_id").toString();
                                    int timing_id = Integer.parseInt(data);
                                    PetMachineBus petMachineBus = new PetMachineBus();
                                    petMachineBus.setGateway_uid(uid);
                                    petMachineBus.setType_code(typeCode);
                                    petMachineBus.setType("del_automatic_feeding_task");
                                    petMachineBus.setTimiing_id(timing_id);
                                    EventBus.getDefault().post(petMachineBus);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else if(entry.getKey().equals("automatic_feeding_task")){
                            if(entry.getValue()!=null){
                                LogUtil.e(TAG,"设置自动喂食任务------"+entry.getValue());
                                try {
                                    JSONObject jsonObject = JSONObject.parseObject(entry.getValue());
                                    // Both timing_id and enable must be present and integral.
                                    // {"timing_id":2,"enable":0} gives timing id 2 and enable 0;
                                    // if either is missing, no event is posted.
                                    int timing_id = Integer.parseInt(jsonObject.get("timing_id").toString());
                                    int enable = Integer.parseInt(jsonObject.get("enable").toString());
                                    PetMachineBus petMachineBus = new PetMachineBus();
                                    petMachineBus.setGateway_uid(uid);
                                    petMachineBus.setType_code(typeCode);
                                    petMachineBus.setType("automatic_feeding_task");
                                    petMachineBus.setTimiing_id(timing_id);
                                    petMachineBus.setEnable(enable);
                                    EventBus.getDefault().post(petMachineBus);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else if(entry.getKey().equals("full_alarm")){
                            if(entry.getValue()!=null){
                                LogUtil.e(TAG,"食物盘已满------"+entry.getValue());
                                try {
                                    // The alarm value's content is never read; any non-null value
                                    // posts the event.
                                    PetMachineBus petMachineBus = new PetMachineBus();
                                    petMachineBus.setGateway_uid(uid);
                                    petMachineBus.setType_code(typeCode);
                                    petMachineBus.setType("full_alarm");
                                    EventBus.getDefault().post(petMachineBus);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else if(entry.getKey().equals("empty_alarm")){
                            if(entry.getValue()!=null){
                                LogUtil.e(TAG,"无食物报警------"+entry.getValue());
                                try {
                                    // As with full_alarm, a non-null value alone triggers the
                                    // event.
                                    PetMachineBus petMachineBus = new PetMachineBus();
                                    petMachineBus.setGateway_uid(uid);
                                    petMachineBus.setType_code(typeCode);
                                    petMachineBus.setType("empty_alarm");
                                    EventBus.getDefault().post(petMachineBus);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else if(entry.getKey().equals("get_video_record")){
                            if(entry.getValue()!=null){
                                LogUtil.e(TAG,"摄像头上报列表------"+entry.getValue());
                                // Unlike the feeding branches, this parse is not wrapped in try. A
                                // malformed list throws out of dealAction, and the remaining
                                // entries and devices of the message are not handled.
                                List<TFVideoRecordBean> list = JSON.parseArray(entry.getValue(),TFVideoRecordBean.class);
                                HistoryBus.postEvent(uid,list);
                            }
                        }else if(entry.getKey().equals("record")){
                            if(entry.getValue()!=null){
                                LogUtil.e(TAG,"APP开启无视频设备录音/试听录音------"+entry.getValue());
                                try {
                                    JSONObject jsData=JSONObject.parseObject(entry.getValue());
                                    PetMachineBus petMachineBus = new PetMachineBus();
                                    petMachineBus.setGateway_uid(uid);
                                    petMachineBus.setType_code(typeCode);
                                    // The type depends on which key the value holds. on_off gives
                                    // record_switch and play gives record_play; both give
                                    // record_play because it is set last, and neither posts an
                                    // event with no type set.
                                    if(jsData.containsKey("on_off")){
                                        petMachineBus.setType("record_switch");
                                    }
                                    if(jsData.containsKey("play")){
                                        petMachineBus.setType("record_play");
                                    }
                                    EventBus.getDefault().post(petMachineBus);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        if(entry.getKey().equals("storage")){
                            if(entry.getValue()!=null){
                                LogUtil.e("abc","存储状态-----"+entry.getValue());
                                // The storage value is bound straight onto a StorageBus object,
                                // which is posted through StorageBus's own static post.
                                StorageBus.post(JSON.parseObject(entry.getValue(),StorageBus.class));
                            }
                        }
                        if(entry.getKey().equals("storage_segmentation")){
                            // These three keys post an empty event whether or not the value is
                            // null; their payload is not read.
                            VideoDurationBean.post(new VideoDurationBean());
                        }
                        if(entry.getKey().equals("storage_set")){
                            VideoCloseBean.post(new VideoCloseBean());
                        }
                        if(entry.getKey().equals("del_feeding_record")){
                            DelRecordBean.post(new DelRecordBean());
                        }
                        if(entry.getKey().equals("device_info")){
                            if(entry.getValue()!=null){
                                LogUtil.e("abc","设备IP-----"+entry.getValue());
                                JSONObject jsonObject = (JSONObject) JSONObject.parse(entry.getValue());
                                // The value is parsed, re-serialized and then bound to IPBus, so
                                // the fields of the device_info object that match IPBus properties
                                // are filled in.
                                IPBus ipBus = JSON.parseObject(jsonObject.toString(),IPBus.class);
                                // The gateway uid comes from the top-level message, not from the
                                // device_info payload.
                                ipBus.setGateway_uid(uid);
                                if(ipBus!=null){
                                    EventBus.getDefault().post(ipBus);
                                }
                            }
                        }
                        if(entry.getKey().equals("device_version")){
                            if(entry.getValue()!=null){
                                LogUtil.e("abc","设备版本号----"+entry.getValue());
                                JSONObject jsonObject = (JSONObject) JSONObject.parse(entry.getValue());
                                VersionBus versionBus = JSON.parseObject(jsonObject.toString(),VersionBus.class);
                                // As with device_info, the version event is tagged with the
                                // message's top-level device_id.
                                versionBus.setGateway_uid(uid);
                                if(versionBus!=null){
                                    EventBus.getDefault().post(versionBus);
                                }
                            }
                        }
                        if(entry.getKey().equals("feeding_count")){
                            if(entry.getValue()!=null){
                                LogUtil.e("abc","今日喂食情况----"+entry.getValue());
                                JSONObject jsonObject = (JSONObject) JSONObject.parse(entry.getValue());
                                TodayFeedBean todayFeedBean = JSON.parseObject(jsonObject.toString(),TodayFeedBean.class);
                                // Today's counts go out through TodayFeedBus rather than a direct
                                // EventBus post.
                                TodayFeedBus.postEvent(todayFeedBean);
                            }
                        }
                        if(entry.getKey().equals("automatic_feeding_task_list")){
                            if(entry.getValue()!=null){
                                LogUtil.e("abc","自动喂食列表----"+entry.getValue());
                                // JsonUtil turns the value text into a TimingTaskBean list, which
                                // AutomaticFeedListBus then posts.
                                List<TimingTaskBean> list = new JsonUtil<TimingTaskBean>().jsonToJavaBeanList(entry.getValue(), TimingTaskBean.class);
                                AutomaticFeedListBus.postEvent(list);
                            }
                        }
                        if(entry.getKey().equals("feeding_list")){
                            if(entry.getValue()!=null){
                                LogUtil.e("abc","全部喂食列表----"+entry.getValue());
                                // Same conversion as the task list, with FeedRecordBean items
                                // posted through AllFeedListBus.
                                List<FeedRecordBean> list = new JsonUtil<FeedRecordBean>().jsonToJavaBeanList(entry.getValue(), FeedRecordBean.class);
                                LogUtil.e("abc","全部喂食列表list----"+list.size());
                                AllFeedListBus.postEvent(list);
                            }
                        }
                        if(entry.getKey().equals("sound_recording")){
                            if(entry.getValue()!=null){
                                // A playback reply is an object with "play"; a list is an array,
                                // even when a recording name in it contains "play".
                                if(entry.getValue().startsWith("{") && entry.getValue().contains("play")){
                                    LogUtil.e("abc","试听录音----"+entry.getValue());
                                    JSONObject jsonObject = (JSONObject) JSONObject.parse(entry.getValue());
                                    SoundRecordBean soundRecordBean = JSON.parseObject(jsonObject.toString(),SoundRecordBean.class);
                                    // Only the recording name is forwarded to PlaySoundBus; the
                                    // other fields of the reply are dropped.
                                    PlaySoundBus.postEvent(soundRecordBean.getSr_name());
                                }else {
                                    LogUtil.e("abc","录音列表----"+entry.getValue());
                                    List<SoundRecordBean> list = new JsonUtil<SoundRecordBean>().jsonToJavaBeanList(entry.getValue(), SoundRecordBean.class);
                                    SoundRecordListBus.postEvent(list);
                                }
                            }
                        }
                        if(entry.getKey().equals("add_sound_recording")){
                            if(entry.getValue()!=null){
                                LogUtil.e("abc","添加录音----"+entry.getValue());
                                JSONObject jsonObject = (JSONObject) JSONObject.parse(entry.getValue());
                                SoundRecordBean soundRecordBean = JSON.parseObject(jsonObject.toString(),SoundRecordBean.class);
                                // As with playback, only the added recording's sr_name is posted.
                                AddSoundBus.postEvent(soundRecordBean.getSr_name());
                            }
                        }
                        if(entry.getKey().equals("del_sound_recording")){
                            if(entry.getValue()!=null){
                                LogUtil.e("abc","删除录音----"+entry.getValue());
                                // The deletion value is posted as its raw text without being
                                // parsed.
                                DeleteSoundBus.postEvent(entry.getValue());
                            }
                        }
                    }
                }
            }

        }

    }


}
