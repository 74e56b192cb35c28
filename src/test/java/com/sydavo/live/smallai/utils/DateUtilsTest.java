/*
 * Robolectric tests that drive LiveDownloadDataDao and CTalkTemplateDao with dates from DateUtils
 * and check which of their day-based queries return the rows. A row stamped with today's date must
 * be found by a 0-day cutoff but not by a later one. Each test builds its DAO on TestEnv.app(),
 * and settle runs after each test.
 */
package com.sydavo.live.smallai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

/**
 * DateUtils' dates as the DAOs compare them: as text against their own "yyyy-MM-dd" cutoffs, in
 * the order DownloadService writes, reports and clears a download.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    @Test
    public void aDownloadPlayedTodayIsReportedAndKeptUntilTomorrow() {
        LiveDownloadDataDao dao = new LiveDownloadDataDao(TestEnv.app());
        LiveDownloadData d = new LiveDownloadData();
        d.setUkId("7_v1");
        d.setLiveRoomId(7);
        d.setVersion("v1");
        d.setDownloadTime(DateUtils.geNowTime());
        d.setPlayTime(DateUtils.geAfterOneYearTime());
        d.setPlayTimeRely("");
        d.setReportTime("");
        dao.insert(d);
        // not played yet: its play time lies ahead of today's cutoff
        assertTrue(dao.queryByPayTimeAndStatus(DateUtils.geNowTime(), 0, 0).isEmpty());

        // Moves the play time to today, so the row now falls inside today's cutoff for status 1;
        // the readback at the end checks the play-time-rely and report-time strings that these
        // updates leave on the row.
        dao.updatePlayTime("7_v1", 1, DateUtils.geNowTime(), "96", 3);
        assertEquals(1, dao.queryByPayTimeAndStatus(DateUtils.geNowTime(), 0, 1).size());
        dao.updateServerStatus("7_v1", 1);
        // A 0-day cutoff already takes in today's play date, while a 1-day cutoff, which reaches
        // back only to yesterday, leaves the row out.
        assertEquals(1, dao.queryByPlayTimeDaysAgo(0).size());
        assertTrue("cleared only from tomorrow", dao.queryByPlayTimeDaysAgo(1).isEmpty());

        LiveDownloadData back = dao.queryByUkId("7_v1");
        // The date is followed by a space, so the field holds a date with a time part after it.
        assertTrue(back.getPlayTimeRely().startsWith(DateUtils.geNowTime() + " "));
        // parse throws, and so fails the test, unless the report time has exactly the yyyy-MM-dd
        // HH:mm:ss shape.
        LocalDateTime.parse(back.getReportTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void aTemplatePlayedTodayIsKeptByTheTwoDayCleanup() {
        CTalkTemplateDao dao = new CTalkTemplateDao(TestEnv.app());
        // The DAO must be opened before add; the finally block closes it even when an assertion
        // fails.
        dao.open();
        try {
            CTalkTemplatePo t = new CTalkTemplatePo();
            t.setId(42);
            t.setUkId("7_v1");
            t.setRoomId("7");
            t.setVersion("v1");
            t.setPlayTime(DateUtils.geAfterOneYearTime());
            t.setAllVoicePathList(new ArrayList<>());
            dao.add(t);
            // After the status change, the template is returned with a 0-day cutoff but not with a
            // 2-day one.
            dao.updatePlayStatusById(42, 1);
            assertEquals(1, dao.queryPlayTime(0).size());
            assertTrue(dao.queryPlayTime(2).isEmpty());
        } finally {
            dao.close();
        }
    }
}
