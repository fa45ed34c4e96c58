/*
 * Checks how OperationLogService writes and reads USI_OPERATION_LOG. The log helper inserts rows
 * directly with a fixed user name, target and status, so each test sets module, content, type and
 * action time itself. A unique user code, and where counts are grouped a unique module, keeps rows
 * written by other tests out of every assertion. The tests then check single-row inserts,
 * filtering and time bounds, paging with a sort fallback, and the grouped counts in both forms.
 */
package com.torritro.tpc.framework.web.service.admin;

import static org.junit.Assert.assertEquals;

import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.AdminTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class OperationLogServiceTest extends AdminTestSupport {

	@Autowired
	private OperationLogService operationLogService;

	private void log(String userCode, String module, String content, String type, String time) {
		// ACTION_TIME is given as a "yyyy-MM-dd HH:mm:ss" string, which the time-bound and
		// date-range queries compare against.
		jdbc.update("INSERT INTO USI_OPERATION_LOG(USER_CODE, USER_NAME, MODULE, CONTENT, TARGET, TYPE, STATUS, ACTION_TIME) "
				+ "VALUES(?, 'name', ?, ?, 'T.m', ?, '成功', ?)", userCode, module, content, type, time);
	}

	@Test
	public void insertOperationLogWritesOneRow() {
		String code = unique("op");
		// The fifth argument, "READ", lands in column ACTOIN and the third in ORG_NAME; RESULT is
		// left unset.
		operationLogService.insertOperationLog(code, "n", "org", "T.m", "READ", "c", "mod", "1", "127.0.0.1", "成功");
		Map<String, Object> row = rows("SELECT * FROM USI_OPERATION_LOG WHERE USER_CODE=?", code).get(0);
		assertEquals("READ", row.get("ACTOIN"));
		assertEquals("org", row.get("ORG_NAME"));
		assertEquals(null, row.get("RESULT"));
		assertEquals(true, row.get("ACTION_TIME") != null);
	}

	@Test
	public void queryOperationLogByUserCodeFiltersAndBoundsTime() {
		String code = unique("op");
		log(code, "m", "early", "1", "2001-02-03 10:00:00");
		log(code, "m", "late", "1", "2001-02-05 10:00:00");
		// Null arguments switch each filter off, and rows come back newest first, so "late"
		// (02-05) precedes "early" (02-03).
		List<Map<String, Object>> all = operationLogService.queryOperationLogByUserCode(null, code, null, null, null, null, null, null, null);
		assertEquals(2, all.size());
		assertEquals("late", all.get(0).get("CONTENT"));
		// The last argument is an upper time bound in ISO form: 2001-02-04T00:00:00 keeps only the
		// 02-03 row.
		assertEquals("early", operationLogService.queryOperationLogByUserCode(null, code, null, null, null, null, null,
				null, "2001-02-04T00:00:00").get(0).get("CONTENT"));
		// Fragments of content, user name, target and status all match, and the eighth argument, a
		// lower bound of 02-04, drops "early", leaving one row.
		assertEquals(1, operationLogService.queryOperationLogByUserCode("lat", code, "nam", "T.", null, null, "成",
				"2001-02-04T00:00:00", null).size());
	}

	@Test
	public void pageQueryOperationLogsPagesAndSortsSafely() {
		String code = unique("op");
		log(code, "m", "b", "1", "2001-02-03 10:00:00");
		log(code, "m", "a", "1", "2001-02-04 10:00:00");
		log(code, "m", "c", "1", "2001-02-05 10:00:00");
		// Page 0 with two rows per page, sorted by CONTENT ASC: three rows make two pages, and "a"
		// comes first even though it is not the earliest row.
		Pagination<Map<String, Object>> page = operationLogService.pageQueryOperationLogs(null, null, null, code, null, null,
				null, null, null, 0, 2, "CONTENT", "ASC");
		assertEquals(3, page.getTotalRecords());
		assertEquals(2, page.getTotalPages());
		assertEquals("a", page.getItems().get(0).get("CONTENT"));
		// 拒绝的排序退回 ACTION_TIME DESC
		assertEquals("c", operationLogService.pageQueryOperationLogs(null, null, null, code, null, null, null, null, null,
				0, 2, "CONTENT; DROP TABLE X", "ASC").getItems().get(0).get("CONTENT"));
	}

	@Test
	public void countTargerByUserCodeInBothForms() {
		String code = unique("op"), module = unique("mod");
		log(code, module, "x", "1", "2001-02-03 10:00:00");
		log(code, module, "x", "1", "2001-02-03 11:00:00");
		log(code, module, "y", "0", "2001-02-09 10:00:00");
		// Within 2001-02-03 both rows for the module have content "x", so they fold into one group
		// with COUNTNUMBER 2.
		Pagination<Map<String, Object>> byTime = operationLogService.countTargerByUserCode(0, 10, "2001-02-03", "2001-02-03", module, null);
		assertEquals(1, byTime.getTotalRecords());
		assertEquals(2L, ((Number) byTime.getItems().get(0).get("COUNTNUMBER")).longValue());
		// With no dates, the "y" row on 02-09 adds a second group.
		assertEquals(2, operationLogService.countTargerByUserCode(0, 10, null, null, module, null).getTotalRecords());
		// Grouped per user, the type-0 "y" row does not form a group, leaving the single "x"
		// group.
		Pagination<Map<String, Object>> byUser = operationLogService.countTargerByUserCode(code, 0, 10);
		assertEquals(1, byUser.getTotalRecords());
		assertEquals("x", byUser.getItems().get(0).get("CONTENT"));
	}

	@Test
	public void queryUsageStcsByConditionInBothForms() {
		String code = unique("op"), module = unique("mod");
		log(code, module, "x", "1", "2001-02-03 10:00:00");
		log(code, module, "y", "1", "2001-02-03 11:00:00");
		log(code, module, "y", "0", "2001-02-09 10:00:00");
		// Here the rows are grouped per module: "x" and "y" on 02-03 give one group of 2, and with
		// no dates all three rows count, giving 3.
		Pagination<Map<String, Object>> timed = operationLogService.queryUsageStcsByCondition(null, module, "2001-02-03", "2001-02-03", code, 0, 10);
		assertEquals(1, timed.getTotalRecords());
		assertEquals(2L, ((Number) timed.getItems().get(0).get("COUNTNUMBER")).longValue());
		assertEquals(3L, ((Number) operationLogService.queryUsageStcsByCondition(null, module, null, null, code, 0, 10)
				.getItems().get(0).get("COUNTNUMBER")).longValue());
		// The four-argument form gives one entry per content, "x" and "y"; passing "y" as its
		// first argument narrows it to that content.
		Pagination<Map<String, Object>> typeOne = operationLogService.queryUsageStcsByCondition(null, module, code, 0, 10);
		assertEquals(2, typeOne.getTotalRecords());
		assertEquals(1, operationLogService.queryUsageStcsByCondition("y", module, code, 0, 10).getTotalRecords());
	}
}
