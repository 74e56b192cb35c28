package com.sydavo.live.smallai.api.web.enums;

/**
 * 话术与回复的内容类型。
 * The backend stand-in in stubs/backend uses the same value (TEXT = 1).
 */
public enum CContentType {

    /**
     * 文本
     */
    TEXT(1);

    private final int id;

    CContentType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
