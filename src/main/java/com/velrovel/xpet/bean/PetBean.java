/*
 * Holds one pet's profile with no checks or conversion: each getter returns exactly what its
 * setter stored, and every field stays null until it is set. Numbers such as age and weight
 * therefore remain the text they were stored as.
 */
package com.velrovel.xpet.bean;

/**
 * One row of the "Pet" table, one per device. Every column is text, so every field is a String.
 */
public class PetBean {
    /**
     * The key that ties this pet to its device.
     */
    private String deviceId;
    private String id;
    private String nickName;
    /**
     * Stored as text, so callers that need a number must parse it and handle text that does not
     * parse.
     */
    private String age;
    private String sex;
    private String weight;
    private String variety;
    private String feature;
    /**
     * Where the pet's photo is, as text; nothing here checks that it exists.
     */
    private String photoUrl;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
