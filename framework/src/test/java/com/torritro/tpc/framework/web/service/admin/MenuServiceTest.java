/*
 * Exercises MenuService against the test database, seeding each menu through the menu helper,
 * which creates a resource, grants it to a role and inserts the menu that points at that resource.
 * Tests that read per-user data first call signInWithRole, so the role returned there is held by
 * the signed-in user, and currentUserId matches the user the service acts for. Menus are bound to
 * that user through userMenus, which calls bindMenus4Role once per id. ids and list reduce results
 * and expectations to id lists, so each assertion checks both membership and order.
 */
package com.torritro.tpc.framework.web.service.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torritro.tpc.framework.AdminTestSupport;
import com.torritro.tpc.framework.web.model.admin.Menu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class MenuServiceTest extends AdminTestSupport {

	@Autowired
	private MenuService menuService;

	/** 菜单及其资源，资源授予该角色 */
	private Long menu(String name, long parentId, int sort, boolean leaf, Long roleId, String resEnabled) {
		// The resource gets the given enabled flag and a fixed action, and the menu row keeps its
		// id in RESOURCE_ID, so later tests can check what happens to the resource when its menu
		// is deleted.
		Long res = insert("INSERT INTO USI_RESOURCE(NAME, ACTION, ENABLED) VALUES(?, 'sys/index', ?)", name, resEnabled);
		jdbc.update("INSERT INTO USI_ROLE_RESOURCE(ROLE_ID, RESOURCE_ID) VALUES(?,?)", roleId, res);
		return insert("INSERT INTO USI_MENU(NAME, PARENTID, THESORT, LEAF, RESOURCE_ID) VALUES(?,?,?,?,?)",
				name, parentId, sort, leaf, res);
	}

	/**
	 * Shorthand for a menu whose resource is enabled ("Y").
	 */
	private Long menu(String name, long parentId, int sort, boolean leaf, Long roleId) {
		return menu(name, parentId, sort, leaf, roleId, "Y");
	}

	/** 登录一个拥有新角色的用户，返回该角色 */
	private Long signInWithRole() {
		// Each role("A") call yields a separate role, so menus granted to any other role stay
		// invisible to this user, as the "foreign" menu in queryMenus4UserInItsThreeForms shows.
		Long user = user(org("A")), role = role("A");
		grant(user, role);
		signIn(user);
		return role;
	}

	private void userMenus(Long... menuIds) {
		for (Long id : menuIds) {
			// Reads the user from the security context, so a user must already be signed in.
			menuService.bindMenus4Role(currentUserId(), id);
		}
	}

	private Long currentUserId() {
		return com.torritro.tpc.framework.core.util.SecurityContextUtil.getCurrentUser().getId();
	}

	private List<Long> ids(List<Menu> menus) {
		List<Long> ids = new ArrayList<Long>();
		for (Menu menu : menus) {
			ids.add(menu.getId());
		}
		return ids;
	}

	private List<Long> list(Long... ids) {
		List<Long> list = new ArrayList<Long>();
		for (Long id : ids) {
			list.add(id);
		}
		return list;
	}

	@Test
	public void saveMenuOrderAndSaveMenuOrder2() {
		Long role = role("A"), parent = menu("p", 0, 1, false, role), a = menu("a", 0, 5, true, role), b = menu("b", 0, 6, true, role);
		// The listed menus are moved under parent and numbered from 1 in array order: b goes from
		// sort 6 to 1, a from 5 to 2.
		menuService.saveMenuOrder(parent, new Long[] { b, a });
		assertEquals(parent, menuService.getEntity(b).getParentId());
		assertEquals(1, menuService.getEntity(b).getTheSort().intValue());
		assertEquals(2, menuService.getEntity(a).getTheSort().intValue());
		// saveMenuOrder2 moves the listed menus to the top level (parent 0) and numbers them the
		// same way, giving a sort 1.
		menuService.saveMenuOrder2(new Long[] { a });
		assertEquals(0L, menuService.getEntity(a).getParentId().longValue());
		assertEquals(1, menuService.getEntity(a).getTheSort().intValue());
	}

	@Test
	public void deleteMenuAndFrameworkdeleteMenu() {
		signInWithRole();
		Long role = role("A"), hard = menu("hard", 0, 1, true, role), soft = menu("soft", 0, 1, true, role);
		userMenus(hard, soft);
		Long hardRes = menuService.getEntity(hard).getResource().getId();
		// Hard delete: the menu row goes, its resource is flagged DEL_FLAG 1, and the resource's
		// role links and the menu's user bindings are removed.
		menuService.deleteMenu(hard);
		assertNull(menuService.getEntity(hard));
		assertEquals(1, jdbc.queryForObject("SELECT DEL_FLAG FROM USI_RESOURCE WHERE ID=?", Integer.class, hardRes).intValue());
		assertEquals(0L, (long) jdbc.queryForObject("SELECT COUNT(*) FROM USI_ROLE_RESOURCE WHERE RESOURCE_ID=?", Long.class, hardRes));
		assertEquals(0L, (long) jdbc.queryForObject("SELECT COUNT(*) FROM USI_USER_MENU WHERE MENU_ID=?", Long.class, hard));

		// Soft delete: menu and resource are both flagged 1, but the user binding is kept, so the
		// count stays 1.
		menuService.frameworkdeleteMenu(soft);
		assertEquals(1, menuService.getEntity(soft).getDelFlag().intValue());
		assertEquals(1, menuService.getEntity(soft).getResource().getDelFlag().intValue());
		assertEquals(1L, (long) jdbc.queryForObject("SELECT COUNT(*) FROM USI_USER_MENU WHERE MENU_ID=?", Long.class, soft));
	}

	@Test
	public void queryMenus4UserInItsThreeForms() {
		Long role = signInWithRole();
		String key = unique("kw");
		Long root = menu("root", 0, 2, false, role), child = menu(key, root, 1, true, role);
		Long off = menu(key + "off", root, 3, true, role, "N");
		menu("foreign", 0, 1, true, role("A"));
		// The user's menus come back by sort, child (1) before root (2); off is left out because
		// its resource is disabled, and foreign because it belongs to another role.
		assertEquals(list(child, root), ids(menuService.queryMenus4User()));
		// Children of root, by sort: child (1), then off (3), so the disabled resource is not
		// filtered out in this form.
		assertEquals(list(child, off), ids(menuService.queryMenus4User(root)));
		// Both child and off carry the key in their names, but only child comes back, so the
		// keyword form drops disabled resources again.
		assertEquals(list(child), ids(menuService.queryMenus4User2(key)));
	}

	@Test
	public void bindMenusFrameworkbindMenusAndBindMenus4Role() {
		Long role = signInWithRole(), a = menu("a", 0, 1, true, role), b = menu("b", 0, 2, true, role);
		String sql = "SELECT MENU_ID FROM USI_USER_MENU WHERE USER_ID=? ORDER BY MENU_ID";
		// bindMenus and frameworkbindMenus replace the user's whole binding set, so [a, b], then
		// [b], then an empty array leave a+b, b and nothing.
		menuService.bindMenus(new Long[] { a, b });
		assertEquals(list(a, b), jdbc.queryForList(sql, Long.class, currentUserId()));
		menuService.frameworkbindMenus(new Long[] { b });
		assertEquals(list(b), jdbc.queryForList(sql, Long.class, currentUserId()));
		menuService.bindMenus(new Long[0]);
		assertEquals(0, jdbc.queryForList(sql, Long.class, currentUserId()).size());
		menuService.bindMenus4Role(currentUserId(), a);
		// Binding the same menu twice still leaves a single row.
		menuService.bindMenus4Role(currentUserId(), a);
		assertEquals(list(a), jdbc.queryForList(sql, Long.class, currentUserId()));
	}

	@Test
	public void queryPortalMenusByUserBuildsTheSortedTree() {
		Long role = signInWithRole();
		String key = unique("kw");
		// 两个根：c3 排在最前，先带入排序靠后的 missing
		Long root1 = menu("r1", 0, 3, false, role);
		Long c1 = menu(key + "c1", root1, 2, true, role), c2 = menu(key + "c2", root1, 1, true, role);
		// missing is granted to another role and never bound, yet it shows up as a root because
		// its bound child c3 pulls it in; roots still order by sort, root1 (3) before missing (4).
		Long missing = menu("p", 0, 4, false, role("A")), c3 = menu(key + "c3", missing, 0, true, role);
		userMenus(root1, c1, c2, c3);
		List<Menu> tree = menuService.queryPortalMenusByUser();
		assertEquals(list(root1, missing), ids(tree));
		// Children order by their own sort: c2 (1) before c1 (2).
		assertEquals(list(c2, c1), ids(tree.get(0).getMenus()));
		assertEquals(list(c3), ids(tree.get(1).getMenus()));

		// The keyword form matches only the children, whose names carry the key, but it returns
		// them inside the same tree with their parents.
		List<Menu> found = menuService.queryPortalMenusByUser2(key);
		assertEquals(list(root1, missing), ids(found));
		assertEquals(list(c2, c1), ids(found.get(0).getMenus()));
		// The flat keyword list orders by sort: c3 (0), c2 (1), c1 (2).
		assertEquals(list(c3, c2, c1), ids(menuService.queryMenusBykeyword(key)));
	}

	@Test
	public void queryMenusFlagsTheUsersMenusInTheTree() {
		Long role = signInWithRole();
		Long root = menu("root", 0, 1, false, role), bound = menu("bound", root, 1, true, role), other = menu("other", root, 2, true, role);
		Long lone = menu("lone", 0, 2, false, role);
		userMenus(bound, lone);
		// The tree also holds menus the user is not bound to (other), marking bindings with flag
		// "Y".
		List<Menu> tree = menuService.queryMenus();
		assertEquals(list(root, lone), ids(tree));
		// root is not bound itself but carries "Y" through its bound child bound.
		assertEquals("Y", tree.get(0).getFlag());
		assertEquals(list(bound, other), ids(tree.get(0).getMenus()));
		assertEquals("Y", tree.get(0).getMenus().get(0).getFlag());
		assertNull(tree.get(0).getMenus().get(1).getFlag());
		// lone is bound directly, yet as a non-leaf with no children it gets no flag.
		assertNull(tree.get(1).getFlag());
	}
}
