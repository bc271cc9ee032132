/*
 * Parses a fixed 12-hour clock time, converts it with DateUtils.toTimeMs and logs the remaining
 * time that DateUtils.getRemainingTime returns for it.
 */
package com.calmelix.restcall.test;

import android.util.Log;

import com.calmelix.restcall.pub.DateUtils;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Test {
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm:ss aa");

    public static void testDate() {
        try {
            // Only time fields are parsed, so the Date falls on 1 January 1970 in the default time
            // zone.
            Date udate = TIME_FORMAT.parse("06:00:00 AM");
            Time parsedTime = new Time(udate.getTime());
            int time = DateUtils.toTimeMs(parsedTime);
            Log.d("Test", "" + DateUtils.getRemainingTime(time));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
