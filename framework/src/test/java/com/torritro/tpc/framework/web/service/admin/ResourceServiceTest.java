/*
 * Tests ResourceService against USI_RESOURCE and the USI_ROLE_RESOURCE link table. resource
 * inserts a uniquely named resource with priority 1, while link and links add and count role links
 * directly, so state can be set up and checked apart from the service. The tests cover soft
 * deletion, update, role lookups carrying a bound flag, area filtering by the signed-in user,
 * paging and binding.
 */
package com.torritro.tpc.framework.web.service.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.starit.common.dao.support.Pagination;
import com.starit.common.dao.support.PaginationRequest;
import com.torritro.tpc.framework.AdminTestSupport;
import com.torritro.tpc.framework.web.model.admin.Resource;
import com.torritro.tpc.framework.web.model.admin.Role;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ResourceServiceTest extends AdminTestSupport {

	@Autowired
	private ResourceService resourceService;

	private Long resource(String module, String action, String enabled) {
		return insert("INSERT INTO USI_RESOURCE(NAME, MODULE, ACTION, ENABLED, PRIORITY) VALUES(?,?,?,?,1)",
				unique("res"), module, action, enabled);
	}

	private void link(Long roleId, Long resId) {
		jdbc.update("INSERT INTO USI_ROLE_RESOURCE(ROLE_ID, RESOURCE_ID) VALUES(?,?)", roleId, resId);
	}

	private long links(Long resId) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM USI_ROLE_RESOURCE WHERE RESOURCE_ID=?", Long.class, resId);
	}

	@Test
	public void deleteResourcesTakesThemOutOfUseWithTheirRoleLinks() {
		Long res1 = resource("m", "a", "Y"), res2 = resource("m", "b", "Y");
		link(role("A"), res1);
		link(role("A"), res2);
		// Each resource is flagged DEL_FLAG 1 but stays readable through getEntity, while its role
		// links are removed.
		resourceService.deleteResources(new Long[] { res1, res2 });
		for (Long id : new Long[] { res1, res2 }) {
			assertEquals(1, resourceService.getEntity(id).getDelFlag().intValue());
			assertEquals(0, links(id));
		}
	}

	@Test
	public void updateResourceSavesTheChange() {
		Resource resource = resourceService.getEntity(resource("m", "a", "Y"));
		resource.setName("renamed");
		resourceService.updateResource(resource);
		assertEquals("renamed", resourceService.getEntity(resource.getId()).getName());
	}

	@Test
	public void queryRoles4ResIsReadableAfterTheCall() {
		Long res = resource("m", "a", "Y"), role = role("A");
		link(role, res);
		// The set is read only after the service call returns, and the role's authority begins
		// with "ROLE_".
		Set<Role> roles = resourceService.queryRoles4Res(res);
		assertEquals(1, roles.size());
		assertEquals(role, roles.iterator().next().getId());
		assertTrue(roles.iterator().next().getAuthority().startsWith("ROLE_"));
	}

	@Test
	public void pageQueryRoles4ResFiltersByTheUsersAreaAndBoundFlag() {
		// The area contains a quote and must still match as plain text.
		String area = unique("A'R");
		Long res = resource("m", "a", "Y"), bound = role(area);
		role(area);
		role(unique("other"));
		link(bound, res);
		signIn(user(org(area)));
		// The signed-in user's organization lies in that area, so the two roles in it are listed
		// and the third, from another area, is not.
		Pagination<Role> all = resourceService.pageQueryRoles4Res(null, null, null, res, 0, 10);
		assertEquals(2, all.getTotalRecords());
		// "1" keeps roles bound to the resource, with counter 1; "0" keeps unbound roles, whose
		// counter stays null.
		Pagination<Role> page = resourceService.pageQueryRoles4Res(null, null, "1", res, 0, 10);
		assertEquals(1, page.getTotalRecords());
		assertEquals(bound, page.getItems().get(0).getId());
		assertEquals(1L, page.getItems().get(0).getCounter().longValue());
		Pagination<Role> unbound = resourceService.pageQueryRoles4Res(null, null, "0", res, 0, 10);
		assertNull(unbound.getItems().get(0).getCounter());

		// 区域为 0 的管理员不按区域过滤
		Long admin = user(org(area));
		Long adminRole = insert("INSERT INTO USI_ROLE(CODE, NAME, AREA_CODE) VALUES('ROLE_ADMIN', 'admin', '0')");
		grant(admin, adminRole);
		signIn(admin);
		// The admin sees roles from every area, so more than the three made here.
		assertTrue(resourceService.pageQueryRoles4Res(null, null, null, res, 0, 100).getTotalRecords() > 3);
		// Filters containing a quote match nothing and do not fail.
		assertEquals(0, resourceService.pageQueryRoles4Res("O'Neil", "O'Neil", null, res, 0, 100).getTotalRecords());
		// A user whose organization has a null area is not filtered by area either.
		signIn(user(org(null)));
		assertTrue(resourceService.pageQueryRoles4Res(null, null, null, res, 0, 100).getTotalRecords() > 3);
	}

	@Test
	public void pageQueryRoles4Res1PagesTheBoundRoles() {
		Long res = resource("m", "a", "Y"), r1 = role("A"), r2 = role("A");
		role("A");
		link(r1, res);
		link(r2, res);
		PaginationRequest<Role> request = new PaginationRequest<Role>(0, 0, 1);
		request.addOrder("id", "DESC");
		// With one role per page, the two bound roles make two pages, and id DESC puts r2, created
		// later, first; the third role is unbound and left out.
		Pagination<Role> page = resourceService.pageQueryRoles4Res1(request, res);
		assertEquals(2, page.getTotalRecords());
		assertEquals(2, page.getTotalPages());
		assertEquals(r2, page.getItems().get(0).getId());
	}

	@Test
	public void bindRoleAndUnBindRole() {
		Long res = resource("m", "a", "Y"), r1 = role("A"), r2 = role("A");
		// bindRole adds one link per role, and unBindRole removes only the listed roles, leaving
		// r2.
		resourceService.bindRole(res, new Long[] { r1, r2 });
		assertEquals(2, links(res));
		resourceService.unBindRole(res, new Long[] { r1 });
		assertEquals(1, links(res));
		assertEquals(r2, resourceService.queryRoles4Res(res).iterator().next().getId());
	}

	@Test
	public void queryRoleResourcesByModuleAndUrlReadsEnabledResources() {
		String module = unique("mod");
		Long role = role("A");
		link(role, resource(module, "/a", "Y"));
		link(role("A"), resource(module, "/a", "N"));
		link(role("A"), resource(module, "/b", "Y"));
		// Only the enabled resource with the same module and action counts: the disabled "/a" and
		// the "/b" resource bring no roles.
		java.util.List<Map<String, Object>> roles = resourceService.queryRoleResourcesByModuleAndUrl(module, "/a");
		assertEquals(1, roles.size());
		assertEquals(role, Long.valueOf(roles.get(0).get("ID").toString()));
	}
}
