/*
 * Plain JUnit checks of the date helpers and the JSON reader that the screens use. Every test runs
 * with the default zone pinned to Shanghai, and the zone is put back afterwards. The tests cover
 * Unix seconds shown as local dates and times, padding of the picker's strings, compareDate
 * holding when its first date is not before its second, the month and day title with the weekday
 * character, and getJsonValue returning strings, JSON text or null.
 */
package app.norrivia.com.norrivia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

import app.norrivia.com.norrivia.utils.DateUtils;
import app.norrivia.com.norrivia.utils.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the screens rest on: DateUtils (server times in Unix seconds, the plan pickers' date
 * and time checks, the schedule's day title) and GsonUtils.getJsonValue. Plain JUnit.
 */
public class RulesTest {

    /**
     * The zone in force before each test, restored after it because TimeZone.setDefault changes
     * the default for the whole JVM.
     */
    private TimeZone before;

    @Before
    public void fixZone() {
        before = TimeZone.getDefault();
        // Pinning the zone makes local renderings of fixed Unix seconds the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(before);
    }

    @Test
    public void unixSecondsShowInTheLocalZone() {
        // 2016-02-29 16:00 UTC is already 1 March in Shanghai
        assertEquals("2016-03-01 00:00", DateUtils.times("1456761600"));
        assertEquals("2016-03-01", DateUtils.timeS("1456761600"));
        assertEquals("00:00", DateUtils.timeT("1456761600"));
        // 1456847940 is 86340 seconds, or 23 hours 59 minutes, after local midnight on 1 March.
        assertEquals("23:59", DateUtils.timeT("1456847940"));
    }

    @Test
    public void pickedDayMustNotBeBeforeToday() throws Exception {
        // CustomMakeFragment: the picker's "y-M-d" padded, then compared with today at midnight
        assertEquals("2016-03-05", DateUtils.getTodayS("2016-3-5"));
        // Formatting and parsing back drops the time of day, which leaves today at midnight.
        Date today = DateUtils.parse(DateUtils.format(new Date()));
        assertTrue(DateUtils.compareDate(today, today));
        // compareDate(a, b) is true when a is not before b, so now compared with this midnight
        // passes.
        assertTrue(DateUtils.compareDate(new Date(), today));
        assertTrue(DateUtils.compareDate(new Date(today.getTime() + 86400000L), today));
        assertFalse(DateUtils.compareDate(new Date(today.getTime() - 86400000L), today));
        // The padded 2016-03-05 is parsed and falls before today, so it fails the check.
        assertFalse(DateUtils.compareDate(DateUtils.parse(DateUtils.getTodayS("2016-3-5")), today));
    }

    @Test
    public void endTimeMustNotBeBeforeBegin() throws Exception {
        // the time pickers give unpadded "H:m"
        assertEquals("09:05", DateUtils.format(DateUtils.ConverToDate("9:5"), "HH:mm"));
        // "10:0" and "9:59" parse as times on the same day, so 10:00 is not before 9:59.
        assertTrue(DateUtils.compareDate(DateUtils.ConverToDate("10:0"), DateUtils.ConverToDate("9:59")));
        assertTrue(DateUtils.compareDate(DateUtils.ConverToDate("9:5"), DateUtils.ConverToDate("9:5")));
        assertFalse(DateUtils.compareDate(DateUtils.ConverToDate("9:59"), DateUtils.ConverToDate("10:0")));
    }

    @Test
    public void scheduleTitleShowsMonthDayAndWeekday() {
        assertEquals("3月5日", DateUtils.getToday("2016-03-05"));
        assertEquals("六", DateUtils.getWeek("2016-03-05"));
        assertEquals("日", DateUtils.getWeek("2016-03-06"));
    }

    @Test
    public void jsonValuesAreReadAsTheAppUsesThem() {
        String json = "{\"tip\":\"have\",\"sum\":3,\"info\":{\"head\":\"a.png\"}}";
        assertEquals("have", GsonUtils.getJsonValue(json, "tip"));
        assertEquals("3", GsonUtils.getJsonValue(json, "sum"));
        // An object value comes back as its JSON text, a number as its digits, and a missing key
        // as null.
        assertEquals("{\"head\":\"a.png\"}", GsonUtils.getJsonValue(json, "info"));
        assertNull(GsonUtils.getJsonValue(json, "list"));
    }
}
