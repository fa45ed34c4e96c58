/*
 * Manages user groups and their membership: the Hibernate DAO handles entity loading, paging and
 * group-resource links, while a JdbcTemplate reads and updates the USI_USER_GROUP join table
 * directly. Membership is changed from the user side, by editing each user's authgroup collection
 * and saving the user through UserDao. The flag updates (AUTHORITY, IS_MAIN, VISIBILITY) act only
 * on join rows that already exist, so a user must be bound before its flags are set. Deleting a
 * group first unbinds its members, then removes the group row.
 */
package com.torritro.tpc.framework.web.service.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.service.BaseServiceImpl;
import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.web.dao.admin.UserDao;
import com.torritro.tpc.framework.web.dao.admin.UserGroupDao;
import com.torritro.tpc.framework.web.model.admin.User;
import com.torritro.tpc.framework.web.model.admin.UserGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserGroupService extends BaseServiceImpl<UserGroup, Long> {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
    private UserGroupDao userGroupDao;
	@Autowired
    private UserDao userDao;

    @Override
    public HibernateBaseDao<UserGroup, Long> getHibernateBaseDao() {
        // The base service runs its generic CRUD through the DAO returned here.
        return userGroupDao;
    }

	@Transactional
	public List<Map<String,Object>> findUserByGroupId(Long groupId){
		String usersql = "SELECT user_id FROM USI_USER_GROUP WHERE group_id=?";
		// Each row is a map holding one user_id column; a group with no members gives an empty
		// list.
		return jdbcTemplate.queryForList(usersql, new Object[]{groupId});
	}

    public Pagination<User> pageQueryUserGroup4User(String name, String code, String flag, long userId, String orgId4Query, int offset, int limit, String sort, String dir) {
        Pagination<User> page = userGroupDao.pageQueryUserGroup4User(name, code, flag, userId, orgId4Query, offset, limit, sort, dir);
        return page;
    }
    
    @Transactional
    public void bindUser(Long id, Long[] ids) {
        // Each loaded user gets the group added to its authgroup collection and is saved through
        // UserDao.
        List<User> list = userGroupDao.queryUsersByIds(ids);
        UserGroup userGroup = userGroupDao.get(id);
        for (User user : list) {
            user.getAuthgroup().add(userGroup);
            userDao.update(user);
        }
    }

	public void bindUserRead(Long id, Long[] ids, String[] flags, String[] isMains, String[] visibilitys){
		// flags, isMains and visibilitys are read at the same index as ids, so each must be at
		// least as long as ids; an UPDATE on a pair with no join row changes nothing.
		for(int i=0;i<ids.length;i++){
			String sql = "update USI_USER_GROUP set AUTHORITY= ? , IS_MAIN=? , VISIBILITY = ?  where USER_ID = " + ids[i] +" and GROUP_ID=  "+id;
			jdbcTemplate.update(sql, flags[i], isMains[i], visibilitys[i]);
		}
	}
	
	public void bindUserWrite(Long id, Long[] ids){
		for(int i=0;i<ids.length;i++){
			// Same row rule as bindUserRead, but only AUTHORITY is set, to 'w'.
			String sql = "update USI_USER_GROUP set AUTHORITY= 'w' where USER_ID = " + ids[i] +" and GROUP_ID=  "+id;
			jdbcTemplate.execute(sql);
		}
	}
	
    @Transactional
    public void unBindUser(Long id, Long[] ids) {
        List<User> list = userGroupDao.queryUsersByIds(ids);
        UserGroup userGroup = userGroupDao.get(id);
        for (User user : list) {
            user.getAuthgroup().remove(userGroup);
            userDao.update(user);
        }
    }

@Transactional
public void deleteUserGroups(Long[] groupIds) {
	String usersql = "SELECT user_id FROM USI_USER_GROUP WHERE group_id=?";
	List<Long> idList = new ArrayList<Long>();
	for (Long id : groupIds) {
		List<Map<String,Object>> list =  jdbcTemplate.queryForList(usersql, new Object[]{id});
		for (Map<String,Object> map : list) {
			// The key is upper case while the query selects user_id; this works because the maps
			// from JdbcTemplate.queryForList match keys case-insensitively.
			idList.add(Long.parseLong(map.get("USER_ID").toString()));
		}
		if (idList.size()!= 0) {
			// Called on this same object, so it runs inside this method's transaction.
			unBindUser(id, idList.toArray(new Long[0]));
		}
		// The list is reused for every group; clearing it keeps group 5's users, say 1 and 2, from
		// being unbound again from group 7.
		idList.clear();
		String userGroupSql = "delete from USI_Group where id = "+id;
		// The group row is deleted even when it had no members and the unbind step was skipped.
		jdbcTemplate.execute(userGroupSql);
	}		
}

    //分配资源 start
    public Pagination<Map<String, Object>> pageQueryResource4userGroup(int offset, int limit, Long userGroupId, String resourceName, String resourceType) {
        return userGroupDao.pageQueryResource4userGroup(offset, limit, userGroupId, resourceName, resourceType);
    }

    public Pagination<Map<String, Object>> pageQueryUserGroupForResource(int offset, int limit, String resourceId, String resourceType, String usergroupName, Long counter) {
        return userGroupDao.pageQueryUserGroupForResource(offset, limit, resourceId, resourceType, usergroupName, counter);
    }

    public List<Map<String, Object>> queryResourceType(Long userGroupId) {
        return userGroupDao.queryResourceType(userGroupId);
    }

    public void bindUsergroup(String resourceId, String resourceType, String resourceName, Long[] ids) {
        userGroupDao.bindUsergroup(resourceId, resourceType, resourceName, ids);
    }

    public void unBindUsergroup(String resourceId, String resourceType, String resourceName, Long[] ids) {
        userGroupDao.unBindUsergroup(resourceId, resourceType, resourceName, ids);
    }
    //分配资源 end
}
