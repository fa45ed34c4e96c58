/*
 * Serves the role-administration screens with paged lookups of roles, users, resources and groups,
 * plus a few Hibernate and single-value queries. Most paged methods LEFT JOIN a candidate table to
 * a link table filtered by one id, so every candidate row carries a COUNTER of 1 when linked and 0
 * when not. Optional filters append LIKE clauses and put their values into an args list in
 * placeholder order. The same SQL then feeds a COUNT(*) wrapper for the total and builder.limitSql
 * for the page. jdbcTemplate runs both with that one args list, and the rows are mapped into
 * models inside a Pagination.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.starit.common.dao.hibernate4.HibernateCallback;
import com.starit.common.dao.jdbc.SqlBuilder;
import com.starit.common.dao.support.Pagination;
import com.starit.common.dao.support.PaginationRequest;
import com.torritro.tpc.framework.core.util.SecurityContextUtil;
import com.torritro.tpc.framework.web.model.admin.Organization;
import com.torritro.tpc.framework.web.model.admin.Role;
import com.torritro.tpc.framework.web.model.admin.User;
import com.torritro.tpc.framework.web.model.admin.UserGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * 角色DAO
 */
@Repository
public class RoleDao extends HibernateBaseDaoImpl<Role, Long> {

	/**
	 * Supplies findPage for user paging and the isOrderBy check. That check decides whether the
	 * caller's sort and dir go into ORDER BY or a fixed default order is used.
	 */
	@Autowired
	private UserDao userDao;

	/**
	 * Used only by getAreacodeOfRole, to load the current user's organization as the area-code
	 * fallback.
	 */
	@Autowired
	private OrganizationDao organizationDao;

	/**
	 * Runs every native SQL query here. Its queryForList rows come back as case-insensitive maps,
	 * which is why lowercase keys such as "role_id" find uppercase columns such as ROLE_ID.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Turns a full query into one page by applying offset and limit. Each count query is built
	 * from the unlimited SQL, so the total ignores paging.
	 */
	@Resource(name = "sqlBuilder")
	private SqlBuilder builder;

	/**
	 * Written to only by pageQueryGroups4User, which logs its assembled SQL at info level.
	 */
	private final Logger log = LoggerFactory.getLogger(RoleDao.class);
	/**
	 * 分页查询用户
	 * 
	 * @param paginationRequest
	 * @return
	 */
	public Pagination<User> queryUsers4Role(PaginationRequest<User> paginationRequest) {
		// Delegates unchanged to the user DAO, so filtering and sorting are whatever the request
		// already carries.
		return userDao.findPage(paginationRequest);
	}

	/**
	 * 根据id数组查询角色
	 * 
	 * @param idList
	 * @return
	 */
	public List<Role> queryRolesByIds(final Long[] idList) {
		// Runs one HQL IN query over the whole array inside a session callback. Result order
		// follows the database, not the array, and ids with no row are simply absent from the
		// list.
		return doExecute(new HibernateCallback<List<Role>>() {

			@Override
			public List<Role> doInHibernate(Session session) throws HibernateException {
				// This is HQL against the Role entity, so "id" is the mapped property, not a table
				// column.
				Query query = session.createQuery("from Role where id in(:idList)");
				query.setParameterList("idList", idList);
				return query.list();
			}
		});
	}

	/**
	 * 根据用户id查询其参与的角色
	 * 
	 * @param userId
	 */
	public List<Role> queryrolesByUserId(Long userId) {

		// Reads the link table directly instead of loading entities, so each returned Role holds
		// only its id. A user with no links yields an empty list.
		StringBuilder sql = new StringBuilder("SELECT ROLE_ID FROM USI_USER_ROLE WHERE USER_ID=");
		sql.append(userId);

		List<Role> roles = new ArrayList<Role>();

		List<Map<String, Object>> items = jdbcTemplate.queryForList(sql.toString());
		for (Map<String, Object> item : items) {
			Role role = new Role();
			role.setId(Long.parseLong(item.get("role_id").toString()));
			roles.add(role);

		}
		return roles;
	}

	/**
	 * 分页查询启用的角色
	 * 
	 * @param paginationRequest
	 * @return
	 */
	public Pagination<Role> queryRoles(PaginationRequest<Role> paginationRequest) {
		// Restricts the page to roles whose enabled field is Y, then delegates to the inherited
		// findPage.
		paginationRequest.addCondition("enabled", "Y");
		return findPage(paginationRequest);
	}

	/**
	 * 查询用户列表
	 * 
	 * @param user
	 * @param offset
	 * @param limit
	 * @param sort
	 * @param dir
	 * @return
	 */
	public Pagination<User> queryUsers4RoleWithAuth(User user, Long roleId, int offset, int limit, String sort, String dir,
			String orgSeq) {
		// 拼接sql
		StringBuilder sql = new StringBuilder(
				"SELECT * FROM (SELECT "
						+
						"user1.ID id,user1.USER_CODE userCode,user1.USER_NAME "
						+
						"userName,user1.GENDER gender,sub.ROLE_ID roleId, (case when sub.ROLE_ID is not null then 1 else 0 end) as counter, org.ID orgId,org.NAME orgName,org.orgSeq orgSeq "
						+ "FROM USI_USER user1 " +
						"LEFT JOIN (SELECT * FROM USI_USER_ROLE role WHERE role.ROLE_ID ="
				);
		// Every non-deleted user appears once, with counter 1 if they already hold roleId and 0
		// otherwise. The outer temp wrapper lets the later filters use the aliases userName,
		// userCode, orgId, orgSeq and counter.
		sql.append(roleId);
		sql.append(") sub ON user1.ID=sub.USER_ID " +
				"left join USI_ORGANIZATION org on org.ID = user1.ORG_ID where user1.DEL_FLAG=0) temp");
		
		// flag records whether a WHERE has been written, so the first filter opens with " where "
		// and each later one with " and ". For example, userName "li" plus orgId 7 gives " where
		// userName like ? and orgId = 7" with args ["%li%"].
		boolean flag = false;
		List<Object> args = new ArrayList<Object>();
		// 根据用户姓名查询
		if (StringUtils.hasText(user.getUserName())) {
			if (!flag) {
				sql.append(" where ");
			}
			if (flag) {
				sql.append(" and ");
			}
			sql.append("userName like ?");
			// Wildcards on both sides make this a substring match. The value is bound as a
			// parameter, so it leaves the SQL text unchanged.
			args.add("%" + user.getUserName() + "%");
			flag = true;
		}
		// 根据账号查询
		if (StringUtils.hasText(user.getUserCode())) {
			if (!flag) {
				sql.append(" where ");
			}
			if (flag) {
				sql.append(" and ");
			}
			sql.append("userCode like ?");
			args.add("%" + user.getUserCode() + "%");
			flag = true;
		}
		// 根据机构id查询
		if (user.getOrgId() != null) {
			if (!flag) {
				sql.append(" where ");
			}
			if (flag) {
				sql.append(" and ");
			}
			sql.append("orgId = ");
			// The org id is appended as a number rather than bound, so args keeps only the LIKE
			// values, in placeholder order.
			sql.append(user.getOrgId());
			flag = true;
		}
		
		//根据所属机构orgSeq进行机构权限控制
		if(orgSeq != null){
			if(!flag){
				sql.append(" where orgSeq like ? ");
			}else{
				sql.append(" and orgSeq like ? ");
			}
			// orgSeq is matched as a substring anywhere in the user's organization sequence. A
			// null orgSeq skips this restriction entirely.
			args.add("%" + orgSeq + "%");
			flag = true;
		}
		
		// 根据是否可分配查询，2表示不过滤
		if (user.getCounter() != null) {
			// Counter 2 means no assignment filter. 0 keeps users without the role and 1 keeps
			// users who hold it, as computed by the CASE column.
			if(user.getCounter() != 2){
				if (!flag) {
					sql.append(" where ");
				}
				if (flag) {
					sql.append(" and ");
				}
				sql.append("counter = ");
				sql.append(user.getCounter());
				flag = true;
			}
		}
		// 根据信息进行排序
		if(userDao.isOrderBy(sort, dir)) {
			sql.append(" ORDER BY " + sort);
			sql.append(" " + dir);
		} else {
			sql.append(" ORDER BY  userName ASC");
		}

		// 查总行数并查N条数据
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		// The count wraps the full query, ORDER BY included, and reuses args because it has the
		// same placeholders in the same order.
		countsql.append(sql);
		countsql.append(") RU");
		// 限制查询条数
		String limitSql = builder.limitSql(sql.toString(), offset, limit);
		// 返回结果
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		// Both queries run with the same args array. Adding a placeholder above without a matching
		// args entry in the same position would break both.
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		// 处理结果集
		List<User> users = new ArrayList<User>();
		for (Map<String, Object> item : items) {
			User mapUser = new User();
			mapUser.setId(Long.parseLong(item.get("id").toString()));
			mapUser.setUserCode((String) item.get("userCode"));
			mapUser.setUserName((String) item.get("userName"));
			// Gender keeps only its first character and is left unset for a null or empty column.
			// orgId is likewise optional, because the organization join is a LEFT JOIN.
			if (StringUtils.hasLength((String) item.get("gender")))
				mapUser.setGender(((String) item.get("gender")).charAt(0));
			if (item.get("orgId") != null)
				mapUser.setOrgId(Long.parseLong(item.get("orgId").toString()));
			mapUser.setOrgName((String) item.get("orgName"));
			// counter is read from every row. The CASE expression always yields 0 or 1 here, never
			// null.
			mapUser.setCounter(Long.parseLong(item.get("counter").toString()));

			users.add(mapUser);
		}
		// 处理页数
		double totalPages = Math.ceil(totalRecords * 1.0 / limit);
		// 生成Pagination
		Pagination<User> page = new Pagination((long) totalPages, offset, limit, totalRecords, users);
		return page;

	}

	/**
	 * 查询资源下的角色 资源维护 配置资源下的角色使用
	 * 
	 * @param name
	 * @param code
	 * @param flag
	 * @param resId
	 * @param offset
	 * @param limit
	 * @return
	 */
	public Pagination<Role> pageQueryRoles4Res(String name, String code, String flag, long resId, int offset, int limit) {
		// 拼接 sql 语句
		StringBuilder sql = new StringBuilder(
				"SELECT " +
						"role1.ID ID,role1.CODE CODE,role1.NAME NAME,role1.DESCN DESCN,"
						+ "sub.ROLE_ID ROLEID, (case when sub.ROLE_ID is not null then 1 else 0 end) as COUNTER, "
						+ "sub.RESOURCE_ID RESOURCEID "
						+ "FROM USI_ROLE role1 "
						+ "LEFT JOIN (SELECT * "
						+ "FROM USI_ROLE_RESOURCE "
						+ "WHERE RESOURCE_ID="
				);
		// Lists every enabled, non-deleted role, with COUNTER 1 when USI_ROLE_RESOURCE links it to
		// resId. resId is appended as a literal, while the name and code filters are bound.
		List<Object> args = new ArrayList<Object>();
		// 查询关联的ID
		sql.append(resId);
		sql.append(") sub ON  role1.ID=sub.ROLE_ID  WHERE role1.DEL_FLAG=0 AND role1.ENABLED = ");
		sql.append(" 'Y' ");
		// 根据名称查询
		if (StringUtils.hasText(name)) {
			sql.append(" AND ");
			sql.append("role1.NAME LIKE ?");
			args.add("%" + name + "%");
		}
		// 根据编码进行查询
		if (StringUtils.hasText(code)) {
			sql.append(" AND ");
			sql.append("role1.CODE LIKE ?");
			args.add("%" + code + "%");
		}
		// 根据状态get/set进行查询/ 根据COUNTER 的值进行查询
		if (StringUtils.hasText(flag)) {
			// flag "0" keeps roles not yet linked and "1" keeps linked ones. Blank or any other
			// text adds no condition, so both kinds are listed.
			if("0".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.ROLE_ID IS NULL");
			} else if("1".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.ROLE_ID IS NOT NULL");
			}
		}

		// 查总行数并查N条数据
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		// This variant adds no ORDER BY, so page contents follow the database's own row order.
		countsql.append(") RR");
		// 限制查询条数
		String limitSql = builder.limitSql(sql.toString(), offset, limit);
		// 返回结果
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		// 处理结果集
		List<Role> roles = new ArrayList<Role>();
		for (Map<String, Object> item : items) {
			long counter = 0;
			Role mapRole = new Role();
			mapRole.setId(Long.parseLong(item.get("id").toString()));
			mapRole.setCode((String) item.get("code"));
			mapRole.setName((String) item.get("name"));
			mapRole.setDescn((String) item.get("descn"));
			counter = Long.parseLong(item.get("counter").toString());
			// 为COUNTER赋值 1 为 get 状态下使用 0为 set 状态下使用
			if(counter > 0) {
				// Only linked roles get counter 1. Unlinked roles keep whatever counter a new Role
				// starts with.
				mapRole.setCounter(1L);
			}
			roles.add(mapRole);
		}
		// 处理页数
		double totalPages = Math.ceil(totalRecords * 1.0 / limit);
		// 生成Pagination
		Pagination<Role> page = new Pagination((long) totalPages, offset, limit, totalRecords, roles);
		return page;
	}


	/**
	 * 查询按钮下的角色
	 */
	public Pagination<Role> pageQueryRoles4Button(String name, String code, String flag, long buttonId, int offset, int limit) {
		// 拼接 sql 语句
		StringBuilder sql = new StringBuilder(
				"SELECT " +
						"role1.ID ID,role1.CODE CODE,role1.NAME NAME,role1.DESCN DESCN,"
						+ "sub.ROLE_ID ROLEID, (case when sub.ROLE_ID is not null then 1 else 0 end) as COUNTER, "
						+ "sub.BTN_ID BTNID "
						+ "FROM USI_ROLE role1 "
						+ "LEFT JOIN (SELECT * "
						+ "FROM USI_ROLE_BUTTON "
						+ "WHERE BTN_ID="
				);
		// Same shape as the resource variant, but the link table is USI_ROLE_BUTTON keyed by
		// BTN_ID, so COUNTER reflects assignment to buttonId.
		List<Object> args = new ArrayList<Object>();
		// 查询关联的ID
		sql.append(buttonId);
		sql.append(") sub ON  role1.ID=sub.ROLE_ID  WHERE role1.DEL_FLAG=0 AND role1.ENABLED = ");
		sql.append(" 'Y' ");
		// 根据名称查询
		if (StringUtils.hasText(name)) {
			sql.append(" AND ");
			sql.append("role1.NAME LIKE ?");
			args.add("%" + name + "%");
		}
		// 根据编码进行查询
		if (StringUtils.hasText(code)) {
			sql.append(" AND ");
			sql.append("role1.CODE LIKE ?");
			args.add("%" + code + "%");
		}
		// 根据状态get/set进行查询/ 根据COUNTER 的值进行查询
		if (StringUtils.hasText(flag)) {
			// Same flag rules: "0" lists unassigned roles, "1" lists assigned ones, and anything
			// else lists both.
			if("0".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.ROLE_ID IS NULL");
			} else if("1".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.ROLE_ID IS NOT NULL");
			}
		}

		// 查总行数并查N条数据
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") RR");
		// 限制查询条数
		String limitSql = builder.limitSql(sql.toString(), offset, limit);
		// 返回结果
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		// 处理结果集
		List<Role> roles = new ArrayList<Role>();
		for (Map<String, Object> item : items) {
			long counter = 0;
			Role mapRole = new Role();
			mapRole.setId(Long.parseLong(item.get("id").toString()));
			mapRole.setCode((String) item.get("code"));
			mapRole.setName((String) item.get("name"));
			mapRole.setDescn((String) item.get("descn"));
			counter = Long.parseLong(item.get("counter").toString());
			if(counter > 0) {
				// Assigned roles get counter 1. Unassigned roles keep the Role default.
				mapRole.setCounter(1L);
			}
			roles.add(mapRole);
		}
		// 处理页数
		double totalPages = Math.ceil(totalRecords * 1.0 / limit);
		// 生成Pagination
		Pagination<Role> page = new Pagination((long) totalPages, offset, limit, totalRecords, roles);
		return page;
	}
	
	/**
	 * 查询角色下的资源
	 *
	 * @param name
	 * @param code
	 * @param module
	 * @param flag
	 * @param roleId
	 * @param offset
	 * @param limit
	 * @param dir
	 * @param sort
	 * @return
	 */
	public Pagination<com.torritro.tpc.framework.web.model.admin.Resource> queryResources4Role(String name, String code, String module, String flag, long roleId, int offset, int limit, String dir, String sort) {
		StringBuilder sql = new StringBuilder(
				"SELECT " +
						"resource1.ID ID,resource1.PRIORITY PRIORITY,resource1.NAME NAME,resource1.TYPE TYPE,resource1.MODULE MODULE,resource1.NAME RESNAME,resource1.TYPE RESTYPE,resource1.ACTION RESACTION," +
						"resource1.DESCN DESCN,sub.RESOURCE_ID RESOURCEID, " +
						"(CASE WHEN  sub.RESOURCE_ID IS NOT NULL THEN 1 ELSE 0 END) AS COUNTER, " +
						"sub.ROLE_ID ROLEID " +
						"FROM USI_RESOURCE resource1 " +
						"LEFT JOIN (SELECT * " +
						"FROM USI_ROLE_RESOURCE " +
						"WHERE ROLE_ID="
		);
		// Lists enabled, non-deleted resources, with COUNTER 1 when roleId is linked to them. NAME
		// and TYPE are also selected as RESNAME and RESTYPE, and the mapping below reads those
		// aliases.
		List<Object> args = new ArrayList<Object>();
		// 查询关联的ID
		sql.append(roleId);
		sql.append(") sub ON  resource1.ID=sub.RESOURCE_ID  WHERE resource1.DEL_FLAG=0 AND resource1.ENABLED = ");
		sql.append(" 'Y' ");
		// 根据名称查询
		if (StringUtils.hasText(name)) {
			sql.append(" AND ");
			sql.append("resource1.NAME LIKE ?");
			args.add("%" + name + "%");
		}
		// 根据编码进行查询
		if (StringUtils.hasText(code)) {
			sql.append(" AND ");
			// The code filter matches the ACTION column.
			sql.append("resource1.ACTION LIKE ?");
			args.add("%" + code + "%");
		}
		// 根据所属模块进行查询
		if (StringUtils.hasText(module)) {
			sql.append(" AND ");
			sql.append("resource1.MODULE LIKE ?");
			args.add("%" + module + "%");
		}
		// 根据状态get/set进行查询/ 根据COUNTER 的值进行查询
		if (StringUtils.hasText(flag)) {
			// "0" keeps resources not granted to the role and "1" keeps granted ones. Other values
			// add nothing.
			if ("0".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.RESOURCE_ID IS NULL");
			} else if ("1".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.RESOURCE_ID IS NOT NULL");
			}
		}
		//根据排序方式排列
		if(userDao.isOrderBy(sort, dir)){
			// sort is used without a table prefix, so it names an output column of this select,
			// such as PRIORITY or NAME. The fallback orders by PRIORITY ascending.
			sql.append(" ORDER BY ").append(sort).append(" ").append(dir);
		}else{
			sql.append(" ORDER BY PRIORITY ASC");
		}
		
		// 查总行数并查N条数据
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") RR");
		// 限制查询条数
		String limitSql = builder.limitSql(sql.toString(), offset, limit);
		// 返回结果
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		// 处理结果集
		List<com.torritro.tpc.framework.web.model.admin.Resource> resources = new ArrayList<com.torritro.tpc.framework.web.model.admin.Resource>();
		for (Map<String, Object> item : items) {
			long counter = 0;
			com.torritro.tpc.framework.web.model.admin.Resource mapResource = new com.torritro.tpc.framework.web.model.admin.Resource();
			mapResource.setId(Long.parseLong(item.get("id").toString()));
			// Name and type come from the RESNAME and RESTYPE aliases, which hold the same values
			// as NAME and TYPE.
			mapResource.setName((String)item.get("resname"));
			mapResource.setAction((String)item.get("resaction"));
			mapResource.setDescn((String)item.get("descn"));
			mapResource.setModule((String) item.get("module"));
			mapResource.setType((String) item.get("restype"));
			counter = Long.parseLong(item.get("counter").toString());
			// 为COUNTER赋值 1 为 get 状态下使用
			if(counter > 0) {
				// Granted resources get counter 1. The rest keep the Resource default.
				mapResource.setCounter(1L);
			}
			resources.add(mapResource);
		}
		// 处理页数
		double totalPages = Math.ceil(totalRecords * 1.0 / limit);
		// 生成Pagination
		Pagination<com.torritro.tpc.framework.web.model.admin.Resource> page = new Pagination((long) totalPages, offset, limit, totalRecords, resources);
		return page;
	}

	/**
	 * 查询用户下的角色
	 * 
	 * @param name
	 * @param code
	 * @param flag
	 * @param userId
	 * @param offset
	 * @param limit
	 * @return
	 */
	public Pagination<Role> pageQueryRoles4User(String name, String code, String flag, long userId, int offset, int limit, String sort, String dir) {
		// 拼接 sql 语句
		StringBuilder sql = new StringBuilder(
				"SELECT " +
						"role1.ID ID,role1.CODE CODE,role1.NAME NAME,role1.DESCN DESCN ," +
						"sub.ROLE_ID ROLEID, (case when sub.ROLE_ID is not null then 1 else 0 end) as COUNTER "
						+
						"FROM USI_ROLE role1 " +
						"LEFT JOIN (SELECT * " +
						"FROM USI_USER_ROLE " +
						"WHERE USER_ID="
				);
		// Lists enabled, non-deleted roles, with COUNTER 1 for each role that userId already holds
		// in USI_USER_ROLE.
		List<Object> args = new ArrayList<Object>();
		// 查询关联的ID
		sql.append(userId);
		sql.append(") sub ON  role1.ID=sub.ROLE_ID  WHERE role1.DEL_FLAG=0 AND role1.ENABLED = ");
		sql.append(" 'Y' ");
		// 根据名称查询
		if (StringUtils.hasText(name)) {
			sql.append(" AND ");
			sql.append("role1.NAME LIKE ?");
			args.add("%" + name + "%");
		}
		// 根据编码进行查询
		if (StringUtils.hasText(code)) {
			sql.append(" AND ");
			sql.append("role1.CODE LIKE ?");
			args.add("%" + code + "%");
		}
		// 根据状态get/set进行查询/ 根据COUNTER 的值进行查询
		if (StringUtils.hasText(flag)) {
			if ("0".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.ROLE_ID IS NULL");
			} else if ("1".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.ROLE_ID IS NOT NULL");
			}
		}
		// 根据信息进行排序
		if(userDao.isOrderBy(sort, dir)) {
			// The sort column is prefixed with role1, so it names a USI_ROLE column. The default
			// order is role name ascending.
			sql.append(" ORDER BY role1." + sort);
			sql.append(" " + dir);
		} else {
			sql.append(" ORDER BY  role1.NAME ASC");
		}

		// 查总行数并查N条数据
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") RR");
		// 限制查询条数
		String limitSql = builder.limitSql(sql.toString(), offset, limit);
		// 返回结果
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		// 处理结果集
		List<Role> roles = new ArrayList<Role>();
		for (Map<String, Object> item : items) {
			long counter = 0;
			Role mapRole = new Role();
			mapRole.setId(Long.parseLong(item.get("id").toString()));
			mapRole.setCode((String) item.get("code"));
			mapRole.setName((String) item.get("name"));
			mapRole.setDescn((String) item.get("descn"));
			counter = Long.parseLong(item.get("counter").toString());
			// 为COUNTER赋值 1 为 get 状态下使用 0为 set 状态下使用
			if(counter > 0) {
				// Held roles get counter 1. Others keep the Role default.
				mapRole.setCounter(1L);
			}
			roles.add(mapRole);
		}
		// 处理页数
		double totalPages = Math.ceil(totalRecords * 1.0 / limit);
		// 生成Pagination
		Pagination<Role> page = new Pagination((long) totalPages, offset, limit, totalRecords, roles);
		return page;
	}
	
	/**
	 * 查询用户下的用户组 资源授权分配
	 * 
	 * @param name
	 * @param flag
	 * @param userId
	 * @param offset
	 * @param limit
	 * @return
	 */
	public Pagination<UserGroup> pageQueryGroups4User(String name, String flag, long userId, int offset, int limit, String sort, String dir) {
		StringBuilder sql = new StringBuilder(
"  SELECT group1.ID ID, group1.group_name NAME, group1.DESCN DESCN, sub.AUTHORITY AUTHORITY, sub.IS_MAIN IS_MAIN, sub.VISIBILITY  VISIBILITY,  sub.user_id userID, "
+ "(case when sub.user_id is not null then 1  else 0  end) as COUNTER FROM USI_GROUP group1  LEFT JOIN "
+ "(SELECT * FROM USI_USER_GROUP WHERE USER_ID ="
				);
		// Lists non-deleted groups, with COUNTER 1 when userId has a USI_USER_GROUP row; that row
		// also supplies AUTHORITY, IS_MAIN and VISIBILITY. Unlike the role queries, there is no
		// enabled filter.
		List<Object> args = new ArrayList<Object>();
		// 查询关联的ID
		sql.append(userId);
		sql.append(") sub ON group1.ID =  sub.group_id "
+ "where group1.del_flag=0 ");
		// 根据名称查询
		if (StringUtils.hasText(name)) {
			// This text has no leading space and relies on the trailing space after del_flag=0 to
			// stay separated.
			sql.append("and ");
			sql.append("group1.group_name LIKE ?");
			args.add("%" + name + "%");
		}
		// 根据状态get/set进行查询/ 根据COUNTER 的值进行查询
		if (StringUtils.hasText(flag)) {
			// "0" keeps unlinked groups, "1" keeps links with authority 'w', and any other
			// non-blank value keeps links with authority 'r'. A blank flag lists every group.
			if ("0".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.user_id IS NULL");
			} else if ("1".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.user_id IS NOT NULL");
				sql.append(" AND ");
				sql.append("sub.AUTHORITY = 'w' ");
			} else {
				sql.append(" AND ");
				sql.append("sub.user_id IS NOT NULL");
				sql.append(" AND ");
				sql.append("sub.AUTHORITY = 'r' ");
			}
		}
		// 根据信息进行排序
		if(userDao.isOrderBy(sort, dir)) {
			sql.append(" ORDER BY group1." + sort);
			sql.append(" " + dir);
		} else {
			sql.append(" ORDER BY  group1.group_name ASC");
		}
		
		// Logs the full query text before the count and page queries run.
		log.info(sql.toString());
		// 查总行数并查N条数据
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") RR");
		// 限制查询条数
		String limitSql = builder.limitSql(sql.toString(), offset, limit);
		// 返回结果
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		// 处理结果集
		List<UserGroup> userGroups = new ArrayList<UserGroup>();
		for (Map<String, Object> item : items) {
			long counter = 0;
			UserGroup mapUserGroup = new UserGroup();
			mapUserGroup.setId(Long.parseLong(item.get("id").toString()));
			mapUserGroup.setGroupName((String) item.get("name"));
			mapUserGroup.setDescn((String) item.get("descn"));
			counter = Long.parseLong(item.get("counter").toString());
			// 已关联时：写权限为0，读权限为-1
			if(counter > 0) {
				// Any linked authority other than 'w', including null, becomes -1. Unlinked groups
				// keep the UserGroup default, so the three states stay apart.
				if("w".equals(item.get("AUTHORITY"))) {
					mapUserGroup.setCounter(0L);
				} else {
					mapUserGroup.setCounter(-1L);
				}
				String isMain = (String)item.get("IS_MAIN");
				
				String visibility = (String) item.get("visibility");
				
				// Y maps to 1 and N maps to 0. Any other value, including null, leaves the field
				// at its default. These are set only for linked groups, since unlinked rows have
				// no link columns.
				if("Y".equals(isMain)) {
					mapUserGroup.setMain(1L);
				} else if ("N".equals(isMain)){
					mapUserGroup.setMain(0L);
				}
				if("Y".equals(visibility)) {
					mapUserGroup.setVisibility(1L);
				} else if ("N".equals(visibility)) {
					mapUserGroup.setVisibility(0L);
				}
			}
			userGroups.add(mapUserGroup);
		}
		// 处理页数
		double totalPages = Math.ceil(totalRecords * 1.0 / limit);
		// 生成Pagination
		Pagination<UserGroup> page = new Pagination((long) totalPages, offset, limit, totalRecords, userGroups);
		return page;
	}
	
	/**
	 * Pages users for role assignment. The filters apply inside the USI_USER subquery, before the
	 * role join, and counter is 1 when the user holds roleId. A non-null counter argument keeps
	 * only rows with that value.
	 */
	public Pagination<User> pageQueryUser4Auth(String userCode, String userName, Long roleId, String orgId4Query, int offset, int limit, Long counter) {
		String condsql = "";
		List<Object> args = new ArrayList<Object>();
		// Only null and "" are skipped here, so a string of spaces still becomes a filter such as
		// like "%   %".
		if(userCode != null && !"".equals(userCode)) {
			condsql += "and USER_CODE like ? ";
			args.add("%" + userCode + "%");
		}
		if(userName != null && !"".equals(userName)) {
			condsql += "and USER_NAME like ? ";
			args.add("%" + userName + "%");
		}
		if(orgId4Query != null && !"".equals(orgId4Query)) {
			// 逐个绑定机构id，可带单引号，如 "'7','9'" 为 IN (?,?)
			String marks = "";
			// Each comma-separated token is trimmed and stripped of single quotes before binding,
			// so "7, 9" binds the same two strings as "'7','9'".
			for(String orgId : orgId4Query.split(",")) {
				marks += marks.length() == 0 ? "?" : ",?";
				args.add(orgId.trim().replace("'", ""));
			}
			condsql += "and ORG_ID IN (" + marks + ") ";
		}
		
		// 拼接sql
		String sql = 	"SELECT * "
				+ "FROM (SELECT user1.ID id,user1.USER_CODE userCode,user1.USER_NAME "
				+ "userName,sub.ROLE_ID roleId, (case when sub.ROLE_ID is not null then 1 else 0 end) as counter "
				+ "FROM (SELECT * FROM USI_USER where 1=1 " + condsql + ") user1 "
				+ "LEFT JOIN (SELECT * FROM USI_USER_ROLE role WHERE role.ROLE_ID = " + roleId + " ) sub "
				+ "ON user1.ID=sub.USER_ID "
				+ "left join USI_ORGANIZATION org on org.ID = user1.ORG_ID where user1.DEL_FLAG=0) temp";
		
		if(counter != null) {
			// counter is appended as a literal and compared with the CASE result. 0 lists users
			// without the role and 1 lists its holders.
			sql += " where temp.counter=" + counter;
		}
				
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") LL");
		// 限制查询条数
		String limitSql = builder.limitSql(sql, offset, limit);
		// 返回结果
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> maps = jdbcTemplate.queryForList(limitSql, args.toArray());
		List<User> list = new ArrayList<User>();
		for(Map<String, Object> map : maps) {
			User user = new User();
			user.setId(Long.parseLong(map.get("id").toString()));
			// userCode and userName are read with toString, so every row needs both columns
			// non-null. No gender or organization fields are set in this mapping.
			user.setUserCode(map.get("userCode").toString());
			user.setUserName(map.get("userName").toString());
			user.setCounter(Long.parseLong(map.get("counter").toString()));
			list.add(user);
		}
		// 处理页数
		double totalPages = Math.ceil(totalRecords * 1.0 / limit);
		// 生成Pagination
		Pagination<User> page = new Pagination((long) totalPages, offset, limit, totalRecords, list);
		return page;
	}
	
	/**
	 * 判断是否是管理员（角色id为1）
	 * @param userId
	 * @return
	 */
	public boolean isAdminRole(Long userId) {
		// 拼接sql
		String countSql = new StringBuilder().append("select count(*) from USI_USER_ROLE where user_id=").append(userId).append(" and role_id=").append(1).toString();
		//查询
		long totalRecords = jdbcTemplate.queryForObject(countSql, null, Long.class);
		
		// True when at least one USI_USER_ROLE row links userId to role id 1. queryForObject gets
		// null args because userId is embedded in the SQL text and there are no placeholders.
		if(totalRecords > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取当前用户角色的区域编码
	 */
	public List<Map<String, Object>> getRoleAreas(){
		// Uses the signed-in user rather than a parameter. getCurrentUser has to return a user,
		// because its id is read directly.
		User currentUser = SecurityContextUtil.getCurrentUser();
		// The WHERE on UR.USER_ID drops roles without a link. The result is one AREA_CODE row per
		// link of the current user, which may include repeats or nulls.
		String roleSql = "  SELECT R.AREA_CODE FROM USI_ROLE R LEFT JOIN USI_USER_ROLE UR ON UR.ROLE_ID=R.ID WHERE UR.USER_ID="+currentUser.getId();
		System.out.println("                 "+roleSql);
		List<Map<String, Object>> roleList = jdbcTemplate.queryForList(roleSql);
		// Returns the raw rows keyed by AREA_CODE. Each caller reads the value from each map.
		return roleList;
	}

	/**
	 * 角色管理分页查询
	 * @param offset
	 * @param limit
	 * @param role
	 * @param sort
	 * @param dir
	 * @param isProv
	 * @param areas
	 * @return
	 */
	public Pagination<Role> pageQueryRole4Inm(int offset,int limit,Role role,String sort,String dir,boolean isProv,String areas){
		//业务编码转换描述
		String sql = "SELECT R.*, " +
				"(SELECT DE.NAME FROM USI_DICT_ENTRY DE WHERE DE.DICT_TYPE_ID = (SELECT DT.ID FROM USI_DICT_TYPE DT WHERE DT.CODE='CORE.ENABLED') AND DE.CODE=R.ENABLED ) ENABLED2, " +
				"(SELECT DE.NAME FROM USI_DICT_ENTRY DE WHERE DE.DICT_TYPE_ID = (SELECT DT.ID FROM USI_DICT_TYPE DT WHERE DT.CODE='CORE.ROLE.TYPE') AND DE.CODE=R.ROLE_TYPE ) ROLE_TYPE2 ," +
				" (SELECT DE.NAME FROM USI_DICT_ENTRY DE WHERE DE.DICT_TYPE_ID = (SELECT DT.ID FROM USI_DICT_TYPE DT WHERE DT.CODE='CORE.ORG.AREA') AND DE.CODE=R.AREA_CODE ) AREA_CODE2 " +
				" FROM USI_ROLE R WHERE DEL_FLAG=0";
		// The three scalar subqueries above turn ENABLED, ROLE_TYPE and AREA_CODE into display
		// names through the CORE.ENABLED, CORE.ROLE.TYPE and CORE.ORG.AREA dictionary types. A
		// code with no entry yields null.
		List<Object> args = new ArrayList<Object>();
		// Enabled and role type are exact matches, and name is a substring match. Each bound value
		// is added in the same order as its ? is appended.
		if (StringUtils.hasText(role.getEnabled())) {
			sql+=" AND R.ENABLED=?";
			args.add(role.getEnabled());
		}
		if (StringUtils.hasText(role.getRoleType())) {
			sql+=" AND R.ROLE_TYPE=?";
			args.add(role.getRoleType());
		}
		if (StringUtils.hasText(role.getName())) {
			sql+=" AND "+" R.NAME LIKE ?";
			args.add("%"+role.getName()+"%");
		}
		//非省级用户根据用户的权限范围查询
		if (!isProv) {
			// areas is expected to start with one separator character, which substring(1) drops.
			// For example, ",'11','12'" becomes IN ('11','12'). An empty string appends 1=0, so
			// when isProv is false and there are no areas, no roles match.
			if (areas.length()>0) {
				sql+=" AND R.AREA_CODE IN ("+areas.substring(1)+")   ";
			}else{
				sql+=" AND 1=0 ";
			}
		}
		// The fallback orders by ROLE_TYPE only, so roles of the same type have no fixed order
		// relative to each other.
		if (userDao.isOrderBy(sort, dir)) {
			sql+=" ORDER BY "+sort+" "+dir;
		}else {
			sql+=" ORDER BY ROLE_TYPE ";
		}
		System.out.println("    "+sql);
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") LL");
		// 限制查询条数
		String limitSql = builder.limitSql(sql, offset, limit);
		// 返回结果
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		
		List<Role> roles = new ArrayList<Role>();
		for (Map<String, Object> m : items) {
			Role r = new Role();
			// ID, NAME, CODE and DEL_FLAG are converted unconditionally and so need non-null
			// values. Every other column is copied only when it is non-null and non-empty.
			r.setId(Long.parseLong(m.get("ID").toString()));
			r.setName(m.get("NAME").toString());
			r.setCode(m.get("CODE").toString());
			if(m.get("AREA_CODE")!=null&&!"".equals(m.get("AREA_CODE").toString()))
				r.setAreaCode(m.get("AREA_CODE").toString());
			if (m.get("ROLE_TYPE")!=null&&!"".equals(m.get("ROLE_TYPE").toString())) 
				r.setRoleType(m.get("ROLE_TYPE").toString());
			r.setDelFlag(Integer.parseInt(m.get("DEL_FLAG").toString()));
			if (m.get("ENABLED")!=null&&!"".equals(m.get("ENABLED").toString()))
				r.setEnabled(m.get("ENABLED").toString());
			if (m.get("AREA_CODE2")!=null&&!"".equals(m.get("AREA_CODE2").toString()))
				r.setAreaCode_Name(m.get("AREA_CODE2").toString());
			if (m.get("ROLE_TYPE2")!=null&&!"".equals(m.get("ROLE_TYPE2").toString())) 
				r.setRoleType_Name(m.get("ROLE_TYPE2").toString());
			if (m.get("ENABLED2")!=null&&!"".equals(m.get("ENABLED2").toString()))
				r.setEnabled_Name(m.get("ENABLED2").toString());
			if (m.get("DESCN")!=null&&!"".equals(m.get("DESCN").toString()))
				r.setDescn(m.get("DESCN").toString());
			
			roles.add(r);
		}
		// 处理页数
		double totalPages = Math.ceil(totalRecords * 1.0 / limit);
		// 生成Pagination
		Pagination<Role> page = new Pagination((long) totalPages, offset, limit, totalRecords, roles);
		return page;
	}

	/**
	 * 获取用户管理员角色的区域编码，无管理员角色时取当前用户所属机构的区域编码
	 * @param userId
	 * @return
	 */
	public String getAreacodeOfRole(Long userId) {
		// The current user's organization is loaded before the role query, although it is used
		// only when no matching role row exists.
		Organization organization = organizationDao.get(SecurityContextUtil.getCurrentUser().getOrgId());
		String areaCode = "";
		// Matches enabled, non-deleted roles whose code contains ROLE_ADMIN for the given userId.
		// That id may differ from the signed-in user whose organization is the fallback.
		String sql = "select r.area_code as areaCode from USI_USER_ROLE ur,USI_ROLE r where ur.role_id=r.id and r.del_flag=0 and r.enabled='Y' and ur.user_id=? and r.code like '%ROLE_ADMIN%' ";
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, new Object[]{userId});
		if(list.size() > 0) {
			// Area code "0" wins at once; otherwise the last non-empty code wins. For codes "310",
			// "", "0" the result is "0", and for "310", "320" it is "320".
			for(Map<String, Object> map : list) {
				String code = map.get("areaCode") == null ? "" : map.get("areaCode").toString();
				if("0".equals(code)) {
					areaCode = code;
					break;
				}
				if(!"".equals(code)) {
					areaCode = code;
				}		
			}
			// When rows exist but every code is null or empty, this returns "" without falling
			// back to the organization.
			return areaCode;
		}
		// With no admin role row, the result is the organization's area code, or "" when it has
		// none.
		return organization.getAreaCode() == null ? "" : organization.getAreaCode();
	}

	/**
	 * 查询用户下的角色 根据区域编码进行过滤
	 * 
	 * @param name
	 * @param code
	 * @param flag
	 * @param userId
	 * @param areaCode
	 * @param offset
	 * @param limit
	 * @return
	 */
	public Pagination<Role> pageQueryRoles4User(String name, String code, String flag, long userId, String areaCode, int offset, int limit, String sort, String dir) {
		// 拼接 sql 语句
		StringBuilder sql = new StringBuilder(
				"SELECT " +
						"role1.ID ID,role1.CODE CODE,role1.NAME NAME,role1.DESCN DESCN ," +
						"sub.ROLE_ID ROLEID, (case when sub.ROLE_ID is not null then 1 else 0 end) as COUNTER "
						+
						"FROM USI_ROLE role1 " +
						"LEFT JOIN (SELECT * " +
						"FROM USI_USER_ROLE " +
						"WHERE USER_ID="
				);
		// Same query as the other pageQueryRoles4User overload, but limited to roles whose
		// AREA_CODE equals areaCode.
		List<Object> args = new ArrayList<Object>();
		// 查询关联的ID
		sql.append(userId);
		sql.append(") sub ON  role1.ID=sub.ROLE_ID  WHERE role1.DEL_FLAG=0 AND role1.AREA_CODE=? AND role1.ENABLED = ");
		// areaCode is bound before the name and code values because its ? appears earlier in the
		// SQL. Moving this line would shift every later parameter onto the wrong placeholder.
		args.add(areaCode);
		sql.append(" 'Y' ");
		// 根据名称查询
		if (StringUtils.hasText(name)) {
			sql.append(" AND ");
			sql.append("role1.NAME LIKE ?");
			args.add("%" + name + "%");
		}
		// 根据编码进行查询
		if (StringUtils.hasText(code)) {
			sql.append(" AND ");
			sql.append("role1.CODE LIKE ?");
			args.add("%" + code + "%");
		}
		// 根据状态get/set进行查询/ 根据COUNTER 的值进行查询
		if (StringUtils.hasText(flag)) {
			if ("0".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.ROLE_ID IS NULL");
			} else if ("1".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.ROLE_ID IS NOT NULL");
			}
		}
		// 根据信息进行排序
		if(userDao.isOrderBy(sort, dir)) {
			// The same role1 prefix and name-ascending fallback apply as in the overload without
			// areaCode.
			sql.append(" ORDER BY role1." + sort);
			sql.append(" " + dir);
		} else {
			sql.append(" ORDER BY  role1.NAME ASC");
		}

		// 查总行数并查N条数据
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") RR");
		// 限制查询条数
		String limitSql = builder.limitSql(sql.toString(), offset, limit);
		// 返回结果
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		// 处理结果集
		List<Role> roles = new ArrayList<Role>();
		for (Map<String, Object> item : items) {
			long counter = 0;
			Role mapRole = new Role();
			mapRole.setId(Long.parseLong(item.get("id").toString()));
			mapRole.setCode((String) item.get("code"));
			mapRole.setName((String) item.get("name"));
			mapRole.setDescn((String) item.get("descn"));
			counter = Long.parseLong(item.get("counter").toString());
			// 为COUNTER赋值 1 为 get 状态下使用 0为 set 状态下使用
			if(counter > 0) {
				// Held roles get counter 1. Others keep the Role default.
				mapRole.setCounter(1L);
			}
			roles.add(mapRole);
		}
		// 处理页数
		double totalPages = Math.ceil(totalRecords * 1.0 / limit);
		// 生成Pagination
		Pagination<Role> page = new Pagination((long) totalPages, offset, limit, totalRecords, roles);
		return page;
	}



	/**
	 * 查询资源下的角色 根据区域编码进行过滤
	 *
	 * @param name
	 * @param code
	 * @param flag
	 * @param resId
	 * @param areaCode
	 * @param offset
	 * @param limit
	 * @return
	 */
	public Pagination<Role> pageQueryRoles4Res(String name, String code, String flag, long resId, String areaCode, int offset, int limit) {
		// 拼接 sql 语句
		StringBuilder sql = new StringBuilder(
				"SELECT " +
						"role1.ID ID,role1.CODE CODE,role1.NAME NAME,role1.DESCN DESCN,"
						+ "sub.ROLE_ID ROLEID, (case when sub.ROLE_ID is not null then 1 else 0 end) as COUNTER, "
						+ "sub.RESOURCE_ID RESOURCEID "
						+ "FROM USI_ROLE role1 "
						+ "LEFT JOIN (SELECT * "
						+ "FROM USI_ROLE_RESOURCE "
						+ "WHERE RESOURCE_ID="
				);
		// Same as the other pageQueryRoles4Res overload, but limited to roles whose AREA_CODE
		// equals areaCode, again without an ORDER BY.
		List<Object> args = new ArrayList<Object>();
		// 查询关联的ID
		sql.append(resId);
		sql.append(") sub ON  role1.ID=sub.ROLE_ID  WHERE role1.DEL_FLAG=0 AND role1.AREA_CODE=? AND role1.ENABLED = ");
		// Added first so that its value lines up with the first ? in the SQL, ahead of the name
		// and code values.
		args.add(areaCode);
		sql.append(" 'Y' ");
		// 根据名称查询
		if (StringUtils.hasText(name)) {
			sql.append(" AND ");
			sql.append("role1.NAME LIKE ?");
			args.add("%" + name + "%");
		}
		// 根据编码进行查询
		if (StringUtils.hasText(code)) {
			sql.append(" AND ");
			sql.append("role1.CODE LIKE ?");
			args.add("%" + code + "%");
		}
		// 根据状态get/set进行查询/ 根据COUNTER 的值进行查询
		if (StringUtils.hasText(flag)) {
			if("0".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.ROLE_ID IS NULL");
			} else if("1".equals(flag)) {
				sql.append(" AND ");
				sql.append("sub.ROLE_ID IS NOT NULL");
			}
		}

		// 查总行数并查N条数据
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") RR");
		// 限制查询条数
		String limitSql = builder.limitSql(sql.toString(), offset, limit);
		// 返回结果
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		// 处理结果集
		List<Role> roles = new ArrayList<Role>();
		for (Map<String, Object> item : items) {
			long counter = 0;
			Role mapRole = new Role();
			mapRole.setId(Long.parseLong(item.get("id").toString()));
			mapRole.setCode((String) item.get("code"));
			mapRole.setName((String) item.get("name"));
			mapRole.setDescn((String) item.get("descn"));
			counter = Long.parseLong(item.get("counter").toString());
			// 为COUNTER赋值 1 为 get 状态下使用 0为 set 状态下使用
			if(counter > 0) {
				// Linked roles get counter 1. Unlinked roles keep the Role default.
				mapRole.setCounter(1L);
			}
			roles.add(mapRole);
		}
		// 处理页数
		double totalPages = Math.ceil(totalRecords * 1.0 / limit);
		// 生成Pagination
		Pagination<Role> page = new Pagination((long) totalPages, offset, limit, totalRecords, roles);
		return page;
	}
}
