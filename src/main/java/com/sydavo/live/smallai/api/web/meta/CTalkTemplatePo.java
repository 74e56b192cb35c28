/*
 * Plain row for one talk-play record stored on the device. Its id is a primitive long, unlike
 * CTalkTemplate's boxed Long. roomId is a String, unlike CLiveRoom's Long id. currentSize and
 * templateSize together track how many voice clips are available out of the expected total.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

/**
 * 本地数据库中的话术播放记录（CTalkTemplateDao）。
 */
public class CTalkTemplatePo {

    /**
     * 话术id
     */
    private long id;

    /**
     * 唯一标识
     */
    private String ukId;

    /**
     * 直播间id
     */
    private String roomId;

    /**
     * 版本号
     */
    private String version;

    /**
     * 话术标题
     */
    private String talkTitle;

    /**
     * 话术内容
     */
    private String talkContent;

    /**
     * 播放状态
     */
    private int playStatus;

    /**
     * 播放时间
     */
    private String playTime;

    /**
     * 序号
     */
    private int index_data;

    /**
     * 已下载语音数
     */
    private int currentSize;

    /**
     * 语音总数
     */
    private int templateSize;

    /**
     * 本地语音路径
     */
    private List<List<String>> allVoicePathList;


    public long getId() {
        return id;
    }

    /**
     * Copying a CTalkTemplate id into this setter unboxes the Long, which throws
     * NullPointerException if that id is null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getUkId() {
        return ukId;
    }

    public void setUkId(String ukId) {
        this.ukId = ukId;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * roomId is a String. A Long room id converted with String.valueOf becomes the text "null"
     * when the id is null.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTalkTitle() {
        return talkTitle;
    }

    public void setTalkTitle(String talkTitle) {
        this.talkTitle = talkTitle;
    }

    public String getTalkContent() {
        return talkContent;
    }

    public void setTalkContent(String talkContent) {
        this.talkContent = talkContent;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    /**
     * playStatus defaults to 0; the meaning of each value is not defined here.
     */
    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    /**
     * playTime is free text; no format is enforced here.
     */
    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public int getIndex_data() {
        return index_data;
    }

    public void setIndex_data(int index_data) {
        this.index_data = index_data;
    }

    /**
     * currentSize and templateSize both default to 0, so a new record reads as 0 of 0.
     */
    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public int getTemplateSize() {
        return templateSize;
    }

    public void setTemplateSize(int templateSize) {
        this.templateSize = templateSize;
    }

    public List<List<String>> getAllVoicePathList() {
        return allVoicePathList;
    }

    /**
     * Stores the nested list by reference, as CTalkTemplate.setAllVoicePathList does.
     */
    public void setAllVoicePathList(List<List<String>> allVoicePathList) {
        this.allVoicePathList = allVoicePathList;
    }
}
