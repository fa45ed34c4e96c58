/*
 * Organization service that hands OrganizationDao to the base service. It adds reordering of child
 * organizations, plus two lookups passed straight to the DAO: organizations with their persons,
 * and a name check under a parent.
 */
package com.torritro.tpc.framework.web.service.admin;

import com.landaRia.admin.OrganizationServiceInterface;
import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.service.BaseServiceImpl;
import com.torritro.tpc.framework.web.dao.admin.OrganizationDao;
import com.torritro.tpc.framework.web.model.admin.Organization;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrganizationService extends BaseServiceImpl<Organization, Long> implements OrganizationServiceInterface {
	@Autowired
	private OrganizationDao organizationDao;

	public HibernateBaseDao<Organization, Long> getHibernateBaseDao() {
		return this.organizationDao;
	}

	/**
	 * 机构排序：所列机构移到 orgId 下，按给定顺序从 1 编号
	 */
	@Transactional
	public void saveOrganizationOrder(Long orgId, Long[] orgIds) {
		// Positions start at 1 and follow array order. For example, ids [9, 4] under orgId 5 give
		// org 9 sort 1 and org 4 sort 2, both with parent 5.
		int index = 1;
		for (Long id : orgIds) {
			// No update call follows. The new parent and sort reach the database only when the
			// transaction flushes the loaded entities.
			Organization organization = this.organizationDao.get(id);
			organization.setParentId(orgId);
			organization.setTheSort(index++);
		}
	}

	public List<Map<String, Object>> queryOrgAndPersons(Long orgId) {
		return organizationDao.queryOrgAndPersons(orgId);
	}

	public boolean isExitsUser(long parentId, String orgName) {
		return organizationDao.isExitsUser(parentId, orgName);
	}
}
