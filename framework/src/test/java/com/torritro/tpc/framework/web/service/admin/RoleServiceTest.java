/*
 * Tests RoleService and RoleDao over USI_ROLE and its link tables to users, resources and buttons.
 * The resource helper inserts a resource with fixed action "/a" and module "m", which
 * queryResources4Role filters on, and count runs a query that returns a single number. Most tests
 * build roles, users and links with the support helpers or the service's own bind methods, then
 * check totals, the bound flag carried in counter, and filters by organization sequence, area and
 * name, including names that contain a quote.
 */
package com.torritro.tpc.framework.web.service.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.starit.common.dao.support.Pagination;
import com.starit.common.dao.support.PaginationRequest;
import com.torritro.tpc.framework.AdminTestSupport;
import com.torritro.tpc.framework.web.dao.admin.RoleDao;
import com.torritro.tpc.framework.web.model.admin.Resource;
import com.torritro.tpc.framework.web.model.admin.Role;
import com.torritro.tpc.framework.web.model.admin.User;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class RoleServiceTest extends AdminTestSupport {

	@Autowired
	private RoleService roleService;
	@Autowired
	private RoleDao roleDao;

	private Long resource(String name) {
		return insert("INSERT INTO USI_RESOURCE(NAME, ACTION, MODULE, PRIORITY) VALUES(?, '/a', 'm', 1)", name);
	}

	private long count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Long.class, args);
	}

	@Test
	public void findUserByRoleId() {
		Long role = role("A"), u1 = user(org("A")), u2 = user(org("A"));
		grant(u1, role);
		grant(u2, role);
		assertEquals(2, roleService.findUserByRoleId(role).size());
		// Rows are maps keyed by lowercase user_id, and u1, granted first, comes first.
		assertEquals(u1, Long.valueOf(roleService.findUserByRoleId(role).get(0).get("user_id").toString()));
	}

	@Test
	public void deleteRolesAndDeleteRolesWithoutResource() {
		Long r1 = role("A"), r2 = role("A"), user = user(org("A")), res = resource("r");
		for (Long role : new Long[] { r1, r2 }) {
			grant(user, role);
			jdbc.update("INSERT INTO USI_ROLE_RESOURCE(ROLE_ID, RESOURCE_ID) VALUES(?,?)", role, res);
		}
		// deleteRoles answers with a message string rather than a response object.
		assertEquals("操作成功", roleService.deleteRoles(new Long[] { r1 }));
		// Both methods flag the roles deleted and remove their user links, but deleteRoles also
		// removes resource links while deleteRolesWithoutResource keeps them, so only r2's link
		// remains.
		roleService.deleteRolesWithoutResource(new Long[] { r2 });
		assertEquals(0, count("SELECT COUNT(*) FROM USI_USER_ROLE WHERE USER_ID=?", user));
		assertEquals(1, roleService.getEntity(r1).getDelFlag().intValue());
		assertEquals(1, roleService.getEntity(r2).getDelFlag().intValue());
		assertEquals(r2, jdbc.queryForObject("SELECT ROLE_ID FROM USI_ROLE_RESOURCE WHERE RESOURCE_ID=?", Long.class, res));
	}

	@Test
	public void queryResources4RoleGivesTheBoundFlag() {
		// The name contains a quote and must still match as plain text.
		String name = unique("re's");
		Long role = role("A"), bound = resource(name);
		resource(name);
		roleService.bindResource(role, new Long[] { bound });
		// With no bound filter, both resources come back; sorted by ID DESC the earlier-created
		// bound one is second, and its counter is 1.
		Pagination<Resource> all = roleService.queryResources4Role(null, name, "/a", "m", role, 0, 10, "ID", "DESC");
		assertEquals(2, all.getTotalRecords());
		assertEquals(bound, all.getItems().get(1).getId());
		assertEquals(1L, all.getItems().get(1).getCounter().longValue());
		// "0" keeps only the unbound resource, and null sort arguments are accepted.
		Pagination<Resource> unbound = roleService.queryResources4Role("0", name, null, null, role, 0, 10, null, null);
		assertEquals(1, unbound.getTotalRecords());
		assertFalse(bound.equals(unbound.getItems().get(0).getId()));
	}

	@Test
	public void queryUsers4RolePagesTheRolesUsers() {
		Long role = role("A"), org = org("A"), u1 = user(org), u2 = user(org);
		user(org);
		roleService.bindUser(role, new Long[] { u1, u2 });
		Role entity = roleService.getEntity(role);
		PaginationRequest<User> request = new PaginationRequest<User>(0, 0, 10);
		// Only the two bound users count, not the third user in the organization.
		assertEquals(2, roleService.queryUsers4Role(request, entity).getTotalRecords());
	}

	@Test
	public void queryUsers4RoleWithAuthFiltersByOrgSequenceAndCounter() {
		Long role = role("A"), org = org("A"), bound = user(org);
		user(org);
		grant(bound, role);
		String orgSeq = jdbc.queryForObject("SELECT ORGSEQ FROM USI_ORGANIZATION WHERE ID=?", String.class, org);
		User filter = new User();
		// An empty filter with the organization sequence counts both users there; setting counter
		// to 1 narrows it to the bound user.
		assertEquals(2, roleService.queryUsers4Role(filter, role, 0, 10, null, null, orgSeq).getTotalRecords());
		filter.setCounter(1L);
		Pagination<User> page = roleService.queryUsers4Role(filter, role, 0, 10, "id", "ASC", orgSeq);
		assertEquals(1, page.getTotalRecords());
		assertEquals(bound, page.getItems().get(0).getId());
		// Result rows carry the user's organization id.
		assertEquals(org, page.getItems().get(0).getOrgId());
		// 姓名带引号、无机构无性别的用户；不认识的排序方向按默认排序
		String name = unique("O'Neil");
		Long plain = insert("INSERT INTO USI_USER(USER_CODE, USER_NAME) VALUES(?,?)", unique("c"), name);
		User named = new User();
		named.setUserName(name);
		page = roleService.queryUsers4Role(named, role, 0, 10, "userName", "descending", null);
		assertEquals(plain, page.getItems().get(0).getId());
		// A user without an organization comes back with a null orgId.
		assertNull(page.getItems().get(0).getOrgId());
	}

	@Test
	public void bindAndUnBindResource() {
		Long role = role("A"), r1 = resource("a"), r2 = resource("b");
		roleService.bindResource(role, new Long[] { r1, r2 });
		assertEquals(2, count("SELECT COUNT(*) FROM USI_ROLE_RESOURCE WHERE ROLE_ID=?", role));
		// Only r1's link is removed, so r2 is the single resource left.
		roleService.unBindResource(role, new Long[] { r1 });
		assertEquals(r2, jdbc.queryForObject("SELECT RESOURCE_ID FROM USI_ROLE_RESOURCE WHERE ROLE_ID=?", Long.class, role));
	}

	@Test
	public void bindAndUnBindUser() {
		Long role = role("A"), u1 = user(org("A")), u2 = user(org("A"));
		roleService.bindUser(role, new Long[] { u1, u2 });
		assertEquals(2, roleService.findUserByRoleId(role).size());
		roleService.unBindUser(role, new Long[] { u1 });
		// After u1 is unbound, u2 is the single remaining user.
		assertEquals(u2, Long.valueOf(roleService.findUserByRoleId(role).get(0).get("user_id").toString()));
	}

	@Test
	public void pageQueryUser4AuthFiltersByOrgNameAndStatus() {
		Long role = role("A"), org = org("A"), bound = user(org), other = user(org);
		grant(bound, role);
		assertEquals(2, roleService.pageQueryUser4Auth(null, null, null, org, 0, 10, role).getTotalRecords());
		// The second argument is the bound flag: "1" keeps the granted user and "0" the others,
		// here narrowed further by user name.
		Pagination<User> page = roleService.pageQueryUser4Auth(null, "1", null, org, 0, 10, role);
		assertEquals(1, page.getTotalRecords());
		assertEquals(bound, page.getItems().get(0).getId());
		String name = userDao.get(other).getUserName();
		assertEquals(other, roleService.pageQueryUser4Auth(null, "0", name, org, 0, 10, role).getItems().get(0).getId());
		// Quoted code and name filters match nothing and do not fail.
		assertEquals(0, roleService.pageQueryUser4Auth("O'Neil", null, "O'Neil", org, 0, 10, role).getTotalRecords());
	}

	@Test
	public void isAdminRoleReadsTheLinkToRoleOne() {
		Long admin = user(org("A")), plain = user(org("A"));
		// isAdminRole is true once the user is linked to role id 1.
		grant(admin, 1L);
		assertTrue(roleService.isAdminRole(admin));
		assertFalse(roleService.isAdminRole(plain));
	}

	@Test
	public void queryRolesGivesEnabledRolesOnly() {
		String area = unique("AR");
		role(area);
		jdbc.update("INSERT INTO USI_ROLE(CODE, NAME, AREA_CODE, ENABLED) VALUES('ROLE_OFF', 'off', ?, 'N')", area);
		PaginationRequest<Role> request = new PaginationRequest<Role>(0, 0, 10);
		request.addCondition("areaCode", area);
		// The disabled ROLE_OFF in the same area is left out, so one enabled role remains.
		Pagination<Role> page = roleDao.queryRoles(request);
		assertEquals(1, page.getTotalRecords());
		assertEquals("Y", page.getItems().get(0).getEnabled());
	}

	@Test
	public void pageQueryRoles4ButtonGivesTheBoundFlag() {
		String name = unique("btn'role");
		Long bound = insert("INSERT INTO USI_ROLE(CODE, NAME) VALUES('ROLE_B', ?)", name);
		insert("INSERT INTO USI_ROLE(CODE, NAME) VALUES('ROLE_B', ?)", name);
		jdbc.update("INSERT INTO USI_ROLE_BUTTON(ROLE_ID, BTN_ID) VALUES(?, 77)", bound);
		// Both roles share name and code; without a bound flag both count, and "1" keeps the one
		// linked to button 77.
		assertEquals(2, roleDao.pageQueryRoles4Button(name, null, null, 77, 0, 10).getTotalRecords());
		Pagination<Role> page = roleDao.pageQueryRoles4Button(name, "ROLE_B", "1", 77, 0, 10);
		assertEquals(1, page.getTotalRecords());
		assertEquals(bound, page.getItems().get(0).getId());
	}

	@Test
	public void pageQueryRole4InmFiltersByAreasUnlessProvincial() {
		String area = unique("AR"), name = unique("in'm");
		// The CORE.ENABLED dictionary entry supplies the display label for enabled "Y", read back
		// as Enabled_Name.
		Long type = insert("INSERT INTO USI_DICT_TYPE(CODE, NAME) VALUES('CORE.ENABLED', 'enabled')");
		jdbc.update("INSERT INTO USI_DICT_ENTRY(DICT_TYPE_ID, CODE, NAME) VALUES(?, 'Y', '启用')", type);
		Long role = insert("INSERT INTO USI_ROLE(CODE, NAME, AREA_CODE) VALUES('ROLE_I', ?, ?)", name, area);
		Role filter = new Role();
		filter.setName(name);
		// The last argument is a comma-led list of quoted area codes, and false applies that area
		// filter.
		Pagination<Role> page = roleDao.pageQueryRole4Inm(0, 10, filter, null, null, false, ",'" + area + "'");
		assertEquals(role, page.getItems().get(0).getId());
		assertEquals("启用", page.getItems().get(0).getEnabled_Name());
		Role none = new Role();
		none.setEnabled(null);
		// With no name and no enabled value in the filter, and no areas, nothing matches.
		assertEquals(0, roleDao.pageQueryRole4Inm(0, 10, none, null, null, false, "").getTotalRecords());
		// An area list without the role's area excludes it.
		assertEquals(0, roleDao.pageQueryRole4Inm(0, 10, filter, null, null, false, ",'other'").getTotalRecords());
		// true skips the area filter, so the role is found with an empty list; the unrecognised
		// direction "descending" still returns it.
		assertEquals(1, roleDao.pageQueryRole4Inm(0, 10, filter, "ID", "ASC", true, "").getTotalRecords());
		assertEquals(1, roleDao.pageQueryRole4Inm(0, 10, filter, "ID", "descending", true, "").getTotalRecords());
	}

	@Test
	public void roleAreasAndAreacodeOfRole() {
		Long user = user(org("ORGAREA"));
		signIn(user);
		// With no roles, the area comes from the user's organization.
		assertEquals("ORGAREA", roleDao.getAreacodeOfRole(user));
		grant(user, role("R1"));
		grant(user, insert("INSERT INTO USI_ROLE(CODE, NAME, AREA_CODE) VALUES('ROLE_ADMIN_X', 'a', 'ADM')"));
		// Once two roles are granted, getRoleAreas gives one entry per role of the signed-in user,
		// and the role area ADM replaces the organization's.
		assertEquals(2, roleDao.getRoleAreas().size());
		assertEquals("ADM", roleDao.getAreacodeOfRole(user));
	}
}
