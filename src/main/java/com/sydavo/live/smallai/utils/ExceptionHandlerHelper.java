/*
 * Holds one process-wide ExceptionHandler: init stores the first non-null handler it receives and
 * ignores later ones, and getInstance returns it, or null before any such init.
 */
package com.sydavo.live.smallai.utils;

public class ExceptionHandlerHelper {

    private static ExceptionHandler instance;
    public static void init(ExceptionHandler exceptionHandler){
        if(null==instance){
            synchronized (ExceptionHandlerHelper.class){
                if(null==instance){
                    instance=exceptionHandler;
                }
            }
        }
    }
    public static ExceptionHandler getInstance(){
        return instance;
    }
}
