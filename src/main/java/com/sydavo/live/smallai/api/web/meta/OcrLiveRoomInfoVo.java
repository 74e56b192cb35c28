/*
 * Describes a live room for the OCR side: its room id, live id and version, plus a list of
 * AgentReplyTemplateVo reply templates. The two ids are primitive longs, so an unset id reads as 0
 * rather than null, while the version and template list default to null.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

public class OcrLiveRoomInfoVo {

    /**
     * 直播间id
     */
    private long liveRoomId;

    /**
     * 版本号
     */
    private String version;

    /**
     * 回复模板列表
     */
    private List<AgentReplyTemplateVo> replyTemplates;


    /**
     * 直播id
     */
    private long liveId;

    public long getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public List<AgentReplyTemplateVo> getReplyTemplates() {
        return replyTemplates;
    }

    public void setReplyTemplates(List<AgentReplyTemplateVo> replyTemplates) {
        this.replyTemplates = replyTemplates;
    }
}
