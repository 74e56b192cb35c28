package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

/**
 * 话术模板分页列表。
 */
public class CTalkTemplateList {

    /**
     * 话术模板列表
     */
    private List<CTalkTemplate> templates;


    public List<CTalkTemplate> getTemplates() {
        return templates;
    }

    public void setTemplates(List<CTalkTemplate> templates) {
        this.templates = templates;
    }
}
