/*
 * Extends ResBean with a list of TtChannel items; the list is null until set and is kept as the
 * same list passed to the setter.
 */
package com.ixderex.app.entity.controller;

import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.entity.bean.ResBean;

import java.util.List;

/**
 * TING APP
 * 频道资讯控制接口返回
 */
public class ChannelsResBean extends ResBean {

    private List<TtChannel> channels;

    public List<TtChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<TtChannel> channels) {
        this.channels = channels;
    }

}
