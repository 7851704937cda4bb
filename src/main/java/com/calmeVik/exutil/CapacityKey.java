/*
 * Maps device type codes, held as numeric strings, to arrays of ability keys that name what each
 * device kind supports. getInstance lazily creates a single shared instance, and its private
 * constructor fills deviceMaps once by pairing each static type code with the matching ability
 * array. Callers look up a type code in deviceMaps to get its ability list, and a code with no
 * entry gives null from HashMap.get. The static codes are not final and are read only when the
 * instance is built, so changing them afterwards does not change the map's keys.
 */
package com.calmeVik.exutil;

import java.util.HashMap;

public class CapacityKey {

    /**
     * Codes are map keys compared with String.equals, so a lookup must use the exact text: "1"
     * finds this entry, "01" or " 1" does not.
     */
    public static String grid_alarm_type = "1";//感应器
    public static String infrared_type = "4";//人体感应器
    public static String magnetometer_type = "5";//门窗磁
    public static String gas_type = "6";//气敏
    public static String smoke_type = "7";//烟感
    public static String danger_button_type = "8";//紧急呼叫按钮
    public static String window_type = "9";//窗磁
    public static String horn_type = "10";//声光报警
    public static String camera_type = "12";//摄像头
    public static String lamp_type = "13";//灯泡
    public static String socket_type = "14";//智能插座
    public static String monitor_type = "18";//空气检测仪
    public static String teapot_type = "20";//电热水壶
    public static String air_conditioner_type = "24";//中央空调
    public static String tv_type = "25";//点播电视
    public static String water_purifier_type = "26";//净水器
    public static String Heater_type = "28";//热水器
    public static String alarmhorn_Id = "3";//声光报警器
    public static String yaokongqi_type = "41";//小U遥控器
    public static String sweep_type = "42";//扫地机器人
    public static String builddevice_type = "43";//AIO废弃箱
    public static String sub_builddevice_type = "45";//AIO区域箱体
    public static String gateway_type = "39";//网关
    public static String drinking_type = "44";//饮水机
    public static String petmachine_type = "46";//宠物投食机
    public static String warm_type = "47";//节能灯泡
    public static String three_lamp_type = "48";//灯带


    /**
     * Stays null until the first getInstance call, and is never reset after that.
     */
    private static CapacityKey capacityKey;

    /**
     * The first call builds the instance, which runs the constructor and fills deviceMaps; every
     * later call returns that same object with the map already filled.
     */
    public static CapacityKey getInstance() {
        if (capacityKey == null) {
            capacityKey = new CapacityKey();
        }
        return capacityKey;
    }

    /**
     * Instance field initializers run before the constructor body, so every ability array already
     * exists when the constructor puts it into deviceMaps. This list holds 11 keys.
     */
    public String[] grid_alarm_ability = {"operation_status", "alarm_switch", "auto_alarm_time", "device_list", "device_version", "device_update", "infrared_alarm", "device_info", "add_sub_device", "smoke_alarm", "storage"};
    public String[] infrared_ability = {"operation_status", "infrared_alarm"};
    public String[] magnetometer_ability = {"operation_status", "magnetometer_switch"};
    public String[] gas_ability = {"operation_status", "gas_alarm"};
    public String[] smoke_ability = {"operation_status", "smoke_alarm"};
    public String[] danger_button_ability = {"operation_status", "button_switch"};
    public String[] window_ability = {"operation_status", "infrared_alarm"};
    public String[] alarmhorn_ability = {"operation_status", "buzzer_alarm"};
    public String[] horn_ability = {"operation_status", "buzzer_alarm"};
    /**
     * Holds the most keys of the sensor-style arrays and extends the grid alarm list with
     * dev_mode, power_switch and lightbuld.
     */
    public String[] gateway_ability = {"operation_status", "dev_mode", "alarm_switch", "auto_alarm_time", "device_list","device_version", "device_update", "infrared_alarm", "device_info", "add_sub_device", "smoke_alarm","storage","power_switch","lightbuld"};

    public String[] builddevice_ability = {"operation_status", "door_switch", "error", "communication"};
    public String[] sub_builddevice_ability = {"operation_status","door_switch", "error"};

    public String[] drinking_ability = {"operation_status", "cooling_switch", "heating_switch", "flow", "button_switch"};


    public String[] teapot_ability = {"operation_status", "fire", "soak", "keep_warm", "count_down", "task_finish"};
    public String[] air_conditioner_ability = {"operation_status", "power_switch", "air_conditioner"};
    //点播电视
    public String[] tv_ability = {"operation_status", "power_switch", "wxmsg_music", "wxmsg_file", "audio_volume", "wifi_setup", "lan_discovery","wechat_to_device"};

    //净水器
    public String[] water_purifier_ability = {"operation_status", "Water_purification", "filter_condition" , "power_switch","flow", "wifi_setup", "lan_discovery"};
    //热水器
    public String[] Heater_ability = {"operation_status", "Water_heater", "Power_switch", "wifi_setup", "lan_discovery"};
    //摄像头
    public String[] camera_ability = {"operation_status", "ptz_control", "definition", "picture_inversion", "device_restart", "restore_factory", "device_info", "storage", "storage_set", "device_version","power_switch"};
    //灯
    public String[] lamp_ability = {"operation_status", "power_switch","lightbuld"};
    /**
     * Unlike most lists, warm_ability and three_lamp_ability have no operation_status key.
     */
    public String[] warm_ability = {"power_switch","lightbuld"};
    public String[] three_lamp_ability = {"power_switch","lightbuld"};
    //智能插座
    public String[] socket_ability = {"operation_status", "outlet", "lan_discovery"};
    //扫地机器人
    public String[] sweep_ability = {"operation_status", "roomba_switch", "ptz_control", "definition", "picture_inversion", "device_restart", "restore_factory", "device_info", "storage", "storage_set", "device_version","power_switch","roomba_switch","ptz_control"};
    //小U遥控器
    public String[] yaokongqi_ability = {"operation_status","button_switch","power_switch"};
    //空气检测仪
    public String[] monitor_ability = {"operation_status", "environmental_monitoring", "power_switch","temperature_drop_alarm","temperature_rise_alarm"};
    //宠物自动投食机
    public String[] petmachine_ability = {"automatic_feeding_task", "del_automatic_feeding_task", "automatic_feeding", "manual_feeding","full_alarm","empty_alarm" ,"operation_status", "get_video_record", "device_version", "device_info", "record", "feeding_count", "automatic_feeding_task_list", "feeding_list", "sound_recording", "add_sound_recording", "del_sound_recording", "storage", "storage_segmentation", "storage_set", "del_feeding_record"};


    /**
     * Each value is the same array object as the matching field, so editing an element through the
     * map also changes the field, and the reverse.
     */
    public HashMap<String, String[]> deviceMaps = new HashMap<>();

    /**
     * Private, so the only instance comes from getInstance, and the map is filled exactly once.
     */
    private CapacityKey() {
        // Example: deviceMaps.get("1") returns grid_alarm_ability, whose first key is
        // operation_status.
        deviceMaps.put(grid_alarm_type, grid_alarm_ability);//报警器\传感器
        deviceMaps.put(infrared_type, infrared_ability);
        deviceMaps.put(magnetometer_type, magnetometer_ability);
        deviceMaps.put(gas_type, gas_ability);
        deviceMaps.put(smoke_type, smoke_ability);
        deviceMaps.put(danger_button_type, danger_button_ability);
        deviceMaps.put(window_type, window_ability);
        deviceMaps.put(horn_type, horn_ability);


        // Entries below are keyed by appliance codes; for example, "24" maps to
        // air_conditioner_ability with three keys.
        deviceMaps.put(air_conditioner_type, air_conditioner_ability);//中央空调
        deviceMaps.put(tv_type, tv_ability);//点播电视
        deviceMaps.put(water_purifier_type, water_purifier_ability);//净水器
        deviceMaps.put(Heater_type, Heater_ability);//热水器
        deviceMaps.put(camera_type, camera_ability);//摄像头
        deviceMaps.put(lamp_type, lamp_ability);//灯泡
        deviceMaps.put(socket_type, socket_ability);//智能插座
        deviceMaps.put(monitor_type, monitor_ability);//空气检测仪
        // The gateway entry uses code "39" and takes gateway_ability.
        deviceMaps.put(gateway_type, gateway_ability);//网关
        deviceMaps.put(sweep_type, sweep_ability);//扫地机器人
        deviceMaps.put(yaokongqi_type, yaokongqi_ability);//小U遥控器
        deviceMaps.put(drinking_type, drinking_ability);//饮水机
        deviceMaps.put(builddevice_type,builddevice_ability);//废弃箱
        deviceMaps.put(sub_builddevice_type,sub_builddevice_ability);//废弃箱区域
        deviceMaps.put(petmachine_type, petmachine_ability);//自动喂食机
        deviceMaps.put(three_lamp_type,three_lamp_ability);//灯带
        deviceMaps.put(warm_type,warm_ability);//节能灯泡
        deviceMaps.put(teapot_type,teapot_ability);//电热水壶



    }

}
