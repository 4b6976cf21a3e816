/*
 * Extends ResBean with a single TtNewsContent, which is null until setContent is called; the list
 * form is NewsContentsResBean.
 */
package com.ixderex.app.entity.controller;

import com.ixderex.app.entity.TtNewsContent;
import com.ixderex.app.entity.bean.ResBean;

/**
 * TING APP
 *
 * 资讯内容控制接口返回
 */
public class NewsContentResBean extends ResBean {

    private TtNewsContent content;

    public TtNewsContent getContent() {
        return content;
    }

    public void setContent(TtNewsContent content) {
        this.content = content;
    }

}
