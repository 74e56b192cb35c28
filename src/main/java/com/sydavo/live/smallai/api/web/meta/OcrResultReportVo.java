/*
 * Report of one OCR match in a live room. It holds the room and live ids, the room version, the
 * joined keywords and single words that matched, the recognised source text, a reply id plus a
 * separate reported reply id, the report time, the asking user, and the same device details as the
 * heartbeat payload. Only reportTime is a primitive long, so it reads 0 when unset while every
 * other numeric field reads null.
 */
package com.sydavo.live.smallai.api.web.meta;

public class OcrResultReportVo {

    /**
     * 直播间id
     */
    private  Long liveRoomId;

    /**
     * 直播id
     */
    private Long liveId;

    /**
     * 检测到的关键字拼接
     */
    private String keyWords;

    /**
     * 回复id
     */
    private Long replyId;

    /**
     * 对应直播间的版本号
     */
    private String version;

    /**
     * 识别到的原文
     */
    private String sourceText;

    /**
     * 匹配到的单个词拼接
     */
    private String singleWord;

    /**
     * 上报时间
     */
    private long reportTime;

    /**
     * 上报的回复 id
     */
    private Long reportReplyId;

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
     * 询问用户
     */
    private String askUser;


    public Long getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(Long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public Long getLiveId() {
        return liveId;
    }

    public void setLiveId(Long liveId) {
        this.liveId = liveId;
    }

    /**
     * Keywords are kept as one joined string, not a list; splitting them is up to the reader.
     */
    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public Long getReplyId() {
        return replyId;
    }

    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    /**
     * Single matched words are likewise one joined string, held apart from keyWords.
     */
    public String getSingleWord() {
        return singleWord;
    }

    public void setSingleWord(String singleWord) {
        this.singleWord = singleWord;
    }

    /**
     * Returns the report time as a raw long; this class fixes no unit or clock for it.
     */
    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    /**
     * reportReplyId is a second reply id stored beside replyId; neither is derived from the other.
     */
    public Long getReportReplyId() {
        return reportReplyId;
    }

    public void setReportReplyId(Long reportReplyId) {
        this.reportReplyId = reportReplyId;
    }

    /**
     * The device fields from here on match those of OcrHeartBeatVo by name and type, but each
     * report sets them on its own.
     */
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
     * Returns askUser as set, which is null if it was never assigned.
     */
    public String getAskUser() {
        return askUser;
    }

    public void setAskUser(String askUser) {
        this.askUser = askUser;
    }
}
