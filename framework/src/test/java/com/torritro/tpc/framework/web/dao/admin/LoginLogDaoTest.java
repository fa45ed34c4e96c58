/*
 * Integration tests for LoginLogDao covering filtered queries, lookup by session, paging with
 * sorting, counts grouped by month, week, day and hour, and open sessions. Most tests write
 * USI_LOGIN_LOG rows under a unique user code so their results exclude other tests' rows.
 */
package com.torritro.tpc.framework.web.dao.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.AdminTestSupport;
import com.torritro.tpc.framework.web.model.admin.LoginLog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class LoginLogDaoTest extends AdminTestSupport {

	@Autowired
	private LoginLogDao loginLogDao;

	private void login(String userCode, String sessionId, String status, String loginDate, String logoutDate) {
		// Dates go in as year-month-day hour:minute:second text. User name, client type and IP are
		// fixed so the partial filters below can match them.
		jdbc.update("INSERT INTO USI_LOGIN_LOG(SESSION_ID, USER_CODE, USER_NAME, CLIENT_TYPE, IP, LOGIN_STATUS, LOGIN_DATE, LOGOUT_DATE) "
				+ "VALUES(?, ?, 'name', 'PC', '127.0.0.1', ?, ?, ?)", sessionId, userCode, status, loginDate, logoutDate);
	}

	@Test
	public void queryLoginLogByUserCodeFiltersAndBoundsTime() {
		String code = unique("lg");
		login(code, null, "成功", "2001-02-03 10:00:00", null);
		login(code, null, "失败", "2001-02-05 10:00:00", null);
		// With every filter except the user code null, both rows match, so null means no filter.
		assertEquals(2, loginLogDao.queryLoginLogByUserCode(null, null, code, null, null, null, null).size());
		// The start time is accepted with a T separator. The partial name, client type and IP
		// texts all match the fixed values, so only the time bound and the failure status narrow
		// the result to one row.
		List<Map<String, Object>> found = loginLogDao.queryLoginLogByUserCode("2001-02-04T00:00:00", null, code, "nam", "P", "127", "失败");
		assertEquals(1, found.size());
		assertEquals("失败", found.get(0).get("LOGINSTATUS"));
		// An end time before both logins leaves nothing.
		assertEquals(0, loginLogDao.queryLoginLogByUserCode(null, "2001-02-02 00:00:00", code, null, null, null, null).size());
	}

	@Test
	public void queryLoginLogBySessionIdFoundAndNotFound() {
		String code = unique("lg"), session = unique("sess");
		login(code, session, "成功", "2001-02-03 10:00:00", null);
		assertEquals(code, loginLogDao.queryLoginLogBySessionId(session).getUserCode());
		// An unknown session gives null rather than an exception.
		assertNull(loginLogDao.queryLoginLogBySessionId(unique("none")));
	}

	@Test
	public void pageQueryLogsPagesAndSorts() {
		String code = unique("lg");
		login(code, null, "成功", "2001-02-03 10:00:00", null);
		login(code, null, "成功", "2001-02-04 10:00:00", null);
		login(code, null, "成功", "2001-02-05 10:00:00", null);
		// Page size 2 over three rows gives 3 records and 2 pages. Ascending LOGIN_DATE puts the
		// earliest login first, in the LOGINDATE column.
		Pagination<Map<String, Object>> page = loginLogDao.pageQueryLogs(null, null, code, null, null, null, null, 0, 2, "LOGIN_DATE", "ASC");
		assertEquals(3, page.getTotalRecords());
		assertEquals(2, page.getTotalPages());
		assertEquals("2001-02-03 10:00:00.0", page.getItems().get(0).get("LOGINDATE").toString());
		// A sort field with a trailing semicolon is not applied as given: the first item is then
		// the latest login.
		assertEquals("2001-02-05 10:00:00.0", loginLogDao.pageQueryLogs(null, null, code, null, null, null, null, 0, 2,
				"LOGIN_DATE;", "ASC").getItems().get(0).get("LOGINDATE").toString());
	}

	@Test
	public void countLoginLogByMonthWeekDayAndHour() {
		// Old rows are deleted first because these counts cover every user, not just this test's
		// codes.
		jdbc.update("DELETE FROM USI_LOGIN_LOG WHERE LOGIN_DATE < '2000-01-01'");
		// This row lies before the queried range and checks the lower bound. The four rows inside
		// the range are two logins an hour apart on one day, one on the next day, and one in a
		// later month.
		login(unique("lg"), null, "成功", "1998-05-01 11:00:00", null);
		login(unique("lg"), null, "成功", "1999-03-01 10:00:00", null);
		login(unique("lg"), null, "成功", "1999-03-01 11:00:00", null);
		login(unique("lg"), null, "成功", "1999-03-02 11:00:00", null);
		login(unique("lg"), null, "成功", "1999-04-20 11:00:00", null);
		String first = "1999-01-01T00:00:00", last = "1999-12-31 23:59:59";
		// Two month buckets, the first with three logins.
		Pagination<Map<String, Object>> months = loginLogDao.countLoginLog(first, last, "M", 0, 10, "M", "ASC");
		assertEquals(2, months.getTotalRecords());
		assertEquals(3L, ((Number) months.getItems().get(0).get("COUNTMUBER")).longValue());
		// 无排序时新的年份在前
		assertEquals(1999, ((Number) loginLogDao.countLoginLog(null, last, null, 0, 10, null, null).getItems().get(0).get("YE")).intValue());
		// The first two days share a week and the later month's day is in another week, giving
		// two.
		assertEquals(2, loginLogDao.countLoginLog(first, last, "W", 0, 10, null, null).getTotalRecords());
		// Three distinct days give three buckets.
		assertEquals(3, loginLogDao.countLoginLog(first, last, "D", 0, 10, "D", "ASC").getTotalRecords());
		// Four buckets from only two distinct hours shows that the hour grouping also separates
		// days. Descending H puts hour 11 first.
		Pagination<Map<String, Object>> hours = loginLogDao.countLoginLog(first, last, "H", 0, 10, "H", "DESC");
		assertEquals(4, hours.getTotalRecords());
		assertEquals(11, ((Number) hours.getItems().get(0).get("H")).intValue());
	}

	@Test
	public void queryLoginLogByLogoutTimeNullGivesOpenSuccessfulSessions() throws Exception {
		String code = unique("lg"), session = unique("sess");
		login(code, session, "成功", "2001-02-03 10:00:00", null);
		login(code, null, "成功", "2001-02-03 11:00:00", "2001-02-03 12:00:00");
		// Only the successful login with no logout is open; the logged-out row and the failed row
		// are excluded.
		login(code, null, "失败", "2001-02-03 13:00:00", null);
		List<LoginLog> open = loginLogDao.queryLoginLogByLogoutTimeNull(code);
		assertEquals(1, open.size());
		assertEquals(session, open.get(0).getSessionId());
		// LOGIN_DATE maps back to a Date equal to the inserted text parsed in the default time
		// zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2001-02-03 10:00:00"), open.get(0).getLoginDate());
	}
}
