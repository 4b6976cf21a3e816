/*
 * Extends ResBean with a list of TtNewsContent items, which stays null until set; the single-item
 * form is NewsContentResBean.
 */
package com.ixderex.app.entity.controller;

import com.ixderex.app.entity.TtNewsContent;
import com.ixderex.app.entity.bean.ResBean;

import java.util.List;

/**
 * TING APP
 *
 * 资讯内容控制接口返回
 */
public class NewsContentsResBean extends ResBean {

    private List<TtNewsContent> contents;

    public List<TtNewsContent> getContents() {
        return contents;
    }

    public void setContents(List<TtNewsContent> contents) {
        this.contents = contents;
    }

}
