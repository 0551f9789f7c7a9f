/*
 * Holds a 24-hour time as two public ints. parse builds it from "HH:mm" text, and format turns it
 * back into 12- or 24-hour text.
 */
package com.quatevo.leengl.time;

import java.util.Locale;

/**
 * A time of day in hours (0-23) and minutes.
 */
public class TimeOfDay {
    public int hour;
    public int minute;

    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Reads "HH:mm"; null or bad text gives the default time.
     */
    public static TimeOfDay parse(String text, int defaultHour, int defaultMinute) {
        try {
            // The RuntimeException catch covers null text, a missing colon (index out of range)
            // and non-numeric parts alike.
            String[] parts = text.split(":");
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            // The length check rejects extra fields, so "7:30:15" falls back to the default; so do
            // out-of-range values such as "24:00".
            if (parts.length == 2 && hour >= 0 && hour < 24 && minute >= 0 && minute < 60) {
                return new TimeOfDay(hour, minute);
            }
        } catch (RuntimeException e) {
            // Null or bad text: the default below.
        }
        return new TimeOfDay(defaultHour, defaultMinute);
    }

    /**
     * "h:mm AM" or "HH:mm".
     */
    public String format(boolean twelveHour) {
        if (twelveHour) {
            // (hour + 11) % 12 + 1 maps 0 to 12 and 13 to 1: hour 0, minute 5 gives "12:05 AM",
            // and 13:30 gives "1:30 PM".
            return String.format(Locale.US, "%d:%02d %s", (hour + 11) % 12 + 1, minute, hour < 12 ? "AM" : "PM");
        }
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
