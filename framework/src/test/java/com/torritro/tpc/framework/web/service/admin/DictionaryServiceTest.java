/*
 * Integration tests for dictionary types and entries. They cover deleting a comma-separated list
 * of type ids, inserting a type through DictTypeService, the enabled, undeleted, ordered entry
 * query by type code, and finddicttwo by type id.
 */
package com.torritro.tpc.framework.web.service.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torritro.tpc.framework.AdminTestSupport;
import com.torritro.tpc.framework.web.model.admin.DictEntry;
import com.torritro.tpc.framework.web.model.admin.DictType;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class DictionaryServiceTest extends AdminTestSupport {

	@Autowired
	private DictService dictService;
	@Autowired
	private DictTypeService dictTypeService;
	@Autowired
	private DictEntryService dictEntryService;

	private Long type(String code) {
		return insert("INSERT INTO USI_DICT_TYPE(CODE, NAME) VALUES(?, 'type')", code);
	}

	private void entry(Long typeId, String code, long order, String enabled, int delFlag) {
		// ENABLED and DEL_FLAG are set per row so tests can insert disabled and deleted entries.
		jdbc.update("INSERT INTO USI_DICT_ENTRY(DICT_TYPE_ID, CODE, NAME, ORDER_INDEX, ENABLED, DEL_FLAG) VALUES(?,?,?,?,?,?)",
				typeId, code, code + "name", order, enabled, delFlag);
	}

	@Test
	public void deletetypeIsRefusedWhileEntriesRemain() {
		Long free = type(unique("T")), used = type(unique("T")), alone = type(unique("T"));
		entry(used, "e", 1, "Y", 0);
		// With one free type and one used type, the call returns false, yet the free type is still
		// deleted; only the type with entries survives.
		assertFalse(dictService.deletetype(free + "," + used));
		assertNull(dictTypeService.getEntity(free));
		assertNotNull(dictTypeService.getEntity(used));
		// A single id with no entries returns true.
		assertTrue(dictService.deletetype(alone.toString()));
		assertNull(dictTypeService.getEntity(alone));
	}

	@Test
	public void dictTypeServiceThroughItsDao() {
		DictType type = new DictType();
		type.setCode(unique("T"));
		dictTypeService.insertEntity(type);
		// Reading back through the exposed DAO confirms insertEntity set the generated id on the
		// object.
		assertEquals(type.getCode(), dictTypeService.getHibernateBaseDao().get(type.getId()).getCode());
	}

	@Test
	public void queryDictionarysGivesEnabledEntriesInOrder() {
		String code = unique("T");
		Long type = type(code);
		// Entries are inserted out of order so the result order must come from ORDER_INDEX. The
		// disabled entry, the deleted entry and the other type's entry must all be left out.
		entry(type, "b", 2, "Y", 0);
		entry(type, "a", 1, "Y", 0);
		entry(type, "off", 0, "N", 0);
		entry(type, "gone", 0, "Y", 1);
		entry(type(unique("T")), "x", 0, "Y", 0);
		List<DictEntry> entries = dictEntryService.queryDictionarys(code);
		assertEquals(2, entries.size());
		assertEquals("a", entries.get(0).getCode());
		assertEquals("b", entries.get(1).getCode());
	}

	@Test
	public void finddicttwoMapsTheTypesEntries() {
		Long type = type(unique("T"));
		entry(type, "a", 7, "N", 0);
		// The type id is passed as an int. The disabled entry is still returned, with its name
		// made of code plus the name suffix and its order index intact.
		List<DictEntry> entries = dictEntryService.finddicttwo(type.intValue());
		assertEquals(1, entries.size());
		assertEquals("aname", entries.get(0).getName());
		assertEquals(7L, entries.get(0).getOrderIndex().longValue());
	}
}
