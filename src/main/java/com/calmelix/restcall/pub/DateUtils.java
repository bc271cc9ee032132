/*
 * Converts clock times to milliseconds since midnight on the default Calendar. Measures waits
 * until a time of day or until the next hour. Dates are ignored; toTimeMs drops milliseconds while
 * toNavTime keeps them.
 */
package com.calmelix.restcall.pub;

import java.sql.Time;
import java.util.Calendar;

public class DateUtils {

	public static int toTimeMs(Time time) {
		Calendar calendarTime = Calendar.getInstance();
		calendarTime.setTime(time);
		return calendarTime.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
				+ calendarTime.get(Calendar.MINUTE) * 60 * 1000 + calendarTime.get(Calendar.SECOND) * 1000;
	}

	public static boolean isInPeriod(Time debutDate, Time finDate) {
		int debutMs = toTimeMs(debutDate);
		int finMs  = toTimeMs(finDate);
		int nowMs = getCurrentTimeMs();
		return nowMs >= debutMs
				&& nowMs <= finMs;
	}

	public static int getRemainingTime(int requestedTime) {
		int currentTime = getCurrentTimeMs();
		if (requestedTime > currentTime) {
			return (requestedTime - currentTime);
		} else {
			// Past or equal targets roll to the next day. Target 08:00 (28,800,000) at 09:00
			// (32,400,000) gives -3,600,000 + 86,400,000 = 82,800,000, i.e. 23 hours. Equal times
			// give a full 24 hours.
			return (requestedTime - currentTime) + (24 * 60 * 60 * 1000);
		}
	}

	public static int getRemainingTimeToNextHour() {
		Calendar calendar = Calendar.getInstance();
		int minutes = calendar.get(Calendar.MINUTE);

		if (minutes == 60)
			minutes = 0;
		// Seconds are ignored: at 10:45:50 this returns 15 * 60 * 1000 = 900,000 ms, and at minute
		// 0 a full hour.
		return (60 - minutes) * 60 * 1000;
	}

	public static int getCurrentTimeMs() {
		return toNavTime(Calendar.getInstance());
	}

	public static int toNavTime(Calendar calendarTime) {
		return calendarTime.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
				+ calendarTime.get(Calendar.MINUTE) * 60 * 1000
				+ calendarTime.get(Calendar.SECOND) * 1000
				+ calendarTime.get(Calendar.MILLISECOND);
	}
}
