/*
 * Holds a mail item's title, its mail_minTitle text, its time and its body as fields that are set
 * and read through plain accessors with no checks.
 */
package com.ixderex.app.entity;

public class MailOption {
    public final String TAG = "";
    private String mail_title;
    /**
     * This is null until setMail_time is called; unboxing it before then throws
     * NullPointerException.
     */
    private Long mail_time;
    private String mail_minTitle;
    private String mail_content;

    public String getMail_title() {
        return mail_title;
    }

    public void setMail_title(String mail_title) {
        this.mail_title = mail_title;
    }

    public Long getMail_time() {
        return mail_time;
    }

    public void setMail_time(Long mail_time) {
        this.mail_time = mail_time;
    }

    /**
     * This is independent of mail_title; neither value is derived from the other.
     */
    public String getMail_minTitle() {
        return mail_minTitle;
    }

    public void setMail_minTitle(String mail_minTitle) {
        this.mail_minTitle = mail_minTitle;
    }

    public String getMail_content() {
        return mail_content;
    }

    public void setMail_content(String mail_content) {
        this.mail_content = mail_content;
    }

}
