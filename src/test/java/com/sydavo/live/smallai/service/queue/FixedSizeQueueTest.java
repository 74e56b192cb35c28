package com.sydavo.live.smallai.service.queue;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class FixedSizeQueueTest {

    /** The bound SongGropuQueueManager gives its queues (5, 15): a sixth entry pushes out the oldest. */
    @Test
    public void keepsTheNewestUpToItsBound() {
        FixedSizeQueue<String> queue = new FixedSizeQueue<>(5);
        for (String s : new String[]{"a", "b", "c", "d", "e", "f"}) {
            queue.add(s);
        }
        assertEquals(Arrays.asList("b", "c", "d", "e", "f"), queue);
    }
}
