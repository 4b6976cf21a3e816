/*
 * Carries five strings that describe one entered input: the page, the word, the time, the emei
 * value and the device type, each with a getter and setter.
 */
package com.ixderex.app.entity;

public class FailMatch {
    private String inputPage;
    private String inputWord;
    private String inputTime;
    private String emei;
    private String deviceType;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Every parameter is a String, so swapped arguments compile without error; callers must pass
     * them in the order inputPage, inputWord, inputTime, emei, deviceType. No check is made for
     * null or format.
     */
    public FailMatch(String inputPage, String inputWord, String inputTime, String emei, String deviceType) {
        this.inputPage = inputPage;
        this.inputWord = inputWord;
        this.inputTime = inputTime;
        this.emei = emei;
        this.deviceType = deviceType;
    }

    public String getInputPage() {
        return inputPage;
    }

    public void setInputPage(String inputPage) {
        this.inputPage = inputPage;
    }

    public String getInputWord() {
        return inputWord;
    }

    public void setInputWord(String inputWord) {
        this.inputWord = inputWord;
    }

    public String getInputTime() {
        return inputTime;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public String getEmei() {
        return emei;
    }

    public void setEmei(String emei) {
        this.emei = emei;
    }
}
