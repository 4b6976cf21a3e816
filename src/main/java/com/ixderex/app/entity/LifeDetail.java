/*
 * Plain holder for one nearby business, with getters and setters only. Nothing is checked or
 * converted, so unset numeric fields read as 0, which a caller cannot tell apart from a real zero.
 */
package com.ixderex.app.entity;

/**
 * TING APP
 * 周边商户
 * Field names are the keys of the business search reply's "businesses" array.
 */
public class LifeDetail {

    /**
     * 名称
     */
    private String name;

    /**
     * 地址
     */
    private String address;

    /**
     * 电话
     */
    private String telephone;

    /**
     * 距离(米)
     */
    private int distance;

    /**
     * 纬度
     */
    private float latitude;

    /**
     * 经度
     */
    private float longitude;

    /**
     * 小图地址
     */
    private String s_photo_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * A float keeps about seven significant digits, so a longitude near 116 is held to roughly
     * five decimal places, which is about a meter.
     */
    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /**
     * The URL text is kept exactly as given; nothing here checks that it is well formed.
     */
    public String getS_photo_url() {
        return s_photo_url;
    }

    public void setS_photo_url(String s_photo_url) {
        this.s_photo_url = s_photo_url;
    }
}
