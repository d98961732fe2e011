/*
 * Converts a Date to a yyyyMMdd integer, using the default calendar and time zone.
 */
package com.intellij.dates.util;

import java.util.Calendar;
import java.util.Date;

public class BuildDateUtil {
  /** The date as the number yyyyMMdd. */
  public static int toBuildDate(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Calendar.MONTH counts from 0, hence the +1: year Y, month index 2, day 7 gives Y*10000+307.
    return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
  }
}
