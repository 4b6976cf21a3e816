/*
 * Holder linking one device to one subscribed channel, with the record's own id and its creation
 * time; getters and setters only.
 */
package com.ixderex.app.entity;

/**
 * TING APP
 * 用户订阅
 */
public class TtSubscribe {

    /**
     * 编号
     */
    private Long id;

    /**
     * 频道编号
     */
    private Long channelId;

    /**
     * 设备编号
     */
    private String deviceId;

    /**
     * 建立时间
     */
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * channelId is a Long like TtChannel.getId(), so match the two with equals, not ==.
     */
    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * createTime stays null until set, and no unit is fixed here.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
