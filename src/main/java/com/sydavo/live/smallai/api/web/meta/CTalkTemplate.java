/*
 * Mutable holder for one talk template: title, base content, expanded contents, group, flags and
 * voice sources. allVoiceUrlList and allVoicePathList are nested lists with one inner list per
 * content entry. Nothing here keeps their sizes in step with allTalkContentList, so indexed access
 * must check each size. Boxed fields stay null when absent; createTime, canRandomMark and
 * needReportTime default to 0. All lists are stored and returned by reference.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

/**
 * 话术模板：标题、内容、分组及其语音。
 * allVoicePathList 为客户端下载后的本地语音路径，按 allVoiceUrlList 分组。
 */
public class CTalkTemplate {

    /**
     * 话术id
     */
    private Long id;

    /**
     * 话术标题
     */
    private String talkTitle;

    /**
     * 话术内容
     */
    private String talkContent;

    /**
     * 内容类型，见 CContentType
     */
    private Integer contentType;

    /**
     * 辅助类型
     */
    private Integer assistType;

    /**
     * 分组id
     */
    private Long groupId;

    /**
     * 分组名称
     */
    private String groupName;

    /**
     * 创建时间（毫秒）
     */
    private long createTime;

    /**
     * 是否可随机播放，1 可以，0 不可以
     */
    private int canRandomMark;

    /**
     * 语音优先级（录音或合成语音）
     */
    private Integer voicePriority;

    /**
     * 用户录音地址列表
     */
    private List<String> recordingUrlList;

    /**
     * 所有语音地址，每组对应一条话术内容
     */
    private List<List<String>> allVoiceUrlList;

    /**
     * 所有话术内容（含 AI 扩写）
     */
    private List<String> allTalkContentList;

    /**
     * 需要上报的时间（毫秒）
     */
    private long needReportTime;

    /**
     * 本地语音路径，与 allVoiceUrlList 对应
     */
    private List<List<String>> allVoicePathList;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public void setAssistType(Integer assistType) {
        this.assistType = assistType;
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
     * createTime is in milliseconds and reads as 0 when absent.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Defaults to 0 when the field is absent, so a template without the flag reads as not randomly
     * playable.
     */
    public int getCanRandomMark() {
        return canRandomMark;
    }

    public void setCanRandomMark(int canRandomMark) {
        this.canRandomMark = canRandomMark;
    }

    /**
     * Boxed, so null means unset. Unboxing it without a null check throws NullPointerException.
     */
    public Integer getVoicePriority() {
        return voicePriority;
    }

    public void setVoicePriority(Integer voicePriority) {
        this.voicePriority = voicePriority;
    }

    public List<String> getRecordingUrlList() {
        return recordingUrlList;
    }

    public void setRecordingUrlList(List<String> recordingUrlList) {
        this.recordingUrlList = recordingUrlList;
    }

    /**
     * For two contents with three and two clips, this holds [[u1,u2,u3],[u4,u5]]. The returned
     * outer list is the stored one itself.
     */
    public List<List<String>> getAllVoiceUrlList() {
        return allVoiceUrlList;
    }

    public void setAllVoiceUrlList(List<List<String>> allVoiceUrlList) {
        this.allVoiceUrlList = allVoiceUrlList;
    }

    public List<String> getAllTalkContentList() {
        return allTalkContentList;
    }

    public void setAllTalkContentList(List<String> allTalkContentList) {
        this.allTalkContentList = allTalkContentList;
    }

    /**
     * Milliseconds held as a primitive; 0 when absent.
     */
    public long getNeedReportTime() {
        return needReportTime;
    }

    public void setNeedReportTime(long needReportTime) {
        this.needReportTime = needReportTime;
    }

    public List<List<String>> getAllVoicePathList() {
        return allVoicePathList;
    }

    /**
     * Stores the caller's nested list by reference, so filling it after this call is visible here.
     */
    public void setAllVoicePathList(List<List<String>> allVoicePathList) {
        this.allVoicePathList = allVoicePathList;
    }
}
