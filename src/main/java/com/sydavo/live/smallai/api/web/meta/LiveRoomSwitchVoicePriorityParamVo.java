/*
 * Request parameters for changing a voice template's priority in one live room: the room id and
 * its version, the talk and reply ids the change applies to, the new priority and a type. Every
 * field is boxed, so any value left unset stays null rather than zero, and nothing here validates
 * them.
 */
package com.sydavo.live.smallai.api.web.meta;

public class LiveRoomSwitchVoicePriorityParamVo {

    /**
     * 直播间id
     */
    private Long liveRoomId;

    /**
     * 直播间的版本号
     */
    private String version;

    /**
     * 大哥说的id
     */
    private Long talkId;

    /**
     * 语音模板的优先级
     */
    private Integer priority;

    /**
     * 回复的id
     */
    private Long replyId;

    /**
     * 类型
     */
    private Integer type;


    public Long getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(Long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getTalkId() {
        return talkId;
    }

    public void setTalkId(Long talkId) {
        this.talkId = talkId;
    }

    /**
     * Returns null, not zero, when no priority was set.
     */
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Long getReplyId() {
        return replyId;
    }

    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
