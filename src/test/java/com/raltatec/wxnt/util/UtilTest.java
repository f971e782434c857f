/*
 * Pins edge cases of the string, text and date helpers: what counts as empty, which inputs fall
 * back to zero, and how DateUtil's millisecond and second conversions pair up.
 */
package com.raltatec.wxnt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {

    @Test
    public void stringToIntFallsBackToZero() {
        assertEquals(24, StringUtil.String2Int("24"));
        // A leading space, null and a number beyond int range each give 0 instead of throwing.
        assertEquals(0, StringUtil.String2Int(" 24"));
        assertEquals(0, StringUtil.String2Int(null));
        assertEquals(0, StringUtil.String2Int("3000000000"));
    }

    @Test
    public void emptyMeansNullOrNoCharacters() {
        assertTrue(TextUtil.isEmpty(null));
        assertTrue(TextUtil.isEmpty(""));
        // A space counts as content; nothing is trimmed.
        assertFalse(TextUtil.isEmpty(" "));
    }

    @Test
    public void datesConvertBothWays() {
        // getStringToDate returns milliseconds while getDateToString takes seconds, hence the
        // division by 1000 for a round trip.
        long day = DateUtil.getStringToDate("2026年12月16日");
        assertEquals("2026年12月16日", DateUtil.getDateToString(day / 1000));
        // An unparsable string converts to a time on the current day, so it prints as
        // getCurrentDate.
        assertEquals(DateUtil.getCurrentDate(), DateUtil.getDateToString(DateUtil.getStringToDate("bad") / 1000));
    }
}
