/*
 * Holds one configuration key and its value, both as strings. A numeric or boolean value must be
 * parsed by the caller.
 */
package com.sydavo.live.smallai.api.web.meta;

/**
 * 服务端配置项：一个配置键及其值。
 */
public class AppConfigInfoVo {

    /**
     * 配置键
     */
    private String key;

    /**
     * 配置值
     */
    private String value;


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
