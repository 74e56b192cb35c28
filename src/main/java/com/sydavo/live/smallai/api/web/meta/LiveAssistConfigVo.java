/*
 * Holds one assist setting with its content and music lists. id, type, status and timeInterval are
 * boxed and stay null when absent; musicInterval is a primitive that defaults to 0. The lists are
 * stored and returned by reference.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

/**
 * 辅助直播配置：类型 100 欢迎，200 报时，600 背景音乐。
 */
public class LiveAssistConfigVo {

    /**
     * 配置id
     */
    private Long id;

    /**
     * 辅助类型
     */
    private Integer type;

    /**
     * 状态，1 开启
     */
    private Integer status;

    /**
     * 间隔时间
     */
    private Integer timeInterval;

    /**
     * 话术内容列表（音乐时为音乐id列表）
     */
    private List<String> contentList;

    /**
     * 音乐间隔（秒）
     */
    private int musicInterval;

    /**
     * 音乐列表
     */
    private List<CVoiceTemplate> musicList;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * status is boxed. Integer.valueOf(1).equals(status) tests for on without risking a
     * NullPointerException on null.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Boxed, so null means unset. The unit is not fixed here, unlike musicInterval, which is in
     * seconds.
     */
    public Integer getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(Integer timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * For the music type the ids arrive as strings. Matching them against CVoiceTemplate.getId
     * needs a conversion, so "42" is matched against 42L.
     */
    public List<String> getContentList() {
        return contentList;
    }

    public void setContentList(List<String> contentList) {
        this.contentList = contentList;
    }

    /**
     * Reads as 0 when absent.
     */
    public int getMusicInterval() {
        return musicInterval;
    }

    public void setMusicInterval(int musicInterval) {
        this.musicInterval = musicInterval;
    }

    public List<CVoiceTemplate> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<CVoiceTemplate> musicList) {
        this.musicList = musicList;
    }
}
