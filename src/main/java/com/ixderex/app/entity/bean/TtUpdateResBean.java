/*
 * Extends ResBean with an optional TtUpdate and an isUpdate flag.
 */
package com.ixderex.app.entity.bean;

import com.ixderex.app.entity.TtUpdate;

/**
 * @Title: TtUpdateResBean
 * @Package com.ixderex.app.entity.bean
 */
public class TtUpdateResBean extends ResBean {
    private TtUpdate update;
    /**
     * This starts at 0, so the getter returns 0 rather than null until the setter changes it.
     */
    private Integer isUpdate = 0;

    public TtUpdate getUpdate() {
        return update;
    }

    public void setUpdate(TtUpdate update) {
        this.update = update;
    }

    public Integer getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(Integer isUpdate) {
        this.isUpdate = isUpdate;
    }
}
