/*
 * Plain unit tests without a Spring context, covering the Tools date helpers, StringEscapeUtil and
 * RestClientProxy.getRestful. The last test starts a JDK HttpServer on a free loopback port that
 * records the raw query and answers with a fixed JSON object.
 */
package com.torritro.tpc.framework.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.torritro.tpc.framework.web.util.admin.StringEscapeUtil;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class UtilitiesTest {

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	@Test
	public void getweekbeginandendGivesMondayToSunday() throws Exception {
		// Weeks run Monday to Sunday and are written with slashes. A Wednesday and the following
		// Sunday map to the same week, and a Tuesday at a month start gives a week beginning in
		// the previous month.
		assertEquals("2026/12/14,2026/12/20", Tools.getweekbeginandend(DAY.parse("2026-12-16")));
		assertEquals("2026/12/14,2026/12/20", Tools.getweekbeginandend(DAY.parse("2026-12-20")));
		assertEquals("2026/11/30,2026/12/06", Tools.getweekbeginandend(DAY.parse("2026-12-01")));
	}

	@Test
	public void obtainsevendayGivesTheDaysAheadThenBehind() throws Exception {
		// With count 7, the list holds the given day and the three days after it, here crossing
		// into the next year, followed by the three days before it.
		List<String[]> days = Tools.obtainsevenday(DAY.parse("2026-12-30"), 7);
		String[] expected = { "2026-12-30", "2026-12-31", "2027-01-01", "2027-01-02", "2026-12-27", "2026-12-28", "2026-12-29" };
		assertEquals(7, days.size());
		for (int i = 0; i < 7; i++) {
			String[] day = days.get(i);
			java.util.Date date = DAY.parse(expected[i]);
			// Each entry is year/month, two-digit day of month and the default-locale short
			// weekday, so the expectation is built with the same formats.
			assertArrayEquals(new String[] { new SimpleDateFormat("yyyy/MM").format(date), expected[i].substring(8),
					new SimpleDateFormat("EEE").format(date) }, day);
		}
	}

	@Test
	public void stringEscapes() {
		// escapeHtml is expected to strip the script tag names and the alert word while escaping
		// brackets and quotes. The nested input shows that one removal pass leaves the outer tag
		// name intact.
		assertEquals("&lt;&gt;(&quot;x&quot;)&lt;/&gt;", StringEscapeUtil.escapeHtml("<script>alert(\"x\")</script>"));
		assertEquals("&lt;script&gt;", StringEscapeUtil.escapeHtml("<scrscriptipt>"));
		// escapeJavaScript backslash-escapes double quotes, single quotes and newlines, and
		// removes the alert word.
		assertEquals("var a=\\\"b\\\";() it\\'s\\n", StringEscapeUtil.escapeJavaScript("var a=\"b\";alert() it's\n"));
		// escapeSql doubles each single quote.
		assertEquals("O''Brien", StringEscapeUtil.escapeSql("O'Brien"));
	}

	@Test
	public void getRestfulReadsAJsonObject() throws Exception {
		final AtomicReference<String> query = new AtomicReference<String>();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/flags", exchange -> {
			query.set(exchange.getRequestURI().getRawQuery());
			byte[] body = "{\"open\":true,\"locked\":false}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			Map<String, Boolean> flags = RestClientProxy.getRestful(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/flags?name=a b");
			assertEquals(Boolean.TRUE, flags.get("open"));
			assertEquals(Boolean.FALSE, flags.get("locked"));
			assertEquals("name=a%20b", query.get());
		} finally {
			// Stopping in finally with no delay keeps a failed assertion from leaving the server
			// running.
			server.stop(0);
		}
	}
}
