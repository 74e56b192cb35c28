/*
 * Formats the current date, the current date-time, and the date one year ahead using fixed-width
 * patterns. Dates come from the system default clock and time zone.
 */
package com.sydavo.live.smallai.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 日期字符串工具。
 * 日期一律为 "yyyy-MM-dd"：它是下载目录名（room_voice_ai/日期/、running_live_room_tmpdata/日期/），
 * 也是 play_time 列的值；LiveDownloadDataDao、CTalkTemplateDao 用同样格式的截止日期按文本比较，
 * 所以必须定长、年月日顺序。带时间的 "yyyy-MM-dd HH:mm:ss" 以同样的日期开头。
 */
public class DateUtils {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one static instance serves every caller.
     */
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * 当天日期，如 "2024-05-08"。
     */
    public static String geNowTime() {
        // The date comes from the default time zone, so it changes at local midnight.
        return LocalDate.now().format(DATE_FORMATTER);
    }

    /**
     * 当前时间，精确到秒，如 "2024-05-08 13:45:09"。
     */
    public static String geNowTimeYmdhms() {
        return LocalDateTime.now().format(DATE_TIME_FORMATTER);
    }

    /**
     * 一年后的今天，如 "2025-05-08"：新记录的 play_time 先放到将来，按日期查询已播放数据时不会被选中。
     */
    public static String geAfterOneYearTime() {
        // plusYears keeps the month and day where it can. A leap day becomes the last day of
        // February in the following year, and the format stays ten characters.
        return LocalDate.now().plusYears(1).format(DATE_FORMATTER);
    }
}
