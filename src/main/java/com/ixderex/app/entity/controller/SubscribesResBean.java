/*
 * Extends ResBean with a list of TtSubscribe items; the list is null until setSubscribes is called
 * and is held as the same list passed in.
 */
package com.ixderex.app.entity.controller;

import com.ixderex.app.entity.TtSubscribe;
import com.ixderex.app.entity.bean.ResBean;

import java.util.List;

/**
 * TING APP
 * 用户标签关注接口返回
 */
public class SubscribesResBean extends ResBean {

    private List<TtSubscribe> subscribes;

    public List<TtSubscribe> getSubscribes() {
        return subscribes;
    }

    public void setSubscribes(List<TtSubscribe> subscribes) {
        this.subscribes = subscribes;
    }

}
