package com.torritro.tpc.framework.web.util.admin;

public class StringEscapeUtil {
	public static String escapeHtml(String input) {
		input = input.replaceAll("script", "");
		input = input.replaceAll("alert", "");
		return input.replaceAll("\"", "&quot;");
	}

	public static String escapeJavaScript(String input) {
		input = input.replaceAll("script", "");
		input = input.replaceAll("alert", "");
		return input.replaceAll("\"", "&quot;");
	}

	public static String escapeSql(String input) {
		return input.replaceAll("'", "''");
	}
}
