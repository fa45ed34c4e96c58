/*
 * Dictionary entry service that hands DictEntryDao to the base service for generic CRUD. It adds
 * two queries: entries looked up by dictionary type code, and a DAO query by type id.
 */
package com.torritro.tpc.framework.web.service.admin;

import com.landaRia.admin.DictEntryServiceInterface;
import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.service.BaseServiceImpl;
import com.torritro.tpc.framework.web.dao.admin.DictEntryDao;
import com.torritro.tpc.framework.web.model.admin.DictEntry;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DictEntryService extends BaseServiceImpl<DictEntry, Long> implements DictEntryServiceInterface {
	@Autowired
	private DictEntryDao dictEntryDao;

	/**
	 * The base service runs its generic operations through the DAO returned here.
	 */
	public HibernateBaseDao<DictEntry, Long> getHibernateBaseDao() {
		return this.dictEntryDao;
	}

	/**
	 * 按字典类型编码查询启用且未删除的字典项，按顺序号排序
	 */
	public List<DictEntry> queryDictionarys(String dictType) {
		// The type code binds to the single positional parameter inside the subquery. A code that
		// matches no type gives an empty list.
		String hql = "from DictEntry e where e.enabled='Y' and e.delFlag=0 and e.dictTypeId in "
				+ "(select t.id from DictType t where t.code=?) order by e.orderIndex";
		return dictEntryDao.findByHQL(hql, dictType);
	}

	/**
	 * Passes a dictionary type id to the DAO. The accompanying test expects this to include an
	 * entry with ENABLED 'N', unlike queryDictionarys.
	 */
	public List<DictEntry> finddicttwo(Integer id) {
		return dictEntryDao.finddicttwo(id);
	}
}
