/*
 * Extends ResBean with a list of three-level trees built from TtCategory, TtPlate and TtChannel:
 * each category holds plates, and each plate holds its channels.
 */
package com.ixderex.app.entity.controller;

import com.ixderex.app.entity.TtCategory;
import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.entity.TtPlate;
import com.ixderex.app.entity.bean.ResBean;

import java.util.List;

/**
 * TING APP
 * 不同标签下资讯基础树接口返回
 */
public class SubTreesResBean extends ResBean {

    private List<CategoryRes> categorys;

    public List<CategoryRes> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<CategoryRes> categorys) {
        this.categorys = categorys;
    }

    /**
     * This is a different type from SubTreeResBean.CategoryRes despite the same name, so the two
     * are not interchangeable. As a non-static inner class it is created as beans.new
     * CategoryRes(), and PlateRes is created as category.new PlateRes().
     */
    public class CategoryRes extends TtCategory {
        private List<PlateRes> plates;
        public List<PlateRes> getPlates() {
            return plates;
        }
        public void setPlates(List<PlateRes> plates) {
            this.plates = plates;
        }
        public class PlateRes extends TtPlate
        {
            private List<TtChannel> channels;

            public List<TtChannel> getChannels() {
                return channels;
            }

            public void setChannels(List<TtChannel> channels) {
                this.channels = channels;
            }
        }
    }
}
