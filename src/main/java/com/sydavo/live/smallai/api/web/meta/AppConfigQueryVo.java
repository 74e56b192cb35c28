/*
 * Holds the configuration keys to request. The setter stores the caller's list reference without
 * copying it.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

/**
 * 配置查询参数：要查询的配置键列表。
 */
public class AppConfigQueryVo {

    /**
     * 配置键列表
     */
    private List<String> configKeyList;


    public List<String> getConfigKeyList() {
        return configKeyList;
    }

    public void setConfigKeyList(List<String> configKeyList) {
        this.configKeyList = configKeyList;
    }
}
