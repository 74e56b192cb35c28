/*
 * Holds a group id, name and type. groupType carries a GroupType value, such as 1 for talk groups
 * or 2 for reply groups.
 */
package com.sydavo.live.smallai.api.web.meta;

/**
 * 话术或回复的分组。
 */
public class CGroup {

    /**
     * 分组id
     */
    private Long id;

    /**
     * 分组名称
     */
    private String groupName;

    /**
     * 分组类型，见 GroupType
     */
    private Integer groupType;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * groupType is boxed. Comparing it with GroupType.getType() through == unboxes it, which
     * throws if the value is null.
     */
    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }
}
