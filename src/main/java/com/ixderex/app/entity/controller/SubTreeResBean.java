/*
 * Extends ResBean with one three-level tree: a category holding plates, and each plate holding its
 * channels. CategoryRes and PlateRes add only the child list to TtCategory and TtPlate.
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
 *
 */
public class SubTreeResBean extends ResBean {
    private CategoryRes category;

    public CategoryRes getCategory() {
        return category;
    }

    public void setCategory(CategoryRes category) {
        this.category = category;
    }

    /**
     * This is a non-static inner class, so each CategoryRes needs an enclosing SubTreeResBean and
     * is created as bean.new CategoryRes(). Likewise, each PlateRes needs an enclosing CategoryRes
     * and is created as category.new PlateRes().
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
