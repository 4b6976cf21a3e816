/*
 * Holds one mail message's recipient, sender, title, time and body as plain fields with getters
 * and setters, and parses or checks none of them.
 */
package com.ixderex.app.entity;

public class MailDetail {
    public final String TAG = "";
    private String mail_To;
    private String mail_send;
    private String mail_title;
    /**
     * This is a boxed Long, so it is null until set, and unboxing an unset value into a long
     * throws NullPointerException.
     */
    private Long mail_time;


    private String mail_content;

    public String getMail_To() {
        return mail_To;
    }

    public void setMail_To(String mail_To) {
        this.mail_To = mail_To;
    }

    public String getMail_send() {
        return mail_send;
    }

    public void setMail_send(String mail_send) {
        this.mail_send = mail_send;
    }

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

    public String getMail_content() {
        return mail_content;
    }

    public void setMail_content(String mail_content) {
        this.mail_content = mail_content;
    }
}
