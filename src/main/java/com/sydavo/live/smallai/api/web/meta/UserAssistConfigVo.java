/*
 * Holds a single flag, isAiRtOpen, which is false until set.
 */
package com.sydavo.live.smallai.api.web.meta;

public class UserAssistConfigVo {

    /**
     * 是否开启ai实时配置
     */
    private boolean isAiRtOpen;


    public boolean isAiRtOpen() {
        return isAiRtOpen;
    }

    public void setAiRtOpen(boolean aiRtOpen) {
        isAiRtOpen = aiRtOpen;
    }
}
