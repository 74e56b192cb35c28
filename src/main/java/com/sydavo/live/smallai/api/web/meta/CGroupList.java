/*
 * Wraps the group list. getGroups returns the stored list, or null if none was set.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

/**
 * 分组分页列表。
 */
public class CGroupList {

    /**
     * 分组列表
     */
    private List<CGroup> groups;


    public List<CGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<CGroup> groups) {
        this.groups = groups;
    }
}
