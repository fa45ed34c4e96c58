/*
 * Reads and writes the links between user groups, users and resources. The paged queries go
 * through Spring's JdbcTemplate, and the by-id lookups go through the Hibernate base DAO. Each
 * paged method builds one SQL string and a positional parameter list in matching order. It wraps
 * that string in a COUNT(*) subquery for the total, asks the injected SqlBuilder for a one-page
 * version of the same string, and runs both with the same parameters. The resource paging path
 * then swaps each row's resource type code for a dictionary name, using one lookup per row.
 * Binding deletes and then inserts usi_group_resource rows for each group id.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.starit.common.dao.hibernate4.HibernateCallback;
import com.starit.common.dao.jdbc.SqlBuilder;
import com.starit.common.dao.support.Pagination;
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
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * Spring repository for UserGroup entities keyed by Long; doExecute, used by the two by-id
 * queries, comes from the Hibernate base class.
 */
@Repository
public class UserGroupDao extends HibernateBaseDaoImpl<UserGroup, Long>{
	
	@Autowired
    private JdbcTemplate jdbcTemplate;
	
	@Value("${jdbc.url}")
	private String jdbcUrl;
	
	/**
	 * limitSql turns a complete query into a one-page query for offset and limit; the paged SQL it
	 * emits is decided inside SqlBuilder.
	 */
	@Resource(name="sqlBuilder")
	private SqlBuilder builder;
	
	private final Logger log = LoggerFactory.getLogger(UserGroupDao.class);
		
	/**
	 * Pages all undeleted users against one group. Each user is left-joined to its USI_USER_GROUP
	 * row for userGroupId, so members and non-members both appear, with counter 1 for members and
	 * 0 otherwise; flag filters on that and sort/dir order the rows.
	 */
	public Pagination<User> pageQueryUserGroup4User(String name, String code, String flag, long userGroupId, String orgId4Query, final int offset, int limit, String sort, String dir){
		String condsql = "";
		List<Object> params = new ArrayList<Object>();
		// A null or empty value adds no filter; otherwise it is a substring match, e.g. code "ab"
		// becomes the parameter "%ab%".
		if(code != null && !"".equals(code)){
			condsql += " and USER_CODE like ? ";
			params.add("%" + code + "%");
		}
		if(name != null && !"".equals(name)){
			condsql += " and USER_NAME like ? ";
			params.add("%" + name + "%");
		}
		// orgId4Query is a comma list; each entry is trimmed and one pair of surrounding single
		// quotes is stripped, so "'A1', B2" yields two placeholders with params "A1" and "B2". A
		// lone "'" has length 1 and is kept as is.
		if(orgId4Query != null && !"".equals(orgId4Query)){
			StringBuilder inSql = new StringBuilder();
			for(String orgId : orgId4Query.split(",")){
				String value = orgId.trim();
				if(value.length() > 1 && value.startsWith("'") && value.endsWith("'")){
					value = value.substring(1, value.length() - 1);
				}
				if(inSql.length() > 0){
					inSql.append(",");
				}
				inSql.append("?");
				params.add(value);
			}
			condsql += " and ORG_ID IN ("+inSql+") ";
		}
		// The filter placeholders sit inside the USI_USER subquery and userGroupId is appended as
		// text, so params holds only the filter values, in the order the filters were added.
		StringBuilder sql = new StringBuilder(
						new StringBuilder().append(
								//mysql结构
								"SELECT * FROM ")
								.append("(SELECT user1.ID id,  user1.USER_CODE userCode, user1.USER_NAME userName,  sub.GROUP_ID groupId, " +
										"sub.authority  authority, sub.IS_MAIN IS_MAIN, sub.VISIBILITY  VISIBILITY, " +
										"(case when sub.GROUP_ID is not null then 1 else 0 end) as counter " + 
										"FROM (SELECT * FROM USI_USER where 1 = 1").append(condsql).append(" ) user1")
										.append(" LEFT JOIN (SELECT * FROM USI_USER_GROUP group1 WHERE group1.GROUP_ID =").toString());
		sql.append(userGroupId); 
		// DEL_FLAG = 0 drops deleted users; wrapping everything as temp lets the flag filter and
		// ORDER BY use the derived counter and authority columns.
		sql.append(") sub ON  user1.ID=sub.USER_ID left join USI_ORGANIZATION org on org.ID = user1.ORG_ID  where user1.DEL_FLAG = 0) temp ");
		// An empty flag adds no filter; "0" keeps non-members, "1" keeps members with authority
		// 'w', and any other text, e.g. "2", keeps members with authority 'r'.
		if(StringUtils.hasText(flag)){
			//flag为0,表示某一列无值,看temp.counter值是否为0
			if("0".equals(flag)){
				sql.append(" where ");
				sql.append(" temp.counter = 0");
			}
			//flag为1:某一列有值并且有可读写权限,看temp.counter值是否为1,同时temp.authority是否为'w'
			else if("1".equals(flag)){
				sql.append(" where ");
				sql.append(" temp.counter = 1");
				sql.append(" and ");
				sql.append(" temp.authority = 'w'");
			}
			//其他flag:某一列有值并且只有可读权限,看temp.counter值是否为1,同时temp.authority是否为'r'
			else{
				sql.append(" where ");
				sql.append(" temp.counter = 1");
				sql.append(" and ");
				sql.append(" temp.authority = 'r'");
			}
		}
		//不给排序字段赋值时，按照userName正序排序
		if(null!=dir&&!dir.equals("")&&null!=sort&&!sort.equals("")
				&& sort.matches("\\w+") && ("ASC".equalsIgnoreCase(dir) || "DESC".equalsIgnoreCase(dir))){
			sql.append(" ORDER BY temp." + sort);
			sql.append(" " + dir);
		}else{
			sql.append(" ORDER BY  temp.username ASC");
		}
		log.info("sql=" + sql.toString());
		// The count wraps the whole ordered query, so its placeholders are exactly those of the
		// page query and the same params array fits both.
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") RR");
		String limitSql = builder.limitSql(sql.toString(), offset, limit);
		
        long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), params.toArray(), Long.class);
        List<Map<String,Object>> items = jdbcTemplate.queryForList(limitSql, params.toArray());
		
		List<User> users = new ArrayList<User>();
		for(Map<String,Object> item : items){
			User mapUser = new User();
			long counter = 0;
			// Rows from queryForList are Spring's case-insensitive maps, so mixed-case keys like
			// "usercode" and "AUTHORITY" still match the SQL aliases.
			mapUser.setId(Long.parseLong(item.get("id").toString()));
			mapUser.setUserCode((String) item.get("usercode"));
			mapUser.setUserName((String) item.get("username"));
			// The driver decides the numeric type returned for counter, so it is read through
			// toString and parsed.
			counter = Long.parseLong(item.get("counter").toString());
			//counter > 0 时给mapUser赋值 counter  ,主用户、可视用户
			if(counter > 0){				
				if("w".equals(item.get("AUTHORITY"))){
					mapUser.setCounter(0L);
				}else{
					mapUser.setCounter(-1L);
				}
				String isMain = (String) item.get("IS_MAIN");
				String visibility = (String) (item.get("visibility"));
				if("Y".equals(isMain)){
					mapUser.setMain(1L);
				}else if("N".equals(isMain)){
					mapUser.setMain(0L);
				}
				if("Y".equals(visibility)){
					mapUser.setVisibility(1L);
				}else if("N".equals(visibility)){
					mapUser.setVisibility(0L);
				}
				
			}
			users.add(mapUser);
		}
		// Rounds up, e.g. 45 records with limit 20 gives ceil(2.25) = 3 pages.
		double totalPages = Math.ceil(totalRecords*1.0/limit);
		Pagination<User> page = new Pagination<User>(
				(long) totalPages, 
                offset, 
                limit,
                totalRecords, 
                users);
		return page;
	}
	
	/**
	 * Loads User entities whose id is in idList through an HQL collection parameter inside the
	 * base class's Hibernate callback; result order is not tied to idList order.
	 */
	public List<User> queryUsersByIds(final Long[] idList){
		return doExecute(new HibernateCallback<List<User>>(){
			@Override
			public List<User> doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery("from User where id in(:idList)");
				query.setParameterList("idList", idList);
				return query.list();
			}			
		});
	}
	
	/**
	 * Same pattern as queryUsersByIds, applied to UserGroup entities.
	 */
	public List<UserGroup> queryUserGroupsByIds(final Long[] idList){
		return doExecute(new HibernateCallback<List<UserGroup>>(){
			@Override
			public List<UserGroup> doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery("from UserGroup where id in(:idList)");
				query.setParameterList("idList", idList);
				return query.list();
			}			
		});
	}
	
	/**
	 * 按资源信息分页查询
	 * @param offset
	 * @param limit
	 * @param userGroupId
	 * @param resourceName
	 * @param resourceType
	 * @return
	 */
	public Pagination<Map<String,Object>> pageQueryResource4userGroup(int offset, int limit, Long userGroupId, String resourceName, String resourceType){
	    // Pages the resources bound to one group with optional fuzzy name and type filters.
	    // getMysqlStr fills params while it builds the SQL, so the list must exist before the call
	    // and is then shared by the count and page queries.
	    String sql,limitSql;
	    List<Object> params = new ArrayList<Object>();
		sql = getMysqlStr(offset, limit, userGroupId, resourceName, resourceType, params);
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") LL");
		limitSql = builder.limitSql(sql, offset, limit);
        long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), params.toArray(), Long.class);
        List<Map<String,Object>> items = jdbcTemplate.queryForList(limitSql, params.toArray());
        // Replaces each row's RESOURCETYPE code in place with its dictionary name before the page
        // object is built.
        transListMap(items);
        
        double totalPages = Math.ceil(totalRecords*1.0/limit);
        
		Pagination<Map<String,Object>> page = new Pagination<Map<String,Object>>(
				(long) totalPages, 
                offset, 
                limit,
                totalRecords, 
                items);
        return page;
	}
	/**
	 * 查询用户组及用户组与资源之间的关联关系
	 * @param offset
	 * @param limit
	 * @param resourceId
	 * @param resourceType
	 * @param usergroupName
	 * @param counter
	 * @return
	 */
	public Pagination<Map<String, Object>> pageQueryUserGroupForResource(int offset, int limit, String resourceId,
			String resourceType, String usergroupName, Long counter) {
	    // Lists every undeleted group with COUNTER 1 if it has a USI_GROUP_RESOURCE row for the
	    // given resourceId and resourceType, and 0 otherwise. The resource conditions sit in the
	    // join's ON clause, so unlinked groups still appear.
	    StringBuilder sql = new StringBuilder(    
                new StringBuilder().append("SELECT * FROM (")
                        .append("SELECT ug.ID AS ID,ug.GROUP_NAME AS GROUPNAME ")
                        .append(",(CASE WHEN u.GROUPID  IS NOT NULL THEN 1 ELSE 0 END) AS COUNTER")
                        .append(" FROM USI_GROUP ug LEFT JOIN(")
                        .append("SELECT ugr.GROUP_ID AS GROUPID, ugr.RESOURCE_ID AS RESOURCEID,ugr.RESOURCE_TYPE AS RESOURCETYPE,ugr.RESOURCE_NAME AS RESOURCENAME FROM USI_GROUP_RESOURCE ugr")
                        .append(") u ON u.GROUPID=ug.ID AND RESOURCEID=?")
                        .append(" AND RESOURCETYPE=?").append(" WHERE ug.del_flag=0 ")
                        .toString());
	    List<Object> params = new ArrayList<Object>();
	    // The two ON-clause placeholders come first in the SQL, so resourceId and resourceType
	    // must be added before the optional group name.
	    params.add(resourceId);
	    params.add(resourceType);
		// The group name filter is an exact match, unlike the LIKE filters in the other queries.
		if (StringUtils.hasText(usergroupName)) {
            sql.append(" AND ug.GROUP_NAME=?");
            params.add(usergroupName);
        }
        sql.append(") temp");
        // A null counter returns all groups; 1 keeps only linked groups and 0 keeps only unlinked
        // ones.
        if (null != counter) {
            sql.append(" WHERE temp.counter="+counter);
        }
        StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
        countsql.append(sql.toString());
        countsql.append(") LL");
        String limitSql = builder.limitSql(sql.toString(), offset, limit);
        long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), params.toArray(), Long.class);
        List<Map<String,Object>> items = jdbcTemplate.queryForList(limitSql, params.toArray());
        double totalPages = Math.ceil(totalRecords*1.0/limit);
        
        Pagination<Map<String,Object>> page = new Pagination<Map<String,Object>>(
                (long) totalPages, 
                offset, 
                limit,
                totalRecords, 
                items);
        return page;
	}
	/**
     * 按资源信息模糊查询，Mysql
     * 
     * @param resourceName
     * @param resourceType
     * @param params 收集查询参数
     * @return SQL
     */
    private String getMysqlStr(int offset, int limit, Long userGroupId , String resourceName, String resourceType, List<Object> params) {
        // userGroupId is appended as text, so params only ever receives the LIKE values, name
        // first, then type, matching placeholder order.
        StringBuilder sql = 
                new StringBuilder("SELECT RESOURCE_ID AS ID, RESOURCE_NAME AS RESOURCENAME, RESOURCE_TYPE AS RESOURCETYPE FROM usi_group_resource WHERE GROUP_ID= " + userGroupId);
        if (StringUtils.hasText(resourceName)) {
            sql.append(" AND RESOURCE_NAME LIKE ?");
            params.add("%" + resourceName + "%");
        }
        
        if(StringUtils.hasText(resourceType)) {
            sql.append(" AND RESOURCE_TYPE LIKE ?");
            params.add("%" + resourceType + "%");
        }
        // Newest resource ids come first; paging is applied by the caller on top of this ordered
        // query.
        sql.append(" ORDER BY RESOURCE_ID DESC");
        return sql.toString();
    }
    
    /**
     * 按资源信息模糊查询，oracle
     * 
     * @param resourceName
     * @param resourceType
     * @return SQL
     */
    private String getOracleStr(int offset, int limit, Long userGroupId , String resourceName, String resourceType) {
        StringBuilder sql =
                new StringBuilder("SELECT RESOURCE_ID AS id, RESOURCE_NAME AS resourceName, RESOURCE_TYPE AS resourceType FROM usi_group_resource WHERE GROUP_ID= " + userGroupId);
        if (StringUtils.hasText(resourceName)) {
            sql.append(" AND RESOURCE_NAME LIKE '%").append(resourceName).append("%'");
        }
        if(StringUtils.hasText(resourceType)) {
            sql.append(" AND RESOURCE_TYPE LIKE '%").append(resourceType).append("%'");
        }
        sql.append(" ORDER BY RESOURCE_ID DESC");
        return sql.toString();
    }
	/**
     * 按用户组查询资源类型
     * @param userGroupId
     * @return
     */
    public List<Map<String,Object>> queryResourceType(Long userGroupId){
        // Returns one row per bound resource, so a type appears once for each resource bound with
        // it.
        String sql  = "SELECT RESOURCE_TYPE AS RESOURCETYPE FROM USI_GROUP_RESOURCE WHERE GROUP_ID="+userGroupId;
        List<Map<String,Object>> list = jdbcTemplate.queryForList(sql);
        return list;
    }
    
    /**
     * 按ID将资源绑定到用户组
     * 
     * @param resourceId
     * @param resourceType
     * @param resourceName
     * @param ids
     */
    public void bindUsergroup(String resourceId,String resourceType,String resourceName,Long[] ids){
        // Deleting each matching row first means rebinding an already-bound group leaves one row
        // instead of two.
        for(Long groupId:ids){
            String deleteSql = "delete from usi_group_resource where RESOURCE_ID=? AND RESOURCE_NAME=? AND RESOURCE_TYPE=? AND GROUP_ID=?";
            jdbcTemplate.update(deleteSql, resourceId, resourceName, resourceType, groupId);
        }
        
        // All deletes finish before any insert, so an id listed twice in ids ends up with two
        // inserted rows.
        String insertSql = "insert into usi_group_resource(GROUP_ID,RESOURCE_ID,RESOURCE_NAME,RESOURCE_TYPE) values(?,?,?,?)";
        for(Long id:ids){
            jdbcTemplate.update(insertSql, id, resourceId, resourceName, resourceType);
        }
    }
    
    /**
     * 解除资源与用户组的关联关系
     * 
     * @param resourceId
     * @param resourceType
     * @param resourceName
     * @param ids
     */
    public void unBindUsergroup(String resourceId,String resourceType,String resourceName,Long[] ids){
        // A row is removed only when all four columns match; a row with the same resource id but a
        // different name or type is kept.
        for(Long groupId:ids){
            String deleteSql = "delete from usi_group_resource where RESOURCE_ID=? AND RESOURCE_NAME=? AND RESOURCE_TYPE=? AND GROUP_ID=?";
            jdbcTemplate.update(deleteSql, resourceId, resourceName, resourceType, groupId);
        }
    }
    /**
     * 将查询出来的资源类型代码转换成资源类型名称
     * @param items
     */
    private void transListMap(List<Map<String,Object>> items) {
        // Runs one dictionary query per row; a code with no matching enabled entry becomes an
        // empty string.
        for(Map<String,Object> item : items){
            String resourceTypeCode = item.get("RESOURCETYPE").toString();
            String resourceTypeName = getDictNameByCode(resourceTypeCode);
            item.put("RESOURCETYPE", resourceTypeName);
        }
    }
    /**
     * 按code获取资源类型字典项名称
     * 
     * @param code
     * @return
     */
    private String getDictNameByCode(String code) {
        // Looks only among undeleted, enabled entries whose dictionary type is the undeleted type
        // coded BWP.RESOURCE.
        String sql = new StringBuilder().append("SELECT ude.NAME FROM USI_DICT_ENTRY ude WHERE ude.CODE=?").append(" AND DEL_FLAG=0 AND ENABLED='Y'")
           .append(" AND ude.DICT_TYPE_ID=( SELECT udt.ID FROM USI_DICT_TYPE udt WHERE udt.DEL_FLAG=0 AND udt.CODE='BWP.RESOURCE')").toString();
        List<Map<String,Object>> item = jdbcTemplate.queryForList(sql, code);
        // When several entries share the code, the first row returned wins; none gives "".
        if(null != item && item.size() > 0){
            return item.get(0).get("NAME").toString();
        }else{
            return "";
        }
    }
    
}
