/*
 * Extends ResBean with one TtSubscribe, which is null until set; SubscribesResBean carries a list
 * instead.
 */
package com.ixderex.app.entity.controller;

import com.ixderex.app.entity.TtSubscribe;
import com.ixderex.app.entity.bean.ResBean;

/**
 * TING APP
 * 用户关注接口返回
 */
public class SubscribeResBean extends ResBean {

    private TtSubscribe subscribe;

    public TtSubscribe getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(TtSubscribe subscribe) {
        this.subscribe = subscribe;
    }

}
