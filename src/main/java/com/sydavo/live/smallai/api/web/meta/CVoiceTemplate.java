/*
 * Holds one voice or music template: id, title, remote sample URL, a configured flag and a local
 * store path. configed is a primitive boolean that defaults to false. The store path stays null
 * until the client sets it.
 */
package com.sydavo.live.smallai.api.web.meta;

/**
 * 声音模板（音色或背景音乐）。templateVoiceStorePath 为客户端下载后的本地路径。
 */
public class CVoiceTemplate {

    /**
     * 模板id
     */
    private Long id;

    /**
     * 模板名称
     */
    private String templateTitle;

    /**
     * 试听语音地址
     */
    private String templateVoiceUrl;

    /**
     * 是否已配置（选中）
     */
    private boolean configed;

    /**
     * 本地存储路径
     */
    private String templateVoiceStorePath;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    public String getTemplateVoiceUrl() {
        return templateVoiceUrl;
    }

    public void setTemplateVoiceUrl(String templateVoiceUrl) {
        this.templateVoiceUrl = templateVoiceUrl;
    }

    /**
     * Returns false when the server omits the flag.
     */
    public boolean isConfiged() {
        return configed;
    }

    public void setConfiged(boolean configed) {
        this.configed = configed;
    }

    /**
     * null until set, so callers must check it before opening a file.
     */
    public String getTemplateVoiceStorePath() {
        return templateVoiceStorePath;
    }

    public void setTemplateVoiceStorePath(String templateVoiceStorePath) {
        this.templateVoiceStorePath = templateVoiceStorePath;
    }
}
