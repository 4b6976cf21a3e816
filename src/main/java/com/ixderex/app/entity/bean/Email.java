/*
 * Holder for one received mail, passed between screens inside an Intent. It holds only strings,
 * booleans and a list of names, so it stays readable after the mail folder has been closed.
 */
package com.ixderex.app.entity.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * TING APP
 * 邮件，由 MailReceiver 的数据填充，通过 Intent 传递（Serializable）
 */
public class Email implements Serializable {

    /**
     * Fixed at 1, so the serialized form keeps matching while this value stays the same, even when
     * fields are added; fields missing from older data read as their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 邮件编号（POP3 UID 或 Message-ID）
     */
    private String messageID;

    /**
     * 发件人，"名称<地址>" 或地址
     */
    private String from;

    /**
     * 收件人
     */
    private String to;

    /**
     * 抄送
     */
    private String cc;

    /**
     * 密送
     */
    private String bcc;

    /**
     * 主题
     */
    private String subject;

    /**
     * 发送时间
     */
    private String sentdata;

    /**
     * 内容，文本或 HTML
     */
    private String content;

    /**
     * 是否要求回执
     */
    private boolean replysign;

    /**
     * 是否 HTML 内容
     */
    private boolean html;

    /**
     * 是否新邮件
     */
    private boolean news;

    /**
     * 字符集
     */
    private String charset;

    /**
     * 附件文件名
     */
    private ArrayList<String> attachments;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * The sent time is kept as text, not as a Date, so no parsing or time zone is applied here.
     */
    public String getSentdata() {
        return sentdata;
    }

    public void setSentdata(String sentdata) {
        this.sentdata = sentdata;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The booleans default to false, so an Email built without setting them reads as plain text,
     * with no receipt requested and not new.
     */
    public boolean isReplysign() {
        return replysign;
    }

    public void setReplysign(boolean replysign) {
        this.replysign = replysign;
    }

    public boolean isHtml() {
        return html;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    public boolean isNews() {
        return news;
    }

    public void setNews(boolean news) {
        this.news = news;
    }

    /**
     * MailReceiver.getCharset returns null when the body part names no charset, so this field can
     * be null.
     */
    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public ArrayList<String> getAttachments() {
        return attachments;
    }

    /**
     * Stores the given list itself, not a copy. The field is ArrayList rather than List, so its
     * type is a Serializable one.
     */
    public void setAttachments(ArrayList<String> attachments) {
        this.attachments = attachments;
    }
}
