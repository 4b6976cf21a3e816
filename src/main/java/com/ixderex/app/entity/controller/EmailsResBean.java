/*
 * Extends ResBean with a list of TtEmail provider types; the setter stores the given list itself,
 * so later changes to that list show through the getter.
 */
package com.ixderex.app.entity.controller;

import com.ixderex.app.entity.TtEmail;
import com.ixderex.app.entity.bean.ResBean;

import java.util.List;

/**
 * @Description: com.ixderex.app.entity.controller.EmailsResBean
 */
public class EmailsResBean extends ResBean {
    private List<TtEmail> emails;

    public List<TtEmail> getEmails() {
        return emails;
    }

    public void setEmails(List<TtEmail> emails) {
        this.emails = emails;
    }
}
