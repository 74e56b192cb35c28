/*
 * Holds one CLiveRoom reference in a ViewModel, so every owner sharing this instance reads
 * whatever was last set.
 */
package com.sydavo.live.smallai.ui.runlive;

import androidx.lifecycle.ViewModel;

import com.sydavo.live.smallai.api.web.meta.CLiveRoom;

public class SharedLiveViewModel extends ViewModel {
    private CLiveRoom cLiveRoom;

    public CLiveRoom getcLiveRoom() {
        return cLiveRoom;
    }

    public void setcLiveRoom(CLiveRoom cLiveRoom) {
        this.cLiveRoom = cLiveRoom;
    }
}
