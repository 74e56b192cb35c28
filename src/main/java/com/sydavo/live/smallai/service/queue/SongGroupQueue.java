/*
 * Ordered list of SongGroups held by the queue manager. Groups are read in insertion order, and
 * destroy empties the list in place.
 */
package com.sydavo.live.smallai.service.queue;

import java.util.ArrayList;
import java.util.List;

/**
 * 话术总队列，分多组
 */
public class SongGroupQueue {
    //队列
    private List<SongGroup> priorityQueue = new ArrayList<>();

    public void add(SongGroup elem) {
        priorityQueue.add(elem);
    }

    /**
     * Returns the live list, so callers that shuffle a group's scripts change the stored state.
     */
    public List<SongGroup> getPriorityQueue() {
        return priorityQueue;
    }

    public void setPriorityQueue(List<SongGroup> priorityQueue) {
        this.priorityQueue = priorityQueue;
    }

    public boolean isEmpty() {
        return priorityQueue.isEmpty();
    }

    /**
     * Builds a new list, but each cloned group still shares its songList with the source.
     */
    public SongGroupQueue copy() {
        SongGroupQueue songGroupQueue = new SongGroupQueue();
        for (SongGroup songGroup : priorityQueue) {
            songGroupQueue.add(songGroup.clone());
        }
        return songGroupQueue;
    }

    /**
     * Appends to the given queue without clearing it, and returns that same queue.
     */
    public SongGroupQueue copyTo(SongGroupQueue songGroupQueue) {
        for (SongGroup songGroup : priorityQueue) {
            songGroupQueue.add(songGroup.clone());
        }
        return songGroupQueue;
    }

    public void destroy() {
        this.priorityQueue.clear();
    }
}
