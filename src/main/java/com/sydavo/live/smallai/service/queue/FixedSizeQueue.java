/*
 * A LinkedList whose add keeps at most maxSize items by dropping the oldest ones from the head.
 */
package com.sydavo.live.smallai.service.queue;

import java.util.LinkedList;

/**
 * 定长队列：最多保留 maxSize 个元素，满了以后再加入时丢掉最早的那个。
 */
public class FixedSizeQueue<T> extends LinkedList<T> {
    private final int maxSize;

    public FixedSizeQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(T t) {
        boolean added = super.add(t);
        // With maxSize 3, a fourth add removes the first item; with maxSize 0, each add leaves the
        // list empty.
        while (size() > maxSize) {
            removeFirst();
        }
        return added;
    }
}
