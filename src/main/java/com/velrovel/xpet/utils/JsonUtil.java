package com.velrovel.xpet.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson 解析: a JSON object into one bean, or a JSON array into a list of beans.
 */
public class JsonUtil<T> {

    public T jsonToJavaBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public List<T> jsonToJavaBeanList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
