/*
 * Holder for SMTP sending settings and one outgoing message. HttpUtil.login reads host, port, user
 * name, password and validate from MyApplication.info. sendTextMail reads sender, receivers,
 * subject and content from the MailInfo it is given.
 */
package com.ixderex.app.entity.bean;

/**
 * TING APP
 * 发送邮件的参数（SMTP），MyApplication.info
 */
public class MailInfo {

    /**
     * 发送邮件的服务器地址
     */
    private String mailServerHost;

    /**
     * 发送邮件的服务器端口，如 "465"、"25"
     */
    private String mailServerPort;

    /**
     * 登录用户名
     */
    private String userName;

    /**
     * 登录密码
     */
    private String password;

    /**
     * 是否需要身份验证
     */
    private boolean validate;

    /**
     * 发件人地址
     */
    private String fromAddress;

    /**
     * 收件人地址
     */
    private String[] receivers;

    /**
     * 邮件主题
     */
    private String subject;

    /**
     * 邮件内容
     */
    private String content;

    public String getMailServerHost() {
        return mailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    /**
     * The port is kept as text. HttpUtil trims it: only "25" gives a plain connection, any other
     * number gives SSL, and a non-number makes login return null.
     */
    public String getMailServerPort() {
        return mailServerPort;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * When false, login sets mail.smtp.auth to false and passes no authenticator, but it still
     * hands the user name and password to connect.
     */
    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    /**
     * The array itself is returned and stored, not copied. Each entry is trimmed before it is
     * parsed, and a null array makes sendTextMail return false.
     */
    public String[] getReceivers() {
        return receivers;
    }

    public void setReceivers(String[] receivers) {
        this.receivers = receivers;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
