/*
 * Extends ResBean with a list of TtCategory items; the list is null until setCategories is called
 * and is stored as passed.
 */
package com.ixderex.app.entity.controller;

import com.ixderex.app.entity.TtCategory;
import com.ixderex.app.entity.bean.ResBean;

import java.util.List;

/**
 * TING APP
 * 主题分类控制接口返回
 */
public class CategoryResBean extends ResBean {

    private List<TtCategory> categories;

    public List<TtCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<TtCategory> categories) {
        this.categories = categories;
    }

}
