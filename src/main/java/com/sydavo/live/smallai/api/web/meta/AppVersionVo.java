/*
 * Holds the newest version string and its download URL. No comparison is done here, so deciding
 * whether an update is needed falls to the caller.
 */
package com.sydavo.live.smallai.api.web.meta;

/**
 * 最新 app 版本信息。
 */
public class AppVersionVo {

    /**
     * 最新版本号
     */
    private String latestAppVersion;

    /**
     * 最新版本下载地址
     */
    private String latestAppDownloadUrl;


    public String getLatestAppVersion() {
        return latestAppVersion;
    }

    public void setLatestAppVersion(String latestAppVersion) {
        this.latestAppVersion = latestAppVersion;
    }

    public String getLatestAppDownloadUrl() {
        return latestAppDownloadUrl;
    }

    public void setLatestAppDownloadUrl(String latestAppDownloadUrl) {
        this.latestAppDownloadUrl = latestAppDownloadUrl;
    }
}
