/*
 * Converts a gateway JSON message into a CommonBean. parseJson copies the top-level msg_id,
 * msg_type, openid, device_id and device_type through parseData. It then builds one DevicesBean
 * per element of the "devices" array, and each bean's services map holds the raw string values of
 * the keys CapacityKey lists for that device's type. A message without a "devices" array, or with
 * an empty one, yields null instead of a bean.
 */
package com.velrovel.xpet.gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calmeVik.exutil.CapacityKey;
import com.calmeVik.exutil.CommonBean;

public class ParseJsonUtil {
    public static CommonBean parseJson(String json){
        CommonBean commonBean = new CommonBean();
        // Input whose top level is a JSON array parses to a JSONArray and fails this cast with
        // ClassCastException.
        JSONObject jsonObject = (JSONObject) JSONObject.parse(json);
        commonBean.msg_id = ParseJsonUtil.parseData(jsonObject,"msg_id");
        commonBean.msg_type = ParseJsonUtil.parseData(jsonObject,"msg_type");
        commonBean.openid = ParseJsonUtil.parseData(jsonObject,"openid");
        commonBean.device_id = ParseJsonUtil.parseData(jsonObject,"device_id");
        commonBean.device_type = ParseJsonUtil.parseData(jsonObject,"device_type");
        JSONArray jsonArray = jsonObject.getJSONArray("devices");
        int jsonArraySize = jsonArray == null ? 0 : jsonArray.size();
        // Returning null here discards the top-level fields just read, so a caller sees nothing of
        // a message that has no devices.
        if(jsonArray == null || jsonArraySize == 0){
            return null;
        }

        //解析设备数组
        for(int i=0;i<jsonArraySize;i++){
            CommonBean.DevicesBean devicesBean = new CommonBean.DevicesBean();
            JSONObject itemObject = jsonArray.getJSONObject(i);
            devicesBean.device_id = itemObject.getString("device_id");
            devicesBean.device_type = itemObject.getString("device_type");
            JSONObject servicesJsonObject = itemObject.getJSONObject("services");
            // Only the service keys registered in CapacityKey for this device_type are copied. A
            // registered key absent from "services" is stored as null; an unregistered or missing
            // device_type copies none.
            String[] keys = CapacityKey.getInstance().deviceMaps.get(devicesBean.device_type);
            for(String str: keys == null ? new String[0] : keys){
                // getString returns nested objects and arrays as JSON text, so each service value
                // is a string that handlers such as PetMachine parse again.
                devicesBean.services.map.put(str,servicesJsonObject.getString(str));
            }
            commonBean.devices.add(devicesBean);
        }
        return commonBean;
    }

    /**
     * Returns null for an empty object, an empty key or an absent key; a JSONException while
     * reading is printed and likewise yields null.
     */
    public static String parseData(JSONObject jsObjectContent, String key) {
        String values = null;
        if ((jsObjectContent.isEmpty()) || (key.isEmpty())) {
            return values;
        }
            try {
                if (jsObjectContent.containsKey(key)) {
                    values = jsObjectContent.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return values;
    }

}
