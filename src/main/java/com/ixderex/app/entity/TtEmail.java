/*
 * Describes one mail provider type: its name and address suffix, an SSL flag, and separate host
 * and port settings for POP, IMAP and SMTP, each in a plain and an SSL variant, plus creation and
 * modification times. Unlike EmailInfo, this class carries no ORMLite annotations. The accessors
 * only store and return values, so choosing a host and port pair based on isSsl falls to callers.
 */
package com.ixderex.app.entity;

/**
 * TING APP
 * 邮箱类型
 */
public class TtEmail {

    /**
     * 编号
     */
    private Long id;

    /**
     * 名称
     */
    private String name;

    /**
     * 后缀
     */
    private String suffix;

    /**
     * 是否开启SSL
     */
    private Integer isSsl;

    /**
     * pop服务器地址
     */
    private String popHost;

    /**
     * popSSL服务器地址
     */
    private String popHostSsl;

    /**
     * pop端口号 1-65535
     */
    private String popPort;

    /**
     * popSSL端口号
     */
    private String popPortSsl;

    /**
     * imap服务器地址
     */
    private String imapHost;

    /**
     * imapSSL服务器地址
     */
    private String imapHostSsl;

    /**
     * imap端口号
     */
    private String imapPort;

    /**
     * imapSSL端口号
     */
    private String imapPortSsl;

    /**
     * smtp服务器地址
     */
    private String smtpHost;

    /**
     * smtpSSL服务器地址
     */
    private String smtpHostSsl;

    /**
     * smtp端口号
     */
    private String smtpPort;

    /**
     * smtpSSL端口号
     */
    private String smtpPortSsl;

    /**
     * 建立时间
     */
    private Long createTime;

    /**
     * 修改时间
     */
    private Long modifyTime;

    /**
     * The id is boxed and stays null until set; nothing here assigns or checks it.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The port is returned as raw text, so parsing and range checks are left to callers;
     * Integer.parseInt on a non-numeric value throws NumberFormatException.
     */
    public String getPopPort() {
        return popPort;
    }

    /**
     * Stores any string as given, including null or a value outside 1 to 65535, since no check is
     * made here.
     */
    public void setPopPort(String popPort) {
        this.popPort = popPort;
    }

    public String getPopHost() {
        return popHost;
    }

    public void setPopHost(String popHost) {
        this.popHost = popHost;
    }

    public String getPopPortSsl() {
        return popPortSsl;
    }

    public void setPopPortSsl(String popPortSsl) {
        this.popPortSsl = popPortSsl;
    }

    public String getPopHostSsl() {
        return popHostSsl;
    }

    public void setPopHostSsl(String popHostSsl) {
        this.popHostSsl = popHostSsl;
    }

    /**
     * SMTP settings come as a plain and an SSL pair; the SSL host and port live in separate fields
     * and are not derived from these.
     */
    public String getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public String getSmtpHostSsl() {
        return smtpHostSsl;
    }

    public void setSmtpHostSsl(String smtpHostSsl) {
        this.smtpHostSsl = smtpHostSsl;
    }

    public String getSmtpPortSsl() {
        return smtpPortSsl;
    }

    public void setSmtpPortSsl(String smtpPortSsl) {
        this.smtpPortSsl = smtpPortSsl;
    }

    public String getImapPort() {
        return imapPort;
    }

    public void setImapPort(String imapPort) {
        this.imapPort = imapPort;
    }

    public String getImapHost() {
        return imapHost;
    }

    public void setImapHost(String imapHost) {
        this.imapHost = imapHost;
    }

    public String getImapHostSsl() {
        return imapHostSsl;
    }

    public void setImapHostSsl(String imapHostSsl) {
        this.imapHostSsl = imapHostSsl;
    }

    public String getImapPortSsl() {
        return imapPortSsl;
    }

    public void setImapPortSsl(String imapPortSsl) {
        this.imapPortSsl = imapPortSsl;
    }

    /**
     * This Integer flag has no values defined or enforced here and may be null; it does not change
     * what any host or port getter returns.
     */
    public Integer getIsSsl() {
        return isSsl;
    }

    public void setIsSsl(Integer isSsl) {
        this.isSsl = isSsl;
    }

    /**
     * The suffix is returned unchanged; any matching of an address against it is done outside this
     * class.
     */
    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * This timestamp is boxed and null until set; neither time field is filled in automatically.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
