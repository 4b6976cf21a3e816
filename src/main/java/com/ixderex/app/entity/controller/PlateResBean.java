/*
 * Extends ResBean with one TtPlate, which is null until set; PlatesResBean carries a list instead.
 */
package com.ixderex.app.entity.controller;

import com.ixderex.app.entity.TtPlate;
import com.ixderex.app.entity.bean.ResBean;

/**
 * TING APP
 * 新闻板块接口返回
 */
public class PlateResBean extends ResBean {

    private TtPlate plate;

    public TtPlate getPlate() {
        return plate;
    }

    public void setPlate(TtPlate plate) {
        this.plate = plate;
    }

}
