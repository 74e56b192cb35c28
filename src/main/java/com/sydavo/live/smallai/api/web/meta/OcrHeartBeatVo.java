/*
 * Heartbeat payload sent while OCR watches a live room. It identifies the room and the live
 * session, describes the phone (network type, brand, model, OS info, two device identifiers, app
 * version) and carries the text the OCR detected. All fields are plain values with getters and
 * setters and no checks, so an id that was never set reads as null.
 */
package com.sydavo.live.smallai.api.web.meta;

public class OcrHeartBeatVo {

    /**
     * 直播间id
     */
    private  Long liveRoomId;

    /**
     * 直播id
     */
    private Long liveId;

    /**
     * 网络类型
     */
    private String netType;

    /**
     * 手机品牌
     */
    private String brand;

    /**
     * 手机型号
     */
    private String deviceModel;

    /**
     * 系统信息
     */
    private String fullOsInfo;

    /**
     * 设备id
     */
    private String osueUniqueId;

    /**
     * 应用设备 id
     */
    private String deviceId;

    /**
     * app 版本信息
     */
    private String appversion;

    /**
     * ocr监控到的文字内容
     */
    private String text;

    public Long getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(Long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    /**
     * The live id is separate from the live room id; both are boxed Longs and may be null.
     */
    public Long getLiveId() {
        return liveId;
    }

    public void setLiveId(Long liveId) {
        this.liveId = liveId;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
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

    /**
     * Returns osueUniqueId, which is kept apart from deviceId; the two identifiers are set
     * independently.
     */
    public String getOsueUniqueId() {
        return osueUniqueId;
    }

    public void setOsueUniqueId(String osueUniqueId) {
        this.osueUniqueId = osueUniqueId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Returns the recognised text exactly as set; no trimming or filtering happens here.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
