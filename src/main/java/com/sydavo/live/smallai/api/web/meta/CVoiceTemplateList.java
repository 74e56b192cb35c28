/*
 * Carries a list of voice templates and a total count as one result object. The count is stored on
 * its own and is never derived from the list size.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

public class CVoiceTemplateList {

    /**
     * 所有的语音模板
     */
    public List<CVoiceTemplate> voiceTemplates;

    /**
     * 总数
     */
    private int totalCount;


    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the list as stored, null if never set; the field is also public, so it can be
     * assigned without the setter.
     */
    public List<CVoiceTemplate> getVoiceTemplates() {
        return voiceTemplates;
    }

    public void setVoiceTemplates(List<CVoiceTemplate> voiceTemplates) {
        this.voiceTemplates = voiceTemplates;
    }
}
