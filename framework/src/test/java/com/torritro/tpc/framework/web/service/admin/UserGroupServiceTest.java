/*
 * Integration tests that drive UserGroupService against the database and check its results through
 * the service and through direct SQL. Each test builds its own groups, orgs, users and dictionary
 * rows with helpers inherited from AdminTestSupport. It then binds users or resources to groups
 * and reads them back through the paged queries. The tests cover the flag values that split bound,
 * write-bound, read-bound and unbound users, and the physical delete of a group.
 */
package com.torritro.tpc.framework.web.service.admin;

import static org.junit.Assert.assertEquals;

import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.AdminTestSupport;
import com.torritro.tpc.framework.web.model.admin.User;

import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class UserGroupServiceTest extends AdminTestSupport {

	@Autowired
	private UserGroupService userGroupService;

	/**
	 * Inserts a USI_GROUP row named from unique("grp"); the tests use the value insert returns as
	 * the group id.
	 */
	private Long group() {
		return insert("INSERT INTO USI_GROUP(GROUP_NAME) VALUES(?)", unique("grp"));
	}

	/**
	 * Counts membership rows with plain jdbc, so the check does not depend on the service under
	 * test.
	 */
	private long members(Long groupId) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM USI_USER_GROUP WHERE GROUP_ID=?", Long.class, groupId);
	}

	@Test
	public void bindUserUnBindUserAndFindUserByGroupId() {
		Long group = group(), u1 = user(org("A")), u2 = user(org("A"));
		userGroupService.bindUser(group, new Long[] { u1, u2 });
		assertEquals(2, userGroupService.findUserByGroupId(group).size());
		userGroupService.unBindUser(group, new Long[] { u1 });
		// Only u2 should remain. The row is a map keyed by lower-case "user_id", and the toString
		// then Long.valueOf round trip keeps the check independent of the numeric type the driver
		// returns.
		assertEquals(u2, Long.valueOf(userGroupService.findUserByGroupId(group).get(0).get("user_id").toString()));
	}

	@Test
	public void pageQueryUserGroup4UserByFlagOrgAndSort() {
		// org and other are two distinct orgs. Only org is in the first filter, so elsewhere is
		// bound to the group but falls outside the first three queries.
		Long group = group(), org = org("A"), other = org("A");
		Long writer = user(org), reader = user(org), outside = user(org), elsewhere = user(other);
		userGroupService.bindUser(group, new Long[] { writer, reader, elsewhere });
		userGroupService.bindUserWrite(group, new Long[] { writer });
		// The arrays run in parallel with the user ids. The reader gets "r", main "Y" and
		// visibility "N", which the test expects back as main 1 and visibility 0.
		userGroupService.bindUserRead(group, new Long[] { reader, elsewhere }, new String[] { "r", "r" },
				new String[] { "Y", "N" }, new String[] { "N", "Y" });
		String orgs = "'" + org + "'";

		// Flag "1" selects write-bound users: only writer, whose counter is 0.
		Pagination<User> write = userGroupService.pageQueryUserGroup4User(null, null, "1", group, orgs, 0, 10, null, null);
		assertEquals(1, write.getTotalRecords());
		assertEquals(writer, write.getItems().get(0).getId());
		assertEquals(0L, write.getItems().get(0).getCounter().longValue());
		// Flag "r" selects read-bound users in the filtered orgs, so elsewhere is excluded and
		// reader comes back with counter -1.
		User read = userGroupService.pageQueryUserGroup4User(null, null, "r", group, orgs, 0, 10, null, null).getItems().get(0);
		assertEquals(reader, read.getId());
		assertEquals(-1L, read.getCounter().longValue());
		assertEquals(1L, read.getMain().longValue());
		assertEquals(0L, read.getVisibility().longValue());
		// With flag "0" the expected user is outside, the one user of org never bound to the
		// group.
		assertEquals(outside, userGroupService.pageQueryUserGroup4User(null, null, "0", group, orgs, 0, 10, null, null).getItems().get(0).getId());

		// A null flag with both orgs lists all four users, bound or not. With id DESC, the test
		// expects elsewhere, created last, first.
		Pagination<User> all = userGroupService.pageQueryUserGroup4User(null, null, null, group, orgs + "," + other, 0, 10, "id", "DESC");
		assertEquals(4, all.getTotalRecords());
		assertEquals(elsewhere, all.getItems().get(0).getId());
		String code = userDao.get(reader).getUserCode();
		// A user-code filter with no org filter and a sort string "id; x", which is not a plain
		// column name, must still return reader.
		assertEquals(reader, userGroupService.pageQueryUserGroup4User(null, code, null, group, null, 0, 10, "id; x", "ASC").getItems().get(0).getId());
	}

	@Test
	public void deleteUserGroupsUnbindsTheirUsers() {
		Long group = group(), user = user(org("A"));
		userGroupService.bindUser(group, new Long[] { user });
		userGroupService.deleteUserGroups(new Long[] { group });
		// Deleting the group also removes its membership rows, and getEntity then gives null: a
		// physical delete, unlike the user deletion in UserServiceTest.
		assertEquals(0, members(group));
		assertEquals(null, userGroupService.getEntity(group));
	}

	@Test
	public void resourcesOfAGroupWithTheirTypeNames() {
		// A BWP.RESOURCE dictionary with one entry, RPT, so resources of type RPT resolve to a
		// type name.
		Long type = insert("INSERT INTO USI_DICT_TYPE(CODE, NAME) VALUES('BWP.RESOURCE', 'resource types')");
		jdbc.update("INSERT INTO USI_DICT_ENTRY(DICT_TYPE_ID, CODE, NAME) VALUES(?, 'RPT', '报表')", type);
		Long group = group(), other = group();
		String name = unique("res");
		userGroupService.bindUsergroup("r1", "RPT", name, new Long[] { group, other });
		// r1 is bound again to group alone. The total of 2 expected below shows this repeat adds
		// no second row for group.
		userGroupService.bindUsergroup("r1", "RPT", name, new Long[] { group });
		// NONE has no dictionary entry.
		userGroupService.bindUsergroup("r2", "NONE", name, new Long[] { group });

		Pagination<Map<String, Object>> page = userGroupService.pageQueryResource4userGroup(0, 10, group, name, null);
		assertEquals(2, page.getTotalRecords());
		// The resource of type NONE comes back with an empty type name rather than null, and is
		// expected first.
		assertEquals("", page.getItems().get(0).get("RESOURCETYPE"));
		assertEquals("报表", page.getItems().get(1).get("RESOURCETYPE"));
		// The last argument "RP" keeps only the RPT resource.
		assertEquals(1, userGroupService.pageQueryResource4userGroup(0, 10, group, null, "RP").getTotalRecords());
		// Two types are bound to group: RPT and NONE.
		assertEquals(2, userGroupService.queryResourceType(group).size());

		String otherName = jdbc.queryForObject("SELECT GROUP_NAME FROM USI_GROUP WHERE ID=?", String.class, other);
		// The last argument 1L lists groups bound to r1/RPT, filtered by name; 0L lists unbound
		// ones. After unbinding, other moves from the first list to the second.
		Pagination<Map<String, Object>> bound = userGroupService.pageQueryUserGroupForResource(0, 10, "r1", "RPT", otherName, 1L);
		assertEquals(1, bound.getTotalRecords());
		assertEquals(other, Long.valueOf(bound.getItems().get(0).get("ID").toString()));
		userGroupService.unBindUsergroup("r1", "RPT", name, new Long[] { other });
		assertEquals(0, userGroupService.pageQueryUserGroupForResource(0, 10, "r1", "RPT", otherName, 1L).getTotalRecords());
		assertEquals(1, userGroupService.pageQueryUserGroupForResource(0, 10, "r1", "RPT", otherName, 0L).getTotalRecords());
	}
}
