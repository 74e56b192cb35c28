/*
 * Holds the outcome of a file upload as three strings: where the file was saved, its full access
 * URL, and the same URL without the host. Each value is only stored and returned, and none is
 * computed from another, so whoever builds the result fills all three.
 */
package com.sydavo.live.smallai.api.web.meta;

public class FileUploadResultVo {

    /**
     * 文件的保存路径
     */
    private String fileSavePath;

    /**
     * 文件的可访问的完整地址
     */
    private String fileVisitUrlAll;

    /**
     * 文件可访问地址，不包括 host
     */
    private String fileVisitUrlNoHost;


    public String getFileVisitUrlAll() {
        return fileVisitUrlAll;
    }

    public void setFileVisitUrlAll(String fileVisitUrlAll) {
        this.fileVisitUrlAll = fileVisitUrlAll;
    }

    public String getFileVisitUrlNoHost() {
        return fileVisitUrlNoHost;
    }

    public void setFileVisitUrlNoHost(String fileVisitUrlNoHost) {
        this.fileVisitUrlNoHost = fileVisitUrlNoHost;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

}
