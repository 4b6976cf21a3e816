/*
 * Extends ResBean with one TtChannel, which is null until setChannel is called and is stored as
 * given.
 */
package com.ixderex.app.entity.controller;

import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.entity.bean.ResBean;

/**
 * TING APP
 * 用户下频道关注接口返回
 */
public class SubscribeChannelResBean extends ResBean {

    private TtChannel channel;

    public TtChannel getChannel() {
        return channel;
    }

    public void setChannel(TtChannel channel) {
        this.channel = channel;
    }

}
