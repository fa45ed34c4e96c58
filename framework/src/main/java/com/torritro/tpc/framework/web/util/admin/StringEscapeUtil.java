/*
 * Static helpers that remove "script" and "alert" and then escape text with Spring's HTML or
 * JavaScript utilities, or double single quotes for SQL.
 */
package com.torritro.tpc.framework.web.util.admin;

import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

public class StringEscapeUtil {
	public static String escapeHtml(String input) {
		// The removal is case-sensitive: "<script>" becomes "<>", then "&lt;&gt;".
		input = input.replaceAll("script", "");
		input = input.replaceAll("alert", "");
		return HtmlUtils.htmlEscape(input);
	}

	public static String escapeJavaScript(String input) {
		input = input.replaceAll("script", "");
		input = input.replaceAll("alert", "");
		return JavaScriptUtils.javaScriptEscape(input);
	}

	public static String escapeSql(String input) {
		return input.replaceAll("'", "''");
	}
}
