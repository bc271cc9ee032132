/*
 * Turns a past date into a localized "since" phrase built from string resources. getStringSinceOld
 * uses elapsed milliseconds and scales the result to days, weeks, months or years. getStringSince
 * counts calendar days and shows the date itself from a week on. Both return the plain resource
 * for a count of 1 or 2 and pass any other count through String.format.
 */
package com.calmelix.restcall.helper;

import android.content.Context;
import android.content.res.Resources;

import com.calmelix.restcall.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {

	public static String getStringSinceOld(final Date fromDate, final Context context) {
		Date now = new Date();

		Resources res = context.getResources();
		// Counts whole 24-hour periods, truncated, so 36 hours gives 1 day. A future date gives a
		// negative count and falls into the today branch.
		int diffInDays = (int) ((now.getTime() - fromDate.getTime()) / 1000 / 60 / 60 / 24);
		int diffInWeek = diffInDays / 7;
		// A month is taken as 30.5 days: 45 days gives 1 month and 200 days gives 6.
		int diffInMonth = (int) (diffInDays / 30.5);
		int diffInYear = diffInDays / 365;

		String diffInDaysString = "" + diffInDays;
		String diffInWeekString = "" + diffInWeek;
		String diffInMonthString = "" + diffInMonth;
		String diffInYearString = "" + diffInYear;

		String formatNow = res.getString(R.string.since_today);
		String formatDays = res.getString((diffInDays == 1) ? R.string.since_day : R.string.since_X_days);
		if (diffInDays == 2) {
			formatDays = res.getString(R.string.since_2_days);
		}
		String formatWeeks = res.getString((diffInWeek == 1) ? R.string.since_week : R.string.since_X_weeks);
		if (diffInWeek == 2) {
			formatWeeks = res.getString(R.string.since_2_weeks);
		}
		String formatMonths = res.getString((diffInMonth == 1) ? R.string.since_month
				: R.string.since_X_months);
		if (diffInMonth == 2) {
			formatMonths = res.getString(R.string.since_2_months);
		}
		String formatYears = res.getString((diffInYear == 1) ? R.string.since_year
				: R.string.since_X_years);
		if (diffInYear == 2) {
			formatYears = res.getString(R.string.since_2_years);
		}

		String formatUsed = formatDays;
		String diffUsed = diffInDaysString;
		int  diffIntUsed = diffInDays; 
		
		if (diffInDays < 1) {
			return formatNow;
		} else if (diffInDays < 7) {
			formatUsed = formatDays;
			diffUsed = diffInDaysString;
			diffIntUsed = diffInDays;
		} else if (diffInDays < 31) {
			formatUsed = formatWeeks;
			diffUsed = diffInWeekString;
			diffIntUsed = diffInWeek;
		} else if (diffInDays < 365) {
			formatUsed = formatMonths;
			diffUsed = diffInMonthString;
			diffIntUsed = diffInMonth;
		} else {
			formatUsed = formatYears;
			diffUsed = diffInYearString;
			diffIntUsed = diffInYear;
		}

		// Counts 1 and 2 have their own resource strings, which are returned without formatting.
		if ((diffIntUsed == 1) || (diffIntUsed == 2)) {
			return formatUsed;
		} else {
			return String.format(formatUsed, diffUsed);
		}

	}
	
	public static String getStringSince(final Date fromDate, final Context context) {
		Calendar todayCal = Calendar.getInstance();
		Calendar fromDateCal = Calendar.getInstance();
		fromDateCal.setTime(fromDate);

		int yearNow = todayCal.get(Calendar.YEAR);
		int dayNow = todayCal.get(Calendar.DAY_OF_YEAR);
		int yearFromDate = fromDateCal.get(Calendar.YEAR);
		int dayFromDate = fromDateCal.get(Calendar.DAY_OF_YEAR);

		// Each year counts with its actual length; e.g. day 3 now and day 360 of a 365-day last
		// year give 3 - 360 + 365 = 8.
		int diffInDays = dayNow - dayFromDate;
		for (int y = yearFromDate; y < yearNow; y++) {
			diffInDays += daysInYear(y);
		}
		for (int y = yearNow; y < yearFromDate; y++) {
			diffInDays -= daysInYear(y);
		}

		Resources res = context.getResources();

		String diffInDaysString = "" + diffInDays;

		String formatNow = res.getString(R.string.since_today);
		String formatDays = res.getString((diffInDays == 1) ? R.string.since_day : R.string.since_X_days);
		if (diffInDays == 2) {
			formatDays = res.getString(R.string.since_2_days);
		}

		// Same day or a later date gives the today text.
		if (diffInDays < 1) {
			return formatNow;
		}

		if (diffInDays < 7) {
			if ((diffInDays == 1) || (diffInDays == 2)) {
				return formatDays;
			} else {
				return String.format(formatDays, diffInDaysString);
			}
		} else {
			// Shows the day number, full month name and year, in the default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy");
			return sdf.format(fromDate);
		}

	}

	/**
	 * Clearing the calendar and setting only the year places it on that year's first day, so the
	 * maximum day of year is 365 or 366.
	 */
	private static int daysInYear(final int year) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, year);
		return cal.getActualMaximum(Calendar.DAY_OF_YEAR);
	}
}
