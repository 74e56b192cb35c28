/*
 * Pairs a piece of statistics text with an integer count; an instance can be built with both
 * values at once, or empty and filled through the setters.
 */
package com.sydavo.live.smallai.api.web.meta;

public class StatisticsData {

    private String staticInfo;
    private int count;

    public StatisticsData(String staticInfo, int count) {
        this.staticInfo = staticInfo;
        this.count = count;
    }

    /**
     * Leaves staticInfo null and count 0.
     */
    public StatisticsData() {

    }

    public String getStaticInfo() {
        return staticInfo;
    }

    public void setStaticInfo(String staticInfo) {
        this.staticInfo = staticInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
