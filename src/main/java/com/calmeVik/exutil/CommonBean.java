package com.calmeVik.exutil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed device report: the envelope fields and, per device, the service values by key (each
 * value is the JSON text of that service, or null).
 */
public class CommonBean {
    public String msg_id;
    public String msg_type;
    public String openid;
    public String device_id;
    public String device_type;
    public List<DevicesBean> devices = new ArrayList<>();

    public static class DevicesBean {
        public String device_id;
        public String device_type;
        public ServicesBean services = new ServicesBean();
    }

    public static class ServicesBean {
        public Map<String, String> map = new LinkedHashMap<>();
    }
}
