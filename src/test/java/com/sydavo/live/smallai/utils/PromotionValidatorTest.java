/*
 * Checks PromotionValidator on malformed and well-formed assist markup. Each malformed string must
 * give its exact error message, fail validation and report no assist (haveAss 0). A string that
 * mixes full-width and half-width markup must pass and yield slots 1 and 3.
 */
package com.sydavo.live.smallai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Set;

/** The assist markup {N#…} that HuaShuEditActivity checks and the scene wizard reads its slots from. */
public class PromotionValidatorTest {

    @Test
    public void assistMarkupRules() {
        // Every expected error message ends with this suffix, which shows the correct form.
        String fix = ", 正确格式参考：{数字# 内容} ";
        String[][] bad = {
                {"欢迎{0#新朋友}", "助播模式数字必须是 1 到 9" + fix},
                {"欢迎{a#新朋友}", "助播模式数字必须是 1 到 9" + fix},
                {"欢迎{1新朋友}", "助播模式缺少 # " + fix},
                {"欢迎新朋友}", "助播模式缺少 { " + fix},
                {"}{1#a}", "助播模式缺少 { " + fix},
                {"欢迎{1#新朋友", "助播模式缺少 } " + fix},
                {"欢迎{5", "助播模式 { 后格式不正确 " + fix},
        };
        for (String[] c : bad) {
            // The input string is passed as the assertion message, so a failure names the case
            // that broke.
            assertEquals(c[0], c[1], PromotionValidator.getPromotionError(c[0]));
            assertFalse(c[0], PromotionValidator.validatePromotionString(c[0]));
            assertEquals(c[0], 0, PromotionValidator.haveAss(c[0]));
        }
        // A two-digit slot is rejected by validatePromotionString, although its error text is not
        // asserted.
        assertFalse(PromotionValidator.validatePromotionString("{12#x}"));

        // full-width braces and hash, and spaces inside the tag, are the same markup
        String fullWidth = "欢迎｛ 3 ＃新朋友｝点关注{1#上链接}{3#谢谢}";
        assertEquals("", PromotionValidator.getPromotionError(fullWidth));
        assertTrue(PromotionValidator.validatePromotionString(fullWidth));
        assertEquals(1, PromotionValidator.haveAss(fullWidth));
        // Slot 3 appears twice in the string but is held only once in the Set.
        assertEquals(Set.of("1", "3"), PromotionValidator.getPromotionString(fullWidth));

        // Text without any markup gives an empty error and haveAss 0, so haveAss reports 1 only
        // when markup is present.
        assertEquals("", PromotionValidator.getPromotionError("没有助播的话术"));
        assertEquals(0, PromotionValidator.haveAss("没有助播的话术"));
    }
}
