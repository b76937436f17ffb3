/*
 * Feeds TimeUtils date strings in forms its parsers reject and checks the fallbacks. getTime and
 * getSimpleTimeFromISO8601 give the error text, getUpdateTimeFromISO8601 gives "", and both
 * fromDatetoStamp variants give 0.
 */
package com.edu.k12.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server times that are not in the expected form. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void unreadableTimesGiveTheErrorTextOrZero() {
        assertEquals("时间传输有误", TimeUtils.getTime("2015-09-11 18:08"));
        assertEquals("时间传输有误", TimeUtils.getSimpleTimeFromISO8601(""));
        assertEquals("", TimeUtils.getUpdateTimeFromISO8601("昨天"));
        assertEquals(0L, TimeUtils.fromDatetoStamp("2015-09-11"));
        assertEquals(0L, TimeUtils.fromDatetoStamp1("09/11/2015"));
    }
}
