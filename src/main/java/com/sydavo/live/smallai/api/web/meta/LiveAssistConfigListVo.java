/*
 * Wraps a map from an integer assist type to that type's LiveAssistConfigVo, so one response can
 * carry the config of several assist types, keyed by type.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.Map;

public class LiveAssistConfigListVo {

    /**
     * 每种协助类型的配置
     */
    private Map<Integer, LiveAssistConfigVo> liveAssistTypeConfigListMap;


    public Map<Integer, LiveAssistConfigVo> getLiveAssistTypeConfigListMap() {
        return liveAssistTypeConfigListMap;
    }

    public void setLiveAssistTypeConfigListMap(Map<Integer, LiveAssistConfigVo> liveAssistTypeConfigListMap) {
        this.liveAssistTypeConfigListMap = liveAssistTypeConfigListMap;
    }
}
