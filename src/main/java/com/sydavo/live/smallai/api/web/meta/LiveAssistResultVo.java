/*
 * Holds one generated assist announcement: room, type, text, flag, remote voice URL, local path
 * and creation time. type and createTime are primitives that default to 0. id and liveRoomId are
 * boxed and stay null when absent.
 */
package com.sydavo.live.smallai.api.web.meta;

/**
 * 辅助直播结果（欢迎或报时）及其语音。voiceStorePath 为客户端下载后的本地路径。
 */
public class LiveAssistResultVo {

    /**
     * 结果id
     */
    private Long id;

    /**
     * 直播间id
     */
    private Long liveRoomId;

    /**
     * 辅助类型
     */
    private int type;

    /**
     * 播报内容
     */
    private String content;

    /**
     * 标记（报时为时间）
     */
    private String flag;

    /**
     * 语音地址
     */
    private String voiceUrl;

    /**
     * 本地存储路径
     */
    private String voiceStorePath;

    /**
     * 创建时间（毫秒）
     */
    private long createTime;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(Long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    /**
     * type uses the same numbers as LiveAssistConfigVo.getType, for example 200. Comparing it with
     * that boxed value unboxes the boxed side.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * flag is a string, so for time announcements any time value must be parsed by the caller.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    /**
     * null until the client stores the downloaded voice.
     */
    public String getVoiceStorePath() {
        return voiceStorePath;
    }

    public void setVoiceStorePath(String voiceStorePath) {
        this.voiceStorePath = voiceStorePath;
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
}
