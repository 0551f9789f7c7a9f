/*
 * Checks TimeOfDay's parsing of hour:minute text with a fallback, and its 12- and 24-hour
 * formatting.
 */
package com.quatevo.leengl.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeOfDayTest {
    @Test
    public void parsesHoursAndMinutesAndFallsBackToTheDefaultForBadText() {
        TimeOfDay time = TimeOfDay.parse("18:05", 0, 0);
        assertEquals(18, time.hour);
        assertEquals(5, time.minute);
        // Each bad text (null, empty, no minutes, hour 24, minute 60, letters, three fields)
        // yields the 6:30 fallback, printed zero-padded.
        for (String bad : new String[] {null, "", "7", "24:00", "07:60", "a:b", "1:2:3"})
            assertEquals(bad, "06:30", TimeOfDay.parse(bad, 6, 30).format(false));
    }

    @Test
    public void formatsTwelveHourTimesWithMidnightAndNoonAsTwelve() {
        assertEquals("12:05 AM", new TimeOfDay(0, 5).format(true));
        assertEquals("12:00 PM", new TimeOfDay(12, 0).format(true));
        assertEquals("1:07 PM", new TimeOfDay(13, 7).format(true));
        assertEquals("09:05", new TimeOfDay(9, 5).format(false));
    }
}
