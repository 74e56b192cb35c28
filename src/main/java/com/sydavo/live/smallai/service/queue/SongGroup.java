/*
 * A set of scripts queued together with a priority. The manager builds one group per AI template
 * or per run of random-marked templates, and shuffles songList in place when the order is 0.
 */
package com.sydavo.live.smallai.service.queue;

import java.util.ArrayList;
import java.util.List;

/**
 * 同组
 */
public class SongGroup implements Cloneable {
    private int priority;
    private List<Song> songList = new ArrayList<>();

    public int getPriority() {
        return priority;
    }

    public SongGroup setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public List<Song> getSongList() {
        return songList;
    }

    public void setSongList(List<Song> songList) {
        this.songList = songList;
    }

    public void addSong(Song song) {
        this.songList.add(song);
    }

    @Override
    public SongGroup clone() {
        try {
            // Both branches leave the clone sharing the original songList, since super.clone
            // already copied the reference, so a shuffle of one list reorders the other.
            SongGroup clone = (SongGroup) super.clone();
            if (songList != null && songList.size() > 0) {
                clone.songList = songList;
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
