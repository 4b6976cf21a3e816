package com.ixderex.app.entity.bean;

/**
 * TING APP
 * 接口返回基础类
 * Each response class extends this one and adds its payload, so no payload name is declared here.
 */
public class ResBean {

    /**
     * 返回码 1为成功
     */
    private Integer code;

    /**
     * 返回信息
     */
    private String msg;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
