/*
 * Holds one script: a title plus a list of variants, where each inner list is the set of SongFile
 * entries played for that variant; the queue manager uses one variant per script, chosen at random
 * when there are several.
 */
package com.sydavo.live.smallai.service.queue;

import java.util.ArrayList;
import java.util.List;

/**
 * 话术
 */
public class Song implements Cloneable {

    private String title;
    private List<List<SongFile>> songFiles = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public Song setTitle(String title) {
        this.title = title;
        return this;
    }

    public List<List<SongFile>> getSongFiles() {
        return songFiles;
    }

    public void setSongFiles(List<List<SongFile>> songFiles) {
        this.songFiles = songFiles;
    }

    public void add(List<SongFile> songFiles) {
        this.songFiles.add(songFiles);
    }

    public boolean isEmpty() {
        return songFiles.isEmpty();
    }

    @Override
    public Song clone() {
        try {
            Song clone = (Song) super.clone();
            // The clone gets its own outer list, but the inner lists and their SongFile objects
            // are shared with the original; a null list on the source becomes an empty list on the
            // clone.
            clone.songFiles = new ArrayList<>();
            if (songFiles != null && !songFiles.isEmpty()) {
                clone.songFiles.addAll(songFiles);
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
