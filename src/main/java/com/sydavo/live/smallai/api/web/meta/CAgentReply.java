/*
 * Mutable holder for one reply template: keywords, reply text, group, voice priority, two lists of
 * remote voice URLs and a list of local paths. Boxed fields such as id, contentType and
 * voicePriority stay null when absent instead of defaulting to 0. Every list is stored and
 * returned by reference, so a caller that changes a returned list changes this object.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

/**
 * 自动回复模板：关键词、回复内容及其语音。
 * voicePathList 为客户端下载后的本地语音路径。
 */
public class CAgentReply {

    /**
     * 回复id
     */
    private Long id;

    /**
     * 关键词
     */
    private String keyWords;

    /**
     * 回复内容
     */
    private String replyContent;

    /**
     * 内容类型，见 CContentType
     */
    private Integer contentType;

    /**
     * 分组id
     */
    private Long groupId;

    /**
     * 分组名称
     */
    private String groupName;

    /**
     * 语音优先级（录音或合成语音）
     */
    private Integer voicePriority;

    /**
     * 用户录音地址列表
     */
    private List<String> recordingUrlList;

    /**
     * 合成语音地址列表
     */
    private List<String> voiceUrlList;

    /**
     * 本地语音路径列表
     */
    private List<String> voicePathList;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    /**
     * Returns the reply text as received; no trimming or length check is applied.
     */
    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * voicePriority is boxed, so null means unset. Unboxing it into an int without a null check
     * throws NullPointerException.
     */
    public Integer getVoicePriority() {
        return voicePriority;
    }

    public void setVoicePriority(Integer voicePriority) {
        this.voicePriority = voicePriority;
    }

    /**
     * Returns the stored recording list itself, or null if none was set.
     */
    public List<String> getRecordingUrlList() {
        return recordingUrlList;
    }

    public void setRecordingUrlList(List<String> recordingUrlList) {
        this.recordingUrlList = recordingUrlList;
    }

    public List<String> getVoiceUrlList() {
        return voiceUrlList;
    }

    public void setVoiceUrlList(List<String> voiceUrlList) {
        this.voiceUrlList = voiceUrlList;
    }

    /**
     * Stores the caller's list reference; a later change to that list is seen through this object.
     */
    public void setVoicePathList(List<String> voicePathList) {
        this.voicePathList = voicePathList;
    }
}
