package com.sydavo.live.smallai.api.web.meta;

/**
 * 发送短信验证码参数。
 */
public class SendSmsCodeParamVo {

    /**
     * 手机号
     */
    private String phone;


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
