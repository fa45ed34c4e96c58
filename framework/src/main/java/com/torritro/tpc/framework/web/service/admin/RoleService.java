/*
 * Role service. Deletion unlinks a role's users, and in deleteRoles also its resources, before a
 * logical delete. Binding users or resources to a role is delegated per id to UserService or
 * ResourceService, each call carrying a one-element role array. Paged queries for a role's
 * resources and users go to RoleDao. pageQueryUser4Auth first converts its text status and Long
 * org id into the types the DAO takes.
 */
package com.torritro.tpc.framework.web.service.admin;

import com.landaRia.admin.RoleServiceInterface;
import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.service.BaseServiceImpl;
import com.starit.common.dao.support.Pagination;
import com.starit.common.dao.support.PaginationRequest;
import com.torritro.tpc.framework.web.dao.admin.RoleDao;
import com.torritro.tpc.framework.web.model.admin.Resource;
import com.torritro.tpc.framework.web.model.admin.Role;
import com.torritro.tpc.framework.web.model.admin.User;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class RoleService extends BaseServiceImpl<Role, Long> implements RoleServiceInterface {
	@Autowired
	private RoleDao roleDao;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private UserService userService;
	@Autowired
	private ResourceService resourceService;

	public HibernateBaseDao<Role, Long> getHibernateBaseDao() {
		return this.roleDao;
	}

	public List<Map<String, Object>> findUserByRoleId(Long roleId) {
		// Returns the raw link rows for the role, one map per user, which
		// deleteRolesWithoutResource reads by the USER_ID key.
		String usersql = "SELECT user_id FROM USI_USER_ROLE WHERE role_id=?";
		return jdbcTemplate.queryForList(usersql, new Object[]{roleId});
	}

	/**
	 * 解除角色下的人员后逻辑删除角色，资源关联保留
	 */
	@Transactional
	public void deleteRolesWithoutResource(Long[] roleIds) {
		for (Long id : roleIds) {
			for (Map<String, Object> map : findUserByRoleId(id)) {
				// Each user is unbound through UserService.unBindRole. The id is parsed from the
				// value's text form, so any numeric type the driver returns works.
				unBindUser(id, new Long[]{Long.parseLong(map.get("USER_ID").toString())});
			}
			// The role is logically deleted only after all its user links are gone. Resource links
			// are left as they are.
			logicDeleteEntity(id);
		}
	}

	/**
	 * 删除角色，并删除其与人员、资源的关联
	 */
	@Transactional
	public String deleteRoles(Long[] roleIds) {
		for (Long id : roleIds) {
			// Resource links for every role are removed first. The user unbinding and logical
			// deletes then run in the same transaction.
			jdbcTemplate.update("DELETE FROM USI_ROLE_RESOURCE WHERE ROLE_ID=?", id);
		}
		deleteRolesWithoutResource(roleIds);
		// This always returns the success text; a failure surfaces only as an exception.
		return "操作成功";
	}

	public Pagination<Resource> queryResources4Role(String queryScene, String queryKey, String url, String module,
			long roleId, int firstResult, int pageSize, String sortField, String sortOrder) {
		// The DAO takes its arguments in a different order: query key, url, module, then scene,
		// with sort order before sort field.
		return roleDao.queryResources4Role(queryKey, url, module, queryScene, roleId, firstResult, pageSize, sortOrder, sortField);
	}

	public Pagination<User> queryUsers4Role(PaginationRequest<User> request, Role role) {
		// Keeps only users whose authorities include this role's id. The caller's request object
		// is changed in place.
		request.addCondition("authorities.id", role.getId());
		return roleDao.queryUsers4Role(request);
	}

	public Pagination<User> queryUsers4Role(User user, Long role, int page, int size, String sortBy, String sortOrder,
			String query) {
		return roleDao.queryUsers4RoleWithAuth(user, role, page, size, sortBy, sortOrder, query);
	}

	@Transactional
	public void bindResource(Long roleId, Long[] resIds) {
		for (Long resId : resIds) {
			// Binding is done from the resource side, one resource per call, each with a
			// single-role array.
			resourceService.bindRole(resId, new Long[]{roleId});
		}
	}

	@Transactional
	public void unBindResource(Long roleId, Long[] resIds) {
		for (Long resId : resIds) {
			resourceService.unBindRole(resId, new Long[]{roleId});
		}
	}

	@Transactional
	public void bindUser(Long roleId, Long[] userId) {
		for (Long id : userId) {
			// Binding is done from the user side, one user per call.
			userService.bindRole(id, new Long[]{roleId});
		}
	}

	@Transactional
	public void unBindUser(Long roleId, Long[] userIds) {
		for (Long id : userIds) {
			userService.unBindRole(id, new Long[]{roleId});
		}
	}

	/**
	 * userName 为登录账号，relName 为姓名，status 为是否已绑定该角色（0/1，空为不过滤）
	 */
	public Pagination<User> pageQueryUser4Auth(String userName, String status, String relName, Long orgId, int page,
			int pageSize, Long roleId) {
		// A blank status means no filter (null). Otherwise the text must be numeric, e.g. "1"
		// becomes 1L, and anything else throws NumberFormatException.
		Long counter = StringUtils.hasText(status) ? Long.valueOf(status) : null;
		String orgId4Query = orgId == null ? null : orgId.toString();
		// relName comes before roleId here, unlike the order of this method's own parameters.
		return roleDao.pageQueryUser4Auth(userName, relName, roleId, orgId4Query, page, pageSize, counter);
	}

	public boolean isAdminRole(long roleId) {
		return roleDao.isAdminRole(roleId);
	}
}
