package com.sydavo.live.smallai.api.web.meta;

/**
 * 用户信息。
 */
public class User {

    /**
     * 账号
     */
    private String account;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 直播方式，2 为双人
     */
    private Integer liveMethod;

    /**
     * 用户辅助配置
     */
    private UserAssistConfigVo userAssistConfigVo;


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getLiveMethod() {
        return liveMethod;
    }

    public void setLiveMethod(Integer liveMethod) {
        this.liveMethod = liveMethod;
    }

    public UserAssistConfigVo getUserAssistConfigVo() {
        return userAssistConfigVo;
    }

    public void setUserAssistConfigVo(UserAssistConfigVo userAssistConfigVo) {
        this.userAssistConfigVo = userAssistConfigVo;
    }
}
