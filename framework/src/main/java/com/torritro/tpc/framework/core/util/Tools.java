/*
 * Date helpers that format days as yyyy/MM/dd. One gives the Monday-to-Sunday week around a date;
 * the other gives a window of days around a date, each with its month, day and short weekday name.
 */
package com.torritro.tpc.framework.core.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Tools {

	public static String getweekbeginandend(Date dt) {

		SimpleDateFormat dft = new SimpleDateFormat("yyyy/MM/dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK counts Sunday as 1, so Sunday becomes 8 and falls at the end of a
		// Monday-first week.
		if (week == Calendar.SUNDAY) {
			week += 7;
		}
		Calendar calendar1 = (Calendar) calendar.clone();
		// Begin is day - week + 2 and end is day + 8 - week, so for a Wednesday (4) that is two
		// days back and four forward; the lenient calendar rolls these across month ends.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) - week + 2);
		Date weekbegin = calendar.getTime();
		String sdate = dft.format(weekbegin);
		calendar1.set(Calendar.DAY_OF_MONTH,
				calendar1.get(Calendar.DAY_OF_MONTH) + 7 - week + 1);
		Date weekend = calendar1.getTime();
		String sdate1 = dft.format(weekend);
		return sdate + "," + sdate1;
	}

	public static List<String[]> obtainsevenday(Date dt, Integer day) {
		List<String[]> list = new ArrayList<String[]>();
		SimpleDateFormat dft = new SimpleDateFormat("yyyy/MM/dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		for (int i = 0; i < day; i++) {
			Calendar calendar1 = (Calendar) calendar.clone();
			int value_day = 0;
			// Offsets run from 0 up to day/2 and then wrap to negatives. Day 7 gives 0, +1, +2,
			// +3, -3, -2, -1, so the list is not in date order.
			if (i > day / 2) {
				value_day = day - i;
			} else {
				value_day = -i;
			}
			calendar1.set(Calendar.DAY_OF_MONTH,
					calendar1.get(Calendar.DAY_OF_MONTH) - value_day);
			String sdate = dft.format(calendar1.getTime());
			String day_ = sdate.substring(
					sdate.lastIndexOf("/") + 1,
					sdate.length());
			String month_ = sdate.substring(0, 7);
			String[] weekdays = new DateFormatSymbols().getShortWeekdays();
			String week = weekdays[calendar1.get(Calendar.DAY_OF_WEEK)];

			list.add(new String[] { month_, day_, week });
		}
		return list;
	}

}
