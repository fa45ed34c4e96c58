/*
 * Tests ParameterService's insert, update, delete, paged queries, code check and value lookup. A
 * user is signed in before each test and its code kept in userCode, because the service stamps the
 * create and update user from whoever is signed in. The parameter helper inserts through the
 * service itself, so each returned Parameter carries its new id. Unique codes and names keep rows
 * from other tests out of the filtered queries.
 */
package com.torritro.tpc.framework.web.service.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.AdminTestSupport;
import com.torritro.tpc.framework.core.util.ResponseData;
import com.torritro.tpc.framework.web.model.admin.Parameter;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ParameterServiceTest extends AdminTestSupport {

	@Autowired
	private ParameterService parameterService;

	private String userCode;

	@Before
	public void signInUser() {
		userCode = signIn(user(org("A"))).getUserCode();
	}

	private Parameter parameter(String code, String name, String value) {
		Parameter parameter = new Parameter();
		parameter.setParaCode(code);
		parameter.setParaName(name);
		parameter.setParaValue(value);
		parameterService.insertParameter(parameter);
		return parameter;
	}

	@Test
	public void insertParameterNeedsACode() {
		Parameter parameter = new Parameter();
		parameter.setParaCode(unique("P"));
		// On success the response data is the new id as a string, and the create user is the
		// signed-in user.
		ResponseData saved = parameterService.insertParameter(parameter);
		assertTrue(saved.isSuccess());
		assertEquals(parameter.getId().toString(), saved.getData());
		assertEquals(userCode, parameterService.getEntity(parameter.getId()).getCreateUser());

		parameter = new Parameter();
		parameter.setParaCode("");
		// An empty code is refused with a message and nothing is inserted, so no id is set.
		ResponseData refused = parameterService.insertParameter(parameter);
		assertFalse(refused.isSuccess());
		assertEquals("编码不能为空", refused.getMessage());
		assertNull(parameter.getId());
	}

	@Test
	public void updateParameterCopiesNameValueAndDescription() {
		Parameter stored = parameter(unique("P"), "n", "v");
		Parameter change = new Parameter();
		change.setId(stored.getId());
		// The update copies only name, value and description, so this code is dropped and the
		// stored code stays.
		change.setParaCode("ignored");
		change.setParaValue("v2");
		// assertSame checks that the shared SUCCESS_NO_DATA constant is returned, not merely an
		// equal response.
		assertSame(ResponseData.SUCCESS_NO_DATA, parameterService.updateParameter(change));
		Parameter updated = parameterService.getEntity(stored.getId());
		assertEquals("v2", updated.getParaValue());
		assertEquals(stored.getParaCode(), updated.getParaCode());
		assertEquals(userCode, updated.getUpdateUser());

		// When the stored code is backgroundColor, the update answers with data "modifyParameter"
		// instead.
		jdbc.update("UPDATE USI_PARAMETER SET PARA_CODE='backgroundColor' WHERE ID=?", stored.getId());
		assertEquals("modifyParameter", parameterService.updateParameter(change).getData());
	}

	@Test
	public void deleteParameters() {
		Parameter a = parameter(unique("P"), "a", "1"), b = parameter(unique("P"), "b", "2");
		// Afterwards getEntity finds neither id.
		assertSame(ResponseData.SUCCESS_NO_DATA, parameterService.deleteParameters(new Long[] { a.getId(), b.getId() }));
		assertNull(parameterService.getEntity(a.getId()));
		assertNull(parameterService.getEntity(b.getId()));
	}

	@Test
	public void pageQueryParametersFiltersAndSorts() {
		String name = unique("pn");
		Parameter first = parameter(unique("P"), name + "x", "1"), second = parameter(unique("P"), name + "y", "2");
		parameter(unique("P"), "other", "3");
		Parameter filter = new Parameter();
		filter.setParaName(name);
		// Both names start with the unique name: page 0, one row per page, sorted by paraName
		// descending, gives two records on two pages, with name+"y" (second) first.
		Pagination<Parameter> page = parameterService.pageQueryParameters(0, 1, filter, "paraName", "desc");
		assertEquals(2, page.getTotalRecords());
		assertEquals(2, page.getTotalPages());
		assertEquals(second.getId(), page.getItems().get(0).getId());
		// Page 1 holds name+"x"; the direction is accepted in either letter case.
		assertEquals(first.getId(), parameterService.pageQueryParameters(1, 1, filter, "paraName", "DESC").getItems().get(0).getId());
		// 非属性名的排序退回 createTime DESC
		assertEquals(2, parameterService.pageQueryParameters(0, 5, filter, "bogus; drop", "ASC").getItems().size());
		filter.setParaName(null);
		filter.setParaCode(first.getParaCode());
		// With no sort given, a code filter alone finds the row.
		assertEquals(first.getId(), parameterService.pageQueryParameters(0, 5, filter, null, null).getItems().get(0).getId());
	}

	@Test
	public void pageQueryUppParametersMatchesCodeNameOrValue() {
		String term = unique("up");
		Parameter byCode = parameter(term + "c", "n", "v"), byName = parameter(unique("P"), term, "v");
		Parameter byValue = parameter(unique("P"), "n", "x" + term);
		parameter(unique("P"), "n", "v");
		Parameter filter = new Parameter();
		filter.setParaName(term);
		// The term matches by code, by name or by value, while the fourth row matches none; sorted
		// by id ASC the three come back in insertion order.
		Pagination<Parameter> page = parameterService.pageQueryUppParameters(0, 10, filter, "id", "ASC");
		assertEquals(3, page.getTotalRecords());
		assertEquals(byCode.getId(), page.getItems().get(0).getId());
		assertEquals(byName.getId(), page.getItems().get(1).getId());
		assertEquals(byValue.getId(), page.getItems().get(2).getId());
	}

	@Test
	public void isExistCodeForNewAndEditedRecords() {
		Parameter stored = parameter(unique("P"), "n", "v");
		String code = stored.getParaCode();
		// Success means the code may be used: on a new record (null id) an existing code fails,
		// and an unused code passes for any id.
		assertFalse(parameterService.isExistCode(code, null).isSuccess());
		assertTrue(parameterService.isExistCode(unique("P"), -1L).isSuccess());
		// A record keeps its own code, but another id may not take it.
		assertTrue(parameterService.isExistCode(code, stored.getId()).isSuccess());
		assertFalse(parameterService.isExistCode(code, stored.getId() + 1000).isSuccess());
		parameter(code, "twin", "v");
		// Once a second row shares the code, even the original owner fails.
		assertFalse(parameterService.isExistCode(code, stored.getId()).isSuccess());
	}

	@Test
	public void getValueByCode() {
		Parameter stored = parameter(unique("P"), "n", "value");
		assertEquals("value", parameterService.getValueByCode(stored.getParaCode()));
		// The logically deleted row is skipped, so the live row with the same code supplies
		// "live"; an unknown code yields "".
		parameterService.logicDeleteEntity(stored.getId());
		parameter(stored.getParaCode(), "n", "live");
		assertEquals("live", parameterService.getValueByCode(stored.getParaCode()));
		assertEquals("", parameterService.getValueByCode(unique("none")));
	}
}
