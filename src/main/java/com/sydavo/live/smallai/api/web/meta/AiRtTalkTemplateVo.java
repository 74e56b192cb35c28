/*
 * Holds one version string with its talk-template list. The getter returns the stored list itself,
 * so changes made through it show up here. Both fields are null until set.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

/**
 * AI 实时话术：直播间某一版本的话术列表。
 */
public class AiRtTalkTemplateVo {

    /**
     * 版本号
     */
    private String version;

    /**
     * 该版本的话术列表
     */
    private List<CTalkTemplate> talkTemplateList;


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<CTalkTemplate> getTalkTemplateList() {
        return talkTemplateList;
    }

    public void setTalkTemplateList(List<CTalkTemplate> talkTemplateList) {
        this.talkTemplateList = talkTemplateList;
    }
}
