/*
 * Integration tests that drive UserService against the database and verify through the service,
 * userDao or direct SQL. Each test creates its own users, orgs, roles, groups and accounts with
 * helpers inherited from AdminTestSupport. The role queries depend on which user is signed in, so
 * tests call signIn before querying. The profile update test uses Spring mock requests with a
 * temporary directory as web root, so uploaded avatars can be checked on disk.
 */
package com.torritro.tpc.framework.web.service.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.AdminTestSupport;
import com.torritro.tpc.framework.web.model.admin.Role;
import com.torritro.tpc.framework.web.model.admin.User;
import com.torritro.tpc.framework.web.model.admin.UserGroup;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.core.GrantedAuthority;

public class UserServiceTest extends AdminTestSupport {

	@Autowired
	private UserService userService;

	/**
	 * Counts role links with plain jdbc, bypassing the service under test.
	 */
	private long roleLinks(Long userId) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM USI_USER_ROLE WHERE USER_ID=?", Long.class, userId);
	}

	@Test
	public void deleteUsersAndDeleteUserAreLogicalAndDropRoleLinks() {
		Long u1 = user(org("A")), u2 = user(org("A"));
		grant(u1, role("A"));
		grant(u2, role("A"));
		userService.deleteUsers(new Long[] { u1 });
		userService.deleteUser(u2);
		for (Long id : new Long[] { u1, u2 }) {
			// Both the array and the single-id delete keep the row with delFlag 1, so getEntity
			// still finds it, while the role links are removed.
			assertEquals(1, userService.getEntity(id).getDelFlag().intValue());
			assertEquals(0, roleLinks(id));
		}
	}

	@Test
	public void queryOfficeAddressWithAndWithoutName() {
		String name = unique("cust");
		jdbc.update("INSERT INTO KANMS_CUST_INFO(CUST_NAME) VALUES(?)", name);
		jdbc.update("INSERT INTO KANMS_CUST_INFO(CUST_NAME, DEL_FLAG) VALUES(?, 1)", name);
		// Two customers share a name but the second has DEL_FLAG 1, so exactly one is expected:
		// flagged rows are excluded.
		assertEquals(1, userService.queryOfficeAddress(name).size());
		assertTrue(userService.queryOfficeAddress(null).size() >= 1);
		// An empty name must behave like no name at all.
		assertEquals(userService.queryOfficeAddress("").size(), userService.queryOfficeAddress(null).size());
	}

	@Test
	public void rolesOfAUserInThreeForms() {
		Long user = user(org("A")), role = role("A");
		grant(user, role);
		GrantedAuthority authority = userService.queryRoles4User(user).iterator().next();
		// The same role comes back as a GrantedAuthority, as the first element of
		// queryRolesByUserId (which must compare equal to it), and as a ROLE_ID map entry.
		assertEquals(userService.queryRolesByUserId(user).get(0), authority);
		assertTrue(authority.getAuthority().startsWith("ROLE_"));
		assertEquals(role, Long.valueOf(userService.queryRoleIds4User(user).get(0).get("ROLE_ID").toString()));
	}

	@Test
	public void pageQueryRoles4UserWithAndWithoutArea() {
		// The area text holds a single quote, and every query below must still work with it.
		String area = unique("A'R");
		Long user = user(org(area)), bound = role(area);
		role(area);
		role(unique("other"));
		grant(user, bound);
		signIn(user);
		// Signed in as user, a null flag lists the two roles of the user's area; the role in the
		// "other" area is left out.
		assertEquals(2, userService.pageQueryRoles4User(null, null, null, user, 0, 10, null, null).getTotalRecords());
		Pagination<Role> page = userService.pageQueryRoles4User(null, null, "1", user, 0, 10, "NAME", "DESC");
		assertEquals(bound, page.getItems().get(0).getId());
		// The bound role is expected with counter 1.
		assertEquals(1L, page.getItems().get(0).getCounter().longValue());

		Long admin = user(org(area));
		grant(admin, insert("INSERT INTO USI_ROLE(CODE, NAME, AREA_CODE) VALUES('ROLE_ADMIN', 'admin', '0')"));
		signIn(admin);
		// Signed in as an admin whose role has AREA_CODE '0', flag "0" also reaches roles outside
		// the area. The check uses >= because the database may hold more roles than this test
		// creates.
		assertTrue(userService.pageQueryRoles4User(null, null, "0", user, 0, 100, null, null).getTotalRecords() >= 3);
		// A name filter containing a quote gives zero rows rather than an error.
		assertEquals(0, userService.pageQueryRoles4User("O'Neil", null, null, user, 0, 10, null, null).getTotalRecords());
		// 机构无区域编码时不过滤
		signIn(user(org(null)));
		assertTrue(userService.pageQueryRoles4User(null, null, "0", user, 0, 100, null, null).getTotalRecords() >= 3);
	}

	@Test
	public void bindRoleAndUnBindRole() {
		Long user = user(org("A")), r1 = role("A"), r2 = role("A");
		userService.bindRole(user, new Long[] { r1, r2 });
		assertEquals(2, roleLinks(user));
		userService.unBindRole(user, new Long[] { r1 });
		// After r1 is unbound, r2 is the only role left.
		assertEquals(r2, userService.queryRolesByUserId(user).get(0).getId());
	}

	@Test
	public void groupsOfAUserWithTheirAuthority() {
		// The quoted prefix is shared by all three group names, so the name filter matches g1, g2
		// and g3.
		String name = unique("g'rp");
		Long user = user(org("A"));
		Long g1 = insert("INSERT INTO USI_GROUP(GROUP_NAME) VALUES(?)", name + "a");
		Long g2 = insert("INSERT INTO USI_GROUP(GROUP_NAME) VALUES(?)", name + "b");
		Long g3 = insert("INSERT INTO USI_GROUP(GROUP_NAME) VALUES(?)", name + "c");
		userService.bindUserGroup(user, new Long[] { g1, g2, g3 });
		userService.bindUserWriteGroup(user, new Long[] { g1 });
		userService.bindUserReadGroup(user, new Long[] { g2 }, new String[] { "r" }, new String[] { "Y" }, new String[] { "N" });
		// State before the queries: g1 is write-bound; g2 is read-bound with "r", main "Y" and
		// visibility "N"; g3 is unbound again.
		userService.unBindUserGroup(user, new Long[] { g3 });

		Pagination<UserGroup> write = userService.pageQueryGroups4User(name, "1", user, 0, 10, null, null);
		assertEquals(1, write.getTotalRecords());
		// Flag "1" returns only g1, with counter 0.
		assertEquals(0L, write.getItems().get(0).getCounter().longValue());
		UserGroup read = userService.pageQueryGroups4User(name, "r", user, 0, 10, "id", "ASC").getItems().get(0);
		assertEquals(g2, read.getId());
		// Flag "r" returns g2 with counter -1, and main "Y" and visibility "N" read back as 1 and
		// 0.
		assertEquals(-1L, read.getCounter().longValue());
		assertEquals(1L, read.getMain().longValue());
		assertEquals(0L, read.getVisibility().longValue());
		// Flag "0" returns the group bound and then unbound.
		assertEquals(g3, userService.pageQueryGroups4User(name, "0", user, 0, 10, null, null).getItems().get(0).getId());
	}

	@Test
	public void recordLoginSuccessStampsTheUser() {
		Long user = user(org("A"));
		// The login is looked up by user code; the stamp is read back fresh through userDao.
		userService.recordLoginSuccess(userDao.get(user).getUserCode(), "127.0.0.1");
		assertNotNull(userDao.get(user).getLastLoginTime());
	}

	@Test
	public void updateCurrentUserWithAndWithoutAvatar() throws Exception {
		File base = Files.createTempDirectory("web").toFile();
		// The "file:" prefix makes the temporary directory the web root, so the saved avatar can
		// be found with new File(base, url).
		MockServletContext context = new MockServletContext("file:" + base.getAbsolutePath(), null);
		User user = userDao.get(user(org("A")));
		user.setUserName("renamed");

		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.setSession(new MockHttpSession(context));
		request.addFile(new MockMultipartFile("avatar", "me.png", "image/png", new byte[] { 1, 2, 3 }));
		MockHttpServletResponse response = new MockHttpServletResponse();
		userService.updateCurrentUser(user, request, response);
		User saved = userDao.get(user.getId());
		assertEquals("renamed", saved.getUserName());
		// The avatar is stored under resources/images/avatar with a name starting "<user id>_".
		assertTrue(saved.getAvatarUrl().startsWith("resources/images/avatar/" + user.getId() + "_"));
		assertTrue(new File(base, saved.getAvatarUrl()).isFile());
		assertTrue(response.getContentAsString().contains("success:true"));

		saved.setUserName("again");
		// This request carries no file and no session set on it, so only the name changes and the
		// response is exactly {success:true}.
		MockMultipartHttpServletRequest plain = new MockMultipartHttpServletRequest();
		MockHttpServletResponse plainResponse = new MockHttpServletResponse();
		userService.updateCurrentUser(saved, plain, plainResponse);
		assertEquals("again", userDao.get(user.getId()).getUserName());
		assertEquals("{success:true}", plainResponse.getContentAsString().trim());

		// 非图片扩展名与无扩展名的文件不存入 web 目录
		for (String name : new String[] { "me.jsp", "me" }) {
			MockMultipartHttpServletRequest other = new MockMultipartHttpServletRequest();
			other.setSession(new MockHttpSession(context));
			// The declared type is image/png in both cases, so the rejection must come from the
			// file name.
			other.addFile(new MockMultipartFile("avatar", name, "image/png", new byte[] { 1 }));
			MockHttpServletResponse otherResponse = new MockHttpServletResponse();
			userService.updateCurrentUser(saved, other, otherResponse);
			assertTrue(otherResponse.getContentAsString().contains("success:false"));
			// The stored avatar URL stays the one the png upload set.
			assertEquals(saved.getAvatarUrl(), userDao.get(user.getId()).getAvatarUrl());
		}
	}

	@Test
	public void queryRoleIdByArea() {
		String area = unique("AR");
		Long role = insert("INSERT INTO USI_ROLE(CODE, NAME, AREA_CODE) VALUES('ROLE_USER_X', 'u', ?)", area);
		insert("INSERT INTO USI_ROLE(CODE, NAME, AREA_CODE) VALUES('ROLE_OTHER', 'o', ?)", area);
		// Both roles share the area, and the one coded ROLE_USER_X is the one expected.
		assertEquals(role, userService.queryRoleIdByArea(area));
	}

	@Test
	public void accountMapping() {
		// Masking with 0xffff keeps the system number in 0..65535. For example, a hash of -1 gives
		// 65535 and the code "S65535".
		Long u1 = user(org("A")), u2 = user(org("A")), sys = unique("SYS").hashCode() & 0xffffL;
		Long a1 = insert("INSERT INTO USI_SYS_ACCOUNT(SYS_CODE, ACCOUNT) VALUES(?, 'acc1')", "S" + sys);
		Long a2 = insert("INSERT INTO USI_SYS_ACCOUNT(SYS_CODE, ACCOUNT) VALUES('OTHER', 'acc2')");
		User user = userDao.get(u1);
		// Before any mapping, the system has no account, giving the empty string.
		assertEquals("", userService.queryMappingAccounts4NoCas(user, "S" + sys));
		userService.mappingAccount(u1, new Long[] { a1, a2 });
		userService.mappingAccount(u1, new Long[] { a1 });
		// Mapping a1 again leaves two rows, so a repeat mapping adds no duplicate.
		assertEquals(2L, (long) jdbc.queryForObject("SELECT COUNT(*) FROM USI_USER_SYS_ACCOUNT WHERE USER_ID=?", Long.class, u1));
		// acc2 belongs to system OTHER, so only acc1 is returned for S<n>.
		assertEquals("acc1", userService.queryMappingAccounts4NoCas(user, "S" + sys));
		assertTrue(userService.isMultipleSysAccount(u2, new Long[] { a2 }));
		// a2 is already mapped to u1, so it counts as multiple for u2 but not for u1 itself.
		assertFalse(userService.isMultipleSysAccount(u1, new Long[] { a1, a2 }));
		userService.unMappingAccount(u1, new Long[] { a1 });
		assertEquals("", userService.queryMappingAccounts4NoCas(user, "S" + sys));
		// Once a1 is unmapped from u1, giving it to u2 is no longer multiple.
		assertFalse(userService.isMultipleSysAccount(u2, new Long[] { a1 }));
	}
}
