/*
 * Parameters describing a user's recorded reply in a live room: the room id and version, the talk
 * and reply ids it answers, a recording type, and both the recording's playback URL and its local
 * file path. Implementing Serializable lets it pass through standard Java serialization, which
 * works because every field type used here (Long, Integer, String) is itself serializable.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.io.Serializable;

public class LiveRoomUserRecordingParamVo implements Serializable {

    /**
     * 直播间id
     */
    private Long liveRoomId;

    /**
     * 版本号
     */
    private String version;

    /**
     * 大哥说的回复的id
     */
    private Long talkId;

    /**
     * 录音回复的id
     */
    private Long replyId;

    /**
     * 录音类型
     */
    private Integer type;

    /**
     * 录音的播放地址
     */
    private  String recordingVisitUrl;

    /**
     * 本地path地址
     */
    private String recordingFilePath;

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

    /**
     * The playback URL is stored apart from the local file path; setting one never changes the
     * other.
     */
    public String getRecordingVisitUrl() {
        return recordingVisitUrl;
    }

    public void setRecordingVisitUrl(String recordingVisitUrl) {
        this.recordingVisitUrl = recordingVisitUrl;
    }

    public String getRecordingFilePath() {
        return recordingFilePath;
    }

    public void setRecordingFilePath(String recordingFilePath) {
        this.recordingFilePath = recordingFilePath;
    }


}
