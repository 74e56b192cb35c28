/*
 * Checks assistant-mode text for well-formed blocks of the form {digit# content}, and in one
 * variant collects the block numbers. Each method first strips all whitespace and turns full-width
 * braces and hash into ASCII. It then scans left to right, pushing a marker for every '{' and
 * popping one for every '}', so braces must balance and may nest to any depth. getPromotionError
 * returns a message for the first problem found, or an empty string when the text is valid. The
 * boolean methods apply the same checks, and the set variant backs haveAss and getPromotionString.
 */
package com.sydavo.live.smallai.utils;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class PromotionValidator {

    public static String getPromotionError(String promotion) {
        Stack<Character> stack = new Stack<>();
        promotion = promotion.replaceAll("\\s+", "");
        promotion = promotion.replaceAll("｛","{");
        promotion = promotion.replaceAll("｝","}");
        promotion = promotion.replaceAll("＃","#");
        int len = promotion.length();

        for (int i = 0; i < len; i++) {
            char currentChar = promotion.charAt(i);

            if (currentChar == '{') {
                stack.push(currentChar);
                // A '{' needs at least two more characters, the digit and the '#'. For "{3"
                // (length 2), i+2 is 2, which is not below len, so the check fails here instead of
                // reading past the end.
                if (i + 2 >= len) {
                    return "助播模式 { 后格式不正确 , 正确格式参考：{数字# 内容} ";
                }
                i++;
                char afterBraceChar = promotion.charAt(i);
                // isDigit also accepts non-ASCII digits, so the explicit range keeps only '1' to
                // '9'; "{0#x}" is rejected.
                if (!Character.isDigit(afterBraceChar) || afterBraceChar < '1' || afterBraceChar > '9') {
                    return "助播模式数字必须是 1 到 9, 正确格式参考：{数字# 内容} ";
                }
                i++;
                char afterDigitChar = promotion.charAt(i);
                if (afterDigitChar != '#') {
                    return "助播模式缺少 # , 正确格式参考：{数字# 内容} ";
                }
            } else if (currentChar == '}') {
                if (stack.isEmpty()) {
                    return "助播模式缺少 { , 正确格式参考：{数字# 内容} ";
                }
                stack.pop();
            }
        }
        if (!stack.isEmpty()) {
            return "助播模式缺少 } , 正确格式参考：{数字# 内容} ";
        }
        // Empty input, or text with no braces at all, reaches here and counts as valid.
        return "";
    }

    public static boolean validatePromotionString(String promotion) {
        Stack<Character> stack = new Stack<>();
        promotion = promotion.replaceAll("\\s+", "");
        promotion = promotion.replaceAll("｛","{");
        promotion = promotion.replaceAll("｝","}");
        promotion = promotion.replaceAll("＃","#");
        int len = promotion.length();

        for (int i = 0; i < len; i++) {
            char currentChar = promotion.charAt(i);

            if (currentChar == '{') {
                stack.push(currentChar);
                if (i + 2 >= len) {
                    return false;
                }
                i++;
                char afterBraceChar = promotion.charAt(i);
                if (!Character.isDigit(afterBraceChar) || afterBraceChar < '1' || afterBraceChar > '9') {
                    return false;
                }
                i++;
                char afterDigitChar = promotion.charAt(i);
                if (afterDigitChar != '#') {
                    return false;
                }
            } else if (currentChar == '}') {
                if (stack.isEmpty()) {
                    return false;
                }
                stack.pop();
            }
        }
        return stack.isEmpty();
    }

    /**
     * Returns 1 only when the text is valid and holds at least one numbered block; plain text
     * without blocks gives 0.
     */
    public static int haveAss(String promotion) {
        Set<String> promotionSet=new HashSet<>();
        if(validatePromotionString(promotion,promotionSet)&&promotionSet.size() > 0)
            return 1;
        return 0;
    }

    public static Set<String> getPromotionString(String promotion) {
        Set<String> promotionSet = new HashSet<>();
        // The boolean result is ignored, so an invalid string still returns whatever numbers were
        // collected before the scan stopped.
        validatePromotionString(promotion, promotionSet);
        return promotionSet;
    }

    public static boolean validatePromotionString(String promotion, Set<String> promotionSet) {
        Stack<Character> stack = new Stack<>();

        promotion = promotion.replaceAll("\\s+", "");
        promotion = promotion.replaceAll("｛","{");
        promotion = promotion.replaceAll("｝","}");
        promotion = promotion.replaceAll("＃","#");
        int len = promotion.length();

        for (int i = 0; i < len; i++) {
            char currentChar = promotion.charAt(i);
            if (currentChar == '{') {
                stack.push(currentChar);
                // '#' 必须紧跟在第一个数字之后
                int hashIndex = i + 2;
                if (hashIndex >= len) {
                    return false;
                }
                i++;
                char afterBraceChar = promotion.charAt(i);
                if (!Character.isDigit(afterBraceChar) || afterBraceChar < '1' || afterBraceChar > '9') {
                    return false;
                }
                int start = i;
                // The whole run of digits is taken as the number, but the '#' is still checked at
                // the fixed position two after '{'. So only single-digit numbers pass: for
                // "{12#x}" the set receives "12" and the method then returns false.
                while (i < len && Character.isDigit(promotion.charAt(i))) {
                    i++;
                }
                promotionSet.add(promotion.substring(start, i));
                char afterDigitChar = promotion.charAt(hashIndex);
                if (afterDigitChar != '#') {
                    return false;
                }
                // Steps back onto the last digit so the for-loop increment lands on the character
                // after the number, here the '#', which the scan then skips as ordinary content.
                i--;
            } else if (currentChar == '}') {
                if (stack.isEmpty()) {
                    return false;
                }
                stack.pop();
            }
        }
        return stack.isEmpty();
    }

}
