/*
 * Holder for an update notice: release notes, Android version name, publish time and Android
 * download URL, with getters and setters only.
 */
package com.ixderex.app.entity;

/**
 * TING APP
 * 版本更新
 */
public class TtUpdate {

    /**
     * 更新说明
     */
    private String remark;

    /**
     * 安卓版本名称
     */
    private String androidName;

    /**
     * 发布时间
     */
    private Long pubTime;

    /**
     * 安卓下载地址
     */
    private String androidUrl;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The version name is text, so ordering versions needs parsing; comparing the strings puts
     * "1.10" before "1.9".
     */
    public String getAndroidName() {
        return androidName;
    }

    public void setAndroidName(String androidName) {
        this.androidName = androidName;
    }

    public Long getPubTime() {
        return pubTime;
    }

    public void setPubTime(Long pubTime) {
        this.pubTime = pubTime;
    }

    /**
     * The download URL is null when absent and is not checked here.
     */
    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
}
