/*
 * Maps one mail account's login and server settings to a row of the ORMLite table EmailInfo, with
 * one column per field and a plain getter and setter for each. When rows are read back, ORMLite
 * builds each object with the implicit no-argument constructor and then fills in the fields. Every
 * column except tagName is NOT NULL, so the type name, password, hosts and ports must all be set
 * before a row is written. Ports are kept as strings.
 */
package com.ixderex.app.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 存表
 */
@DatabaseTable(tableName = "EmailInfo")
public class EmailInfo implements Serializable{
    /**
     * This is the only optional column, so a record may be stored without a tag.
     */
    @DatabaseField
    private String tagName;
    /**
     * This is the row id: DAO lookups, updates and deletes by id use this name, and no two rows
     * may share it.
     */
    @DatabaseField(id = true)
    private String emailName;
    @DatabaseField(canBeNull = false)
    private String emailTypeName;
    @DatabaseField(canBeNull = false)
    private String passWord;
    @DatabaseField(canBeNull = false)
    private String sendHost;
    @DatabaseField(canBeNull = false)
    private String sendPort;
    @DatabaseField(canBeNull = false)
    private String receiveHost;
    @DatabaseField(canBeNull = false)
    private String receivePort;

    public String getEmailTypeName() {
        return emailTypeName;
    }

    public void setEmailTypeName(String emailTypeName) {
        this.emailTypeName = emailTypeName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getEmailName() {
        return emailName;
    }

    public void setEmailName(String emailName) {
        this.emailName = emailName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getSendHost() {
        return sendHost;
    }

    public void setSendHost(String sendHost) {
        this.sendHost = sendHost;
    }

    public String getSendPort() {
        return sendPort;
    }

    public void setSendPort(String sendPort) {
        this.sendPort = sendPort;
    }

    public String getReceiveHost() {
        return receiveHost;
    }

    public void setReceiveHost(String receiveHost) {
        this.receiveHost = receiveHost;
    }

    public String getReceivePort() {
        return receivePort;
    }

    public void setReceivePort(String receivePort) {
        this.receivePort = receivePort;
    }
}
