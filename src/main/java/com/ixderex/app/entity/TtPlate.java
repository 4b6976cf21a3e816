package com.ixderex.app.entity;

/**
 * TING APP
 * 资讯板块
 * Its channels are held by SubTreesResBean.CategoryRes.PlateRes, so this class has no channels
 * field. The id is compared by value with TtChannel.getPlateId(); both are Long.
 */
public class TtPlate {

    /**
     * 编号
     */
    private Long id;

    /**
     * 名称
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
     * 类别编号 1为新闻 2为生活
     */
    private Integer categoryId;

    /**
     * 权重
     */
    private Integer weight;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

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

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
