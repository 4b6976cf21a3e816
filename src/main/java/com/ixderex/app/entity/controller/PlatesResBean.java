/*
 * Extends ResBean with a list of TtPlate items; the list is null until setPlates is called and is
 * stored as passed.
 */
package com.ixderex.app.entity.controller;

import com.ixderex.app.entity.TtPlate;
import com.ixderex.app.entity.bean.ResBean;

import java.util.List;

/**
 * TING APP
 * 新闻板块接口返回
 */
public class PlatesResBean extends ResBean {

    private List<TtPlate> plates;

    public List<TtPlate> getPlates() {
        return plates;
    }

    public void setPlates(List<TtPlate> plates) {
        this.plates = plates;
    }

}
