/*
 * Holder for one news channel as the server describes it, with getters and setters only. Every
 * numeric field uses a wrapper type, so a field missing from the data stays null, and unboxing it
 * into an int or long throws NullPointerException.
 */
package com.ixderex.app.entity;

/**
 * TING APP
 * 资讯频道
 */
public class TtChannel {

    /**
     * 编号
     */
    private Long id;

    /**
     * 名称 "/"分隔多个别名
     */
    private String name;

    /**
     * 显示名称
     */
    private String showName;

    /**
     * 图片地址
     */
    private String url;

    /**
     * 板块编号
     */
    private Long plateId;

    /**
     * 类别编号 1为新闻 2为生活
     */
    private Integer cateId;

    /**
     * 权重
     */
    private Integer weight;

    /**
     * 是否订阅 1为已订阅 0为未订阅
     */
    private Integer isSub;

    /**
     * 订阅人数
     */
    private Integer subCount;

    /**
     * 搜索半径(米)
     */
    private Integer radius;

    /**
     * 最多返回条数
     */
    private Integer maxRecords;

    /**
     * 排序方式
     */
    private String sort;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name may hold several aliases joined by "/", so split it before matching a single alias.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This value and TtPlate.getId() are both Long, so compare them with equals; == compares
     * object identity and gives false for equal values outside the small cached range.
     */
    public Long getPlateId() {
        return plateId;
    }

    public void setPlateId(Long plateId) {
        this.plateId = plateId;
    }

    public Integer getCateId() {
        return cateId;
    }

    public void setCateId(Integer cateId) {
        this.cateId = cateId;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    /**
     * 1 means subscribed and 0 not subscribed; null means the flag was not supplied, which is
     * neither of the two.
     */
    public Integer getIsSub() {
        return isSub;
    }

    public void setIsSub(Integer isSub) {
        this.isSub = isSub;
    }

    public Integer getSubCount() {
        return subCount;
    }

    public void setSubCount(Integer subCount) {
        this.subCount = subCount;
    }

    /**
     * The radius is in meters; radius, maxRecords and sort are kept as given, with no default or
     * range check.
     */
    public Integer getRadius() {
        return radius;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public Integer getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(Integer maxRecords) {
        this.maxRecords = maxRecords;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
