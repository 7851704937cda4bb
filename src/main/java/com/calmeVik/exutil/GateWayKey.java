/*
 * Holds numeric device type codes as Integer constants, several matching CapacityKey string codes,
 * such as CAMERA 12 and camera_type "12".
 */
package com.calmeVik.exutil;

public class GateWayKey {
    public static final Integer ALARM = 1;//感应器
    public static final Integer CAMERA = 12;//摄像头
    public static final Integer TEAPOT = 20;//电热水壶
    public static final Integer LAMP = 39;//灯泡
    public static final Integer BUILDINGDEVICE = 43;//废弃箱
    public static final Integer SWEEP = 42;//扫地机器人
    public static final Integer DRINKING = 44;//饮水机
    public static final Integer PETMACHINE = 46;//宠物自动投食机
}
