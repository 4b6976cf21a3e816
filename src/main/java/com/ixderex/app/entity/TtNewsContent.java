/*
 * Holder for one news item: title, body, summary, two image URLs and publish time, with getters
 * and setters and no checks.
 */
package com.ixderex.app.entity;

/**
 * TING APP
 * 新闻内容
 */
public class TtNewsContent {

    /**
     * 编号
     */
    private Integer id;

    /**
     * 标题
     */
    private String title;

    /**
     * 正文
     */
    private String content;

    /**
     * 摘要
     */
    private String remark;

    /**
     * 图标地址
     */
    private String iconUrl;

    /**
     * 正文图片地址
     */
    private String contentImgUrl;

    /**
     * 发布时间
     */
    private Long pubTime;

    /**
     * The id here is Integer while channel and plate ids are Long, so values above
     * Integer.MAX_VALUE cannot be held.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The body is kept as one string; nothing here strips or interprets markup.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getContentImgUrl() {
        return contentImgUrl;
    }

    public void setContentImgUrl(String contentImgUrl) {
        this.contentImgUrl = contentImgUrl;
    }

    /**
     * The publish time is a Long whose unit is not fixed here; it is null when absent.
     */
    public Long getPubTime() {
        return pubTime;
    }

    public void setPubTime(Long pubTime) {
        this.pubTime = pubTime;
    }
}
