/*
 * Checks whether two talk-template lists match position by position, comparing each pair by id and
 * by random-mark flag.
 */
package com.sydavo.live.smallai.utils;

import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;

import java.util.List;

public class TalkTemplateComparator {

    public static boolean areListsEqual(List<CTalkTemplate> list1, List<CTalkTemplate> list2) {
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

        // Order matters, so the same templates in a different order compare as unequal.
        for (int i = 0; i < list1.size(); i++) {
            if (!areTemplatesEqual(list1.get(i), list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean areTemplatesEqual(CTalkTemplate template1, CTalkTemplate template2) {
        // A null on either side counts as a mismatch, so two lists that both hold null at the same
        // index are unequal.
        if (template1 == null || template2 == null) {
            return false;
        }
        return template1.getId().equals(template2.getId()) && (template1.getCanRandomMark() == template2.getCanRandomMark());
    }
}
