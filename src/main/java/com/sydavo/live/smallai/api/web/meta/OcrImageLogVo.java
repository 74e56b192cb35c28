/*
 * Payload for reporting an uploaded image URL with room, live session, account and device details.
 * It has the same device fields as OcrAllQuestionLogVo, with imageUrl in place of question. The
 * Long ids are boxed, so either can stay null when not set.
 */
package com.sydavo.live.smallai.api.web.meta;

/**
 * OCR 截图记录上报：上传后的图片地址与设备信息。
 */
public class OcrImageLogVo {

    /**
     * 直播间id
     */
    private Long liveRoomId;

    /**
     * 直播id
     */
    private Long liveId;

    /**
     * 图片地址
     */
    private String imageUrl;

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
     * A primitive long from CLiveRoom.getLiveId is autoboxed here, so 0 is sent as 0, not null.
     */
    public void setLiveId(Long liveId) {
        this.liveId = liveId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Holds the URL after the image has been uploaded; no upload happens in this class.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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
     * deviceId, brand and fullOsInfo stay null until set.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
