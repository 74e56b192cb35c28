/*
 * Pairs a reply id with its keyword string. id is a boxed Long, so it stays null when the field is
 * absent.
 */
package com.sydavo.live.smallai.api.web.meta;

/**
 * OCR 侧的回复模板（OcrLiveRoomInfoVo.replyTemplates 的元素）：回复id及其关键词。
 */
public class AgentReplyTemplateVo {

    /**
     * 回复id
     */
    private Long id;

    /**
     * 关键词
     */
    private String keyWords;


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
}
