package com.sydavo.live.smallai.api.web.meta;

/**
 * 用户行为上报。
 */
public class UserActionReportVo {

    /**
     * 行为类型
     */
    private int actionType;

    /**
     * 上报时间（毫秒）
     */
    private long reportTime;


    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }
}
