/*
 * Mutable holder for one live room as delivered by the server, later adjusted by the client. id
 * and liveBeginTime are boxed and stay null when absent. vipType, editorStatus, liveStatus,
 * liveId, downloadStatus and totalNum are primitives that default to 0. The template lists and the
 * assist-voice map are stored and returned by reference, so filling or changing them through a
 * getter changes this room.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;
import java.util.Map;

/**
 * 直播间：名称、状态、音色以及按 fillTypes 填充的话术、回复与 AI 实时话术。
 * downloadStatus 与 totalNum 由服务端下发（后台生成进度）；VIP 直播间当前版本尚未下载完成时，由客户端按本地下载进度改写。
 */
public class CLiveRoom {

    /**
     * 直播间id
     */
    private Long id;

    /**
     * 直播间名称
     */
    private String liveRoomName;

    /**
     * 版本号
     */
    private String version;

    /**
     * 会员类型
     */
    private int vipType;

    /**
     * 编辑状态
     */
    private int editorStatus;

    /**
     * 直播状态
     */
    private int liveStatus;

    /**
     * 直播状态文字
     */
    private String liveStatusText;

    /**
     * 开播时间（毫秒），未开播时为空
     */
    private Long liveBeginTime;

    /**
     * 当前直播id
     */
    private long liveId;

    /**
     * 主播音色
     */
    private CVoiceTemplate voiceTemplate;

    /**
     * 辅助音色，键为辅助类型
     */
    private Map<String, CVoiceTemplate> assistVoiceTemplate;

    /**
     * 话术列表
     */
    private List<CTalkTemplate> talkTemplateList;

    /**
     * 回复模板列表
     */
    private List<CAgentReply> replyTemplateList;

    /**
     * AI 实时话术列表
     */
    private List<AiRtTalkTemplateVo> aiRtTalkTemplateList;

    /**
     * 已下载数量
     */
    private int downloadStatus;

    /**
     * 需要下载的总数
     */
    private int totalNum;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLiveRoomName() {
        return liveRoomName;
    }

    public void setLiveRoomName(String liveRoomName) {
        this.liveRoomName = liveRoomName;
    }

    /**
     * The version string is compared as received; no parsing or ordering is defined here.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * vipType is a plain int, so an absent value reads as 0.
     */
    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getEditorStatus() {
        return editorStatus;
    }

    public void setEditorStatus(int editorStatus) {
        this.editorStatus = editorStatus;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLiveStatusText() {
        return liveStatusText;
    }

    public void setLiveStatusText(String liveStatusText) {
        this.liveStatusText = liveStatusText;
    }

    /**
     * liveBeginTime is boxed, so null can stand for not started. Unboxing it without a null check
     * throws NullPointerException.
     */
    public Long getLiveBeginTime() {
        return liveBeginTime;
    }

    public void setLiveBeginTime(Long liveBeginTime) {
        this.liveBeginTime = liveBeginTime;
    }

    /**
     * liveId is primitive, so an absent value reads as 0, not null. Callers passing it to boxed
     * setters, such as OcrAllQuestionLogVo.setLiveId, send 0 rather than null.
     */
    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public CVoiceTemplate getVoiceTemplate() {
        return voiceTemplate;
    }

    public void setVoiceTemplate(CVoiceTemplate voiceTemplate) {
        this.voiceTemplate = voiceTemplate;
    }

    /**
     * The map's keys are assist types held as strings, so an Integer type must be converted, for
     * example with String.valueOf(100) giving "100", before lookup.
     */
    public Map<String, CVoiceTemplate> getAssistVoiceTemplate() {
        return assistVoiceTemplate;
    }

    public void setAssistVoiceTemplate(Map<String, CVoiceTemplate> assistVoiceTemplate) {
        this.assistVoiceTemplate = assistVoiceTemplate;
    }

    public List<CTalkTemplate> getTalkTemplateList() {
        return talkTemplateList;
    }

    public void setTalkTemplateList(List<CTalkTemplate> talkTemplateList) {
        this.talkTemplateList = talkTemplateList;
    }

    /**
     * Returns the stored list itself; adding or removing through it alters this room's replies.
     */
    public List<CAgentReply> getReplyTemplateList() {
        return replyTemplateList;
    }

    public void setReplyTemplateList(List<CAgentReply> replyTemplateList) {
        this.replyTemplateList = replyTemplateList;
    }

    public List<AiRtTalkTemplateVo> getAiRtTalkTemplateList() {
        return aiRtTalkTemplateList;
    }

    public void setAiRtTalkTemplateList(List<AiRtTalkTemplateVo> aiRtTalkTemplateList) {
        this.aiRtTalkTemplateList = aiRtTalkTemplateList;
    }

    /**
     * This is a count, not a percentage, and defaults to 0. A ratio against totalNum, such as 3 of
     * 12 giving 25 %, must guard against totalNum being 0.
     */
    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * totalNum is a plain int that defaults to 0; integer division by it throws
     * ArithmeticException.
     */
    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
