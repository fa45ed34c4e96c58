/*
 * Parses text in year-month-day hour:minute:second form into a Date, turning a parse failure into
 * an IllegalArgumentException.
 */
package com.torritro.tpc.framework.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的文本转为日期
	 */
	public static Date format(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}
}
