/*
 * Decides whether two reply lists hold the same replies by comparing their sets of ids, ignoring
 * order and null entries.
 */
package com.sydavo.live.smallai.utils;

import com.sydavo.live.smallai.api.web.meta.CAgentReply;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReplyTemplateComparator {

    public static boolean areListsEqual(List<CAgentReply> list1, List<CAgentReply> list2) {
        if (list1 == null && list2 == null) {
            return true;
        }

        if (list1 == null && list2 != null) {
            return false;
        }

        if (list1 != null && list2 == null) {
            return false;
        }

        if (list1.size() != list2.size()) {
            return false;
        }

        Set<Long> set1 = new HashSet<>();
        Set<Long> set2 = new HashSet<>();

        for (CAgentReply item : list1) {
            if (item != null) {
                set1.add(item.getId());
            }
        }

        for (CAgentReply item : list2) {
            if (item != null) {
                set2.add(item.getId());
            }
        }

        // Equal sizes are required first, yet duplicates collapse in the sets: lists with ids [1,
        // 1, 2] and [1, 2, 2] compare as equal.
        return set1.equals(set2);
    }
}
