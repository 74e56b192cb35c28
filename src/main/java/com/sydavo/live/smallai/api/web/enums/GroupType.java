package com.sydavo.live.smallai.api.web.enums;

/**
 * 分组类型：话术分组与回复分组。
 * The backend stand-in in stubs/backend uses the same values (Talk = 1, AgentRply = 2).
 */
public enum GroupType {

    /**
     * 话术分组
     */
    Talk(1),

    /**
     * 回复分组
     */
    AgentRply(2);

    private final int type;

    GroupType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
