/*
 * Wraps the reply-template list. The getter returns null, not an empty list, when the field was
 * never set.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

/**
 * 回复模板分页列表。
 */
public class CAgentReplyList {

    /**
     * 回复模板列表
     */
    private List<CAgentReply> replyList;


    public List<CAgentReply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<CAgentReply> replyList) {
        this.replyList = replyList;
    }
}
