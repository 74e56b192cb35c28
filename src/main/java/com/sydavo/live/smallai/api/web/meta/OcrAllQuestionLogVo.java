/*
 * Payload for reporting recognized text together with room, live session, account and device
 * details. liveRoomId and liveId are boxed Longs, while CLiveRoom.getLiveId returns a primitive
 * long. Passing that value autoboxes it, so an unset live id arrives here as 0 rather than null.
 */
package com.sydavo.live.smallai.api.web.meta;

/**
 * OCR 识别到的文字记录上报。
 */
public class OcrAllQuestionLogVo {

    /**
     * 直播间id
     */
    private Long liveRoomId;

    /**
     * 直播id
     */
    private Long liveId;

    /**
     * 识别到的文字
     */
    private String question;

    /**
     * 账号
     */
    private String account;

    /**
     * 手机品牌
     */
    private String brand;

    /**
     * 系统信息
     */
    private String fullOsInfo;

    /**
     * 应用设备 id
     */
    private String deviceId;


    public Long getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(Long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public Long getLiveId() {
        return liveId;
    }

    /**
     * Receives either a boxed Long or an autoboxed primitive. Only a boxed source can leave the
     * value null.
     */
    public void setLiveId(Long liveId) {
        this.liveId = liveId;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * The text is stored as given; nothing here trims it or limits its length.
     */
    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getFullOsInfo() {
        return fullOsInfo;
    }

    public void setFullOsInfo(String fullOsInfo) {
        this.fullOsInfo = fullOsInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * deviceId, brand and fullOsInfo are plain strings that stay null until set.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
