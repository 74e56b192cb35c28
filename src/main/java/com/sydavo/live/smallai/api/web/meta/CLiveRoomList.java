/*
 * Wraps the live-room list. getLiveRooms returns the stored list, or null if none was set.
 */
package com.sydavo.live.smallai.api.web.meta;

import java.util.List;

/**
 * 直播间分页列表。
 */
public class CLiveRoomList {

    /**
     * 直播间列表
     */
    private List<CLiveRoom> liveRooms;


    public List<CLiveRoom> getLiveRooms() {
        return liveRooms;
    }

    public void setLiveRooms(List<CLiveRoom> liveRooms) {
        this.liveRooms = liveRooms;
    }
}
