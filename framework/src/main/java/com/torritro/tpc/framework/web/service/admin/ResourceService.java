/*
 * Resource service with four jobs. Deletion removes role links with SQL and then logically deletes
 * the resource. Binding and unbinding edit the resource's roles collection. Paged role queries are
 * optionally narrowed to the signed-in user's area. A JDBC lookup returns roles linked to an
 * enabled, undeleted resource by module and action. RoleService calls bindRole and unBindRole one
 * resource at a time.
 */
package com.torritro.tpc.framework.web.service.admin;

import com.landaRia.admin.ResourceServiceInterface;
import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.service.BaseServiceImpl;
import com.starit.common.dao.support.Pagination;
import com.starit.common.dao.support.PaginationRequest;
import com.torritro.tpc.framework.core.util.SecurityContextUtil;
import com.torritro.tpc.framework.web.dao.admin.ResourceDao;
import com.torritro.tpc.framework.web.dao.admin.RoleDao;
import com.torritro.tpc.framework.web.model.admin.Resource;
import com.torritro.tpc.framework.web.model.admin.Role;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ResourceService extends BaseServiceImpl<Resource, Long> implements ResourceServiceInterface {
	@Autowired
	private ResourceDao resourceDao;
	@Autowired
	private RoleDao roleDao;
	@Autowired
	private JdbcTemplate jdbcTemplate;

	public HibernateBaseDao<Resource, Long> getHibernateBaseDao() {
		return this.resourceDao;
	}

	@Transactional
	public void deleteResources(Long[] resIds) {
		// All ids run inside this method's one transaction, so a failure on any id rolls back the
		// deletions already done for earlier ids.
		for (Long id : resIds) {
			deleteResource(id);
		}
	}

	/**
	 * 逻辑删除资源，并删除其与角色的关联
	 */
	@Transactional
	public void deleteResource(Long resId) {
		// Link rows are deleted outright even though the resource is only logically deleted, so a
		// deleted resource stays linked to no role.
		jdbcTemplate.update("DELETE FROM USI_ROLE_RESOURCE WHERE RESOURCE_ID=?", resId);
		logicDeleteEntity(resId);
	}

	@Transactional
	public void updateResource(Resource resource) {
		updateEntity(resource);
	}

	@Transactional(readOnly = true)
	public Set<Role> queryRoles4Res(Long resourceId) {
		// The HashSet constructor walks the roles collection while the read-only transaction is
		// still open. The caller receives its own set.
		return new HashSet<Role>(resourceDao.get(resourceId).getRoles());
	}

	/**
	 * 按当前登录人所属区域过滤角色，区域为空或为0时不过滤；remark 为绑定标志
	 */
	public Pagination<Role> pageQueryRoles4Res(String name, String code, String remark, Long resId, int pageNo, int pageSize) {
		// The signed-in user's id selects an area code through RoleDao. An empty code or "0" takes
		// the unfiltered overload; any other value, null included, takes the area-filtered
		// overload.
		String areaCode = roleDao.getAreacodeOfRole(SecurityContextUtil.getCurrentUser().getId());
		if (!"".equals(areaCode) && !"0".equals(areaCode)) {
			return roleDao.pageQueryRoles4Res(name, code, remark, resId, areaCode, pageNo, pageSize);
		}
		return roleDao.pageQueryRoles4Res(name, code, remark, resId, pageNo, pageSize);
	}

	public Pagination<Role> pageQueryRoles4Res1(PaginationRequest<Role> paginationRequest, Long resId) {
		// This condition on the roles' resources.id path keeps only roles already linked to resId.
		// The caller's request object is changed in place.
		paginationRequest.addCondition("resources.id", resId);
		return roleDao.findPage(paginationRequest);
	}

	@Transactional
	public void bindRole(Long resId, Long[] roleIds) {
		Resource resource = resourceDao.get(resId);
		// Roles are loaded by id and added to the resource's collection. The update call persists
		// the changed association.
		resource.getRoles().addAll(roleDao.queryRolesByIds(roleIds));
		resourceDao.update(resource);
	}

	@Transactional
	public void unBindRole(Long resId, Long[] roleIds) {
		Resource resource = resourceDao.get(resId);
		// Ids not currently linked simply have nothing to remove.
		resource.getRoles().removeAll(roleDao.queryRolesByIds(roleIds));
		resourceDao.update(resource);
	}

	public List<Map<String, Object>> queryRoleResourcesByModuleAndUrl(String module, String url) {
		// Joins roles through the link table to enabled, undeleted resources, matching MODULE to
		// module and ACTION to the url argument. Each row map holds the role's ID, CODE and NAME.
		String sql = "SELECT r.ID, r.CODE, r.NAME FROM USI_ROLE r, USI_ROLE_RESOURCE rr, USI_RESOURCE res"
				+ " WHERE r.ID=rr.ROLE_ID AND rr.RESOURCE_ID=res.ID AND res.ENABLED='Y' AND res.DEL_FLAG=0"
				+ " AND res.MODULE=? AND res.ACTION=?";
		return jdbcTemplate.queryForList(sql, module, url);
	}
}
