/*
 * Declares a single callback through which code hands over a caught Exception.
 */
package com.sydavo.live.smallai.utils;

public interface ExceptionHandler {
    /**
     * 接收异常
     */
    public void onException(Exception e);
}
