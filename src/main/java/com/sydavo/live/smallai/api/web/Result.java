/*
 * Generic envelope for server responses, filled through its setters by whatever deserializes the
 * JSON. isSuccess derives success from code alone; errorCode and errorMessage are plain accessors.
 */
package com.sydavo.live.smallai.api.web;

/**
 * 服务端统一返回结构，例如
 * {"code":200,"data":...,"errorCode":null,"errorMessage":null}。
 * code 为 200 表示成功，其余为失败，失败原因见 errorCode / errorMessage。
 */
public class Result<T> {

    /**
     * 返回码，200 为成功
     */
    private int code;

    /**
     * 返回数据
     */
    private T data;

    /**
     * 错误码
     */
    private String errorCode;

    /**
     * 错误信息
     */
    private String errorMessage;


    /**
     * Only exactly 200 counts as success. A code that was never set stays 0, so a response with no
     * code field reads as a failure.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
