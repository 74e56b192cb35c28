/*
 * Plain mutable holder for one keyword-match result: its own id, the id of the reply tied to it
 * and the matched keyword text, each read and written through a getter and setter that do no
 * checking.
 */
package com.sydavo.live.smallai.ui.bean;

/**
 * OCR 关键词匹配结果：匹配到的关键词及对应的回复。
 */
public class LiveRoomKeywordsOcrResultVo {

    /**
     * 结果id
     */
    private Long id;

    /**
     * 回复id
     */
    private Long agentReplyId;

    /**
     * 匹配到的关键词
     */
    private String keyWords;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAgentReplyId() {
        return agentReplyId;
    }

    public void setAgentReplyId(Long agentReplyId) {
        this.agentReplyId = agentReplyId;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
}
