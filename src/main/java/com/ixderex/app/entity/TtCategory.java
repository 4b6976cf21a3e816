package com.ixderex.app.entity;

/**
 * TING APP
 * 资讯类别
 * Its plates are held by SubTreesResBean.CategoryRes, so this class has no plates field.
 */
public class TtCategory {

    /**
     * 编号 1为新闻 2为生活
     */
    private Long id;

    /**
     * 名称
     */
    private String name;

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
}
