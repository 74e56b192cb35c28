/*
 * One playable audio entry: the path, the script id and title it came from, size counters, a ukId
 * and a priority. The manager's PriorityBlockingQueue orders these entries through compareTo, so
 * the priority alone decides which file plays next.
 */
package com.sydavo.live.smallai.service.queue;

public class SongFile implements Comparable<SongFile>, Cloneable {
    private Long songId;
    private String songTitle;
    private int totalSize;
    private int currentSize;
    private String ukId;
    private int priority;
    private String filePath;

    public int getPriority() {
        return priority;
    }

    public SongFile setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public SongFile setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    public int compareTo(SongFile o) {
        // The arguments are reversed so a higher priority sorts first. For example, 99999 comes
        // before 99998, and the queue head is the largest value. Integer.compare cannot overflow
        // as a subtraction could.
        return Integer.compare(o.priority, this.priority);
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public Long getSongId() {
        return songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public String getUkId() {
        return ukId;
    }

    public void setUkId(String ukId) {
        this.ukId = ukId;
    }

    @Override
    public SongFile clone() {
        try {
            // A shallow copy is enough, because every field is a primitive, a Long or a String.
            // The copy can get a new priority and title without changing the template entry it
            // came from.
            return (SongFile) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
