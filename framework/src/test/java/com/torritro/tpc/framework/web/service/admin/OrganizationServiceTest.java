/*
 * Tests OrganizationService and OrganizationDao against USI_ORGANIZATION rows set up per test.
 * fullOrg inserts an organization with every column the DAO lookups read (sequence, sort, province
 * and area), while newOrg goes through the service's insertEntity, which sets the id on the object
 * it is given. The tests cover reordering, the combined tree of organizations and users, the
 * live-user check by sequence, and the rule, level and id-list lookups.
 */
package com.torritro.tpc.framework.web.service.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torritro.tpc.framework.AdminTestSupport;
import com.torritro.tpc.framework.web.dao.admin.OrganizationDao;
import com.torritro.tpc.framework.web.model.admin.Organization;
import com.torritro.tpc.framework.web.model.admin.User;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class OrganizationServiceTest extends AdminTestSupport {

	@Autowired
	private OrganizationService organizationService;
	@Autowired
	private OrganizationDao organizationDao;
	@Autowired
	private UserService userService;

	private Long fullOrg(long parentId, String seq, int sort) {
		// Each row gets a unique name, while level, code, province and area are fixed so that
		// lookups can assert on them.
		return insert("INSERT INTO USI_ORGANIZATION(NAME, PARENTID, LEVEL_, ORG_CODE, ORGSEQ, THESORT, PROVINCE, AREA_CODE) "
				+ "VALUES(?, ?, 2, 'C', ?, ?, 'P', 'A')", unique("org"), parentId, seq, sort);
	}

	@Test
	public void saveOrganizationOrderMovesThemInOrder() {
		Long parent = org("A"), a = org("A"), b = org("A");
		// Same numbering as the menu order: b becomes sort 1 and a sort 2, both under parent.
		organizationService.saveOrganizationOrder(parent, new Long[] { b, a });
		assertEquals(parent, organizationService.getEntity(b).getParentId());
		assertEquals(1, organizationService.getEntity(b).getTheSort().intValue());
		assertEquals(2, organizationService.getEntity(a).getTheSort().intValue());
	}

	private Organization newOrg(String name, Long parentId) {
		Organization org = new Organization();
		org.setName(name);
		org.setParentId(parentId);
		organizationService.insertEntity(org);
		return org;
	}

	@Test
	public void queryOrgAndPersonsGivesChildOrgsAndUsers() {
		Long root = newOrg("root", 0L).getId();
		newOrg("child", root);
		// The logically deleted child must not appear among the nodes.
		organizationService.logicDeleteEntity(newOrg("gone", root).getId());
		User person = new User();
		person.setUserName("person");
		person.setOrgId(root);
		userService.insertEntity(person);
		// Child organizations come first, typed 2, then the users under root; the user node's id
		// is compared through toString, whatever its numeric type.
		List<Map<String, Object>> nodes = organizationService.queryOrgAndPersons(root);
		assertEquals(2, nodes.size());
		assertEquals("child", nodes.get(0).get("text"));
		assertEquals(2L, ((Number) nodes.get(0).get("type")).longValue());
		assertEquals("person", nodes.get(1).get("text"));
		assertEquals(person.getId(), Long.valueOf(nodes.get(1).get("id").toString()));
	}

	@Test
	public void isExitsUserLooksForLiveUsersUnderTheSequence() {
		String seq = unique(".q");
		// The organization's sequence is seq followed by ".", and isExitsUser(0, seq) looks for
		// users in organizations under that sequence.
		Long org = fullOrg(0, seq + ".", 1);
		assertFalse(organizationService.isExitsUser(0, seq));
		Long user = user(org);
		assertTrue(organizationService.isExitsUser(0, seq));
		// Once the user is flagged deleted, it no longer counts.
		jdbc.update("UPDATE USI_USER SET DEL_FLAG=1 WHERE ID=?", user);
		assertFalse(organizationService.isExitsUser(0, seq));
	}

	@Test
	public void ruleAndLevelLookups() {
		String level = unique("L");
		// With no USI_RULE_LEVEL row for the level, the lookup falls back to "1".
		assertEquals("1", organizationDao.getRuleByOrglevel(level));
		jdbc.update("INSERT INTO USI_RULE_LEVEL(RULE_ID, LEVEL_CODE) VALUES('9', ?)", level);
		assertEquals("9", organizationDao.getRuleByOrglevel(level));

		Long type = insert("INSERT INTO USI_DICT_TYPE(CODE, NAME) VALUES('CORE.ORG.AREA', 'area')");
		jdbc.update("INSERT INTO USI_DICT_ENTRY(DICT_TYPE_ID, CODE, NAME, DICT_LEVEL) VALUES(?, 'AREA1', 'a', '3')", type);
		// The level is read from the dictionary entry under type CORE.ORG.AREA; an unknown area
		// code gives an empty string, not null.
		assertEquals("3", organizationDao.getLevelByAreacode("AREA1"));
		assertEquals("", organizationDao.getLevelByAreacode("NONE"));
	}

	@Test
	public void queryOrgsAndQueryOwnerOrgs() {
		Long parent = org("A"), b = fullOrg(parent, "s", 2), a = fullOrg(parent, "s", 1), other = fullOrg(0, "s", 0);
		// Blank entries in the comma-separated id list are skipped, and only ids under parent come
		// back (other sits at the top level), in sort order: a (1) before b (2).
		List<Organization> orgs = organizationDao.queryOrgs(parent, a + ", ," + b + "," + other);
		assertEquals(2, orgs.size());
		assertEquals(a, orgs.get(0).getId());
		assertEquals("P", orgs.get(0).getProvince());
		// An empty id list gives no rows.
		assertEquals(0, organizationDao.queryOrgs(parent, "").size());
		List<Organization> owned = organizationDao.queryOwnerOrgs(other + "," + b);
		// other (sort 0) comes before b (sort 2), which matches both the input order and their
		// sorts.
		assertEquals(other, owned.get(0).getId());
		assertEquals(b, owned.get(1).getId());
	}
}
