/*
 * Backs user administration: it deletes users, binds and unbinds roles and user groups, pages
 * roles and groups for a user, records logins, saves profile edits with an optional avatar upload,
 * and links users to accounts in other systems. Entity changes go through the Hibernate DAOs by
 * editing a loaded user's authorities or authgroup collection and saving the user. Join tables
 * such as USI_USER_ROLE, USI_USER_GROUP and USI_USER_SYS_ACCOUNT are read and written with
 * JdbcTemplate SQL. The per-group flag updates act only on join rows that a group bind has already
 * created.
 */
package com.torritro.tpc.framework.web.service.admin;

import com.landaRia.admin.UserServiceInterface;
import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.service.BaseServiceImpl;
import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.core.util.ResponseData;
import com.torritro.tpc.framework.core.util.SecurityContextUtil;
import com.torritro.tpc.framework.web.dao.admin.RoleDao;
import com.torritro.tpc.framework.web.dao.admin.UserDao;
import com.torritro.tpc.framework.web.dao.admin.UserGroupDao;
import com.torritro.tpc.framework.web.model.admin.Role;
import com.torritro.tpc.framework.web.model.admin.User;
import com.torritro.tpc.framework.web.model.admin.UserGroup;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Service
public class UserService extends BaseServiceImpl<User, Long> implements UserServiceInterface {
	@Autowired
	private UserDao userDao;
	@Autowired
	private UserGroupDao userGroupDao;
	@Autowired
	private RoleDao roleDao;
	private final Logger log = LoggerFactory.getLogger(UserService.class);
	/**
	 * Compared with the lower-cased extension, dot included, as cut from the upload name in
	 * updateCurrentUser.
	 */
	private static final List<String> AVATAR_TYPES = Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".bmp");
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public HibernateBaseDao<User, Long> getHibernateBaseDao() {
		return this.userDao;
	}

	@Transactional
	public void deleteUsers(Long[] userIds) {
		// For each id the role link rows are removed by SQL before the inherited logicDeleteEntity
		// handles the user itself; all ids share one transaction.
		for (Long id : userIds) {
			//直接删除
			String sql = "DELETE  FROM USI_USER_ROLE WHERE user_id = " + id;
			jdbcTemplate.execute(sql);
			logicDeleteEntity(id);
		}
	}
	
	@Transactional
    public ResponseData deleteUser(Long id, String userName, String resId, String resType) {
		//直接删除
		String sql = "DELETE  FROM USI_USER_ROLE WHERE user_id = " + id;
		jdbcTemplate.execute(sql);
		logicDeleteEntity(id);
    	
        // resId and resType are not used; the response echoes the id as text, the given name and
        // the type "user".
        return new ResponseData(true, id.toString(), userName, "user", "操作成功");
    }
	@Transactional
	public void deleteUser(Long userId) {
			//直接删除
			String sql = "DELETE  FROM USI_USER_ROLE WHERE user_id = " + userId;
			jdbcTemplate.execute(sql);
			logicDeleteEntity(userId);
	}
	
    public List<Map<String, Object>> queryOfficeAddress(String name) {
    	String sql;
		List<Map<String, Object>> list;
		// A null or empty name returns every customer with DEL_FLAG=0; otherwise the name is
		// matched as a substring, so "abc" becomes the pattern %abc%.
		if("".equals(name)||null==name){
			 sql = "SELECT CUST_ID,CUST_NAME FROM KANMS_CUST_INFO WHERE DEL_FLAG=0";
			 list = jdbcTemplate.queryForList(sql);
		}else{
			 sql = "SELECT CUST_ID,CUST_NAME FROM KANMS_CUST_INFO WHERE DEL_FLAG=0 AND CUST_NAME LIKE ? ";
			 list = jdbcTemplate.queryForList(sql, "%" + name + "%");
		}
		return list;
	}
    
    public Set<GrantedAuthority> queryRoles4User(Long id) {
        // Reads roles through the user entity; queryRoleIds4User below reads only role ids
        // straight from USI_USER_ROLE.
        User user = userDao.get(id);
        return user.getAuthorities();
    }

    public List<Map<String, Object>> queryRoleIds4User(Long id) {
    	String sql = "select ROLE_ID from USI_USER_ROLE where USER_ID = " + id;
    	List<Map<String, Object>> list = jdbcTemplate.queryForList(sql);
    	return list;
    }

    public Pagination<Role> pageQueryRoles4User(String name, String code, String flag, long userId, int offset, int limit, String sort, String dir) {
		//按当前登录人所属区域过滤角色，区域为空或为0时不过滤
    	Pagination<Role> page;
    	// The area comes from the logged-in user's id, not from userId. A null area code passes
    	// both checks and so takes the area-filtered overload.
    	String areaCode = roleDao.getAreacodeOfRole(SecurityContextUtil.getCurrentUser().getId());
		if (!"".equals(areaCode)&&!"0".equals(areaCode)) {
			page = roleDao.pageQueryRoles4User(name, code, flag, userId, areaCode, offset, limit, sort, dir);
		} else{
			page = roleDao.pageQueryRoles4User(name, code, flag, userId, offset, limit, sort, dir);
		}
		return page;
    }
    
    public Pagination<UserGroup> pageQueryGroups4User(String name, String flag, long userId, int offset, int limit, String sort, String dir) {
    	
		Pagination<UserGroup> page = roleDao.pageQueryGroups4User(name, flag, userId, offset, limit, sort, dir);
		
		return page;
    }
    
 public List<Role> queryRolesByUserId(Long userId) {
        List<Role> roles = roleDao.queryrolesByUserId(userId);
        return roles;
    }
    @Transactional
    public void bindRole(Long id, Long[] ids) {
        // Roles are added to the user's authorities collection and the user is saved; unBindRole
        // below removes them the same way.
        List<Role> list = roleDao.queryRolesByIds(ids);
        User user = userDao.get(id);
        user.getAuthorities().addAll(list);
        userDao.update(user);
    }

    @Transactional
    public void unBindRole(Long id, Long[] ids) {
        List<Role> list = roleDao.queryRolesByIds(ids);
        User user = userDao.get(id);
        user.getAuthorities().removeAll(list);
        userDao.update(user);
    }

    @Transactional
    public void bindUserGroup(Long id, Long[] ids) {
        // Creates the USI_USER_GROUP links that bindUserWriteGroup and bindUserReadGroup later
        // update; those updates change nothing for a group not yet bound.
        List<UserGroup> list = userGroupDao.queryUserGroupsByIds(ids);
        User user = userDao.get(id);
        user.getAuthgroup().addAll(list);
        userDao.update(user);
    }
    
    public void bindUserWriteGroup(Long id, Long[] ids) {
		// The user is fixed and the groups vary, the reverse of UserGroupService.bindUserWrite;
		// each statement is logged after it runs.
		for(int i=0;i<ids.length;i++){
			String sql = "update USI_USER_GROUP set AUTHORITY= 'w' where USER_ID = " + id +" and GROUP_ID=  "+ids[i];
			jdbcTemplate.execute(sql);
			log.info(sql);
		}
	}
    
    public void bindUserReadGroup(Long id, Long[] ids, String[] flags, String[] isMains, String[] visibilitys){
		// flags, isMains and visibilitys are indexed alongside ids, so each must be at least as
		// long as ids.
		for(int i=0;i<ids.length;i++){
			String sql = "update USI_USER_GROUP set AUTHORITY= ? , IS_MAIN=? , VISIBILITY = ?  where USER_ID = " + id +" and GROUP_ID=  "+ids[i];
			jdbcTemplate.update(sql, flags[i], isMains[i], visibilitys[i]);
			log.info(sql);
		}
	}
    

    @Transactional
    public void unBindUserGroup(Long id, Long[] ids) {
        List<UserGroup> list = userGroupDao.queryUserGroupsByIds(ids);
        User user = userDao.get(id);
        user.getAuthgroup().removeAll(list);
        userDao.update(user);
    }
	
	/**
	 * 记录用户登录成功的事件
	 * 
	 * @param userCode
	 *            用户登录名
	 * @param ip
	 */
	@Transactional
	public void recordLoginSuccess(String userCode, String ip) {
		List<User> list = userDao.findByNamedParam("userCode", userCode);
		// Only the first user with this userCode gets the login time; an unknown code changes
		// nothing.
		if (list.size() > 0) {
			User user = list.get(0);
			user.setLastLoginTime(new Date());
			userDao.update(user);
		}
	}

	@Transactional
	public void updateCurrentUser(User user,HttpServletRequest request,HttpServletResponse response) throws IOException{
		response.setContentType("text/html;charset=utf-8");
		PrintWriter out = response.getWriter();
		// The request must be multipart or this cast throws ClassCastException; the outcome is
		// written to the response as a JSON-like text line rather than returned.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		MultipartFile multipartFile = multipartRequest.getFile("avatar");

		if (null != multipartFile && !multipartFile.isEmpty()) {
			String logoPathDir = "resources/images/avatar/";
			String logoRealPathDir = request.getSession().getServletContext()
					.getRealPath(logoPathDir);
			File logoSaveFile = new File(logoRealPathDir);
			if (!logoSaveFile.exists()) {
				logoSaveFile.mkdirs();
			}
			//原始名称
			String fileNameOld = multipartFile.getOriginalFilename();
			//取扩展名，无扩展名时为空串
			int dot = fileNameOld.lastIndexOf(".",fileNameOld.length());
			// For "me.photo.PNG" dot is 8 and the extension is ".PNG", lower-cased to ".png" and
			// accepted; a name without a dot gives "" and is rejected.
			String fileNameHZ = dot < 0 ? "" : fileNameOld.substring(dot,fileNameOld.length());
			//头像存入公开的 web 目录，只接受图片扩展名
			if (!AVATAR_TYPES.contains(fileNameHZ.toLowerCase())) {
				out.println("{success:false,mess:'只能上传图片文件!'}");
				return;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	        Date d = new Date();
	        String timestamp = format.format(d);
			//新的图片文件名 = 用户Id_时间戳.扩展名
			String newFileName = user.getId().toString()+"_"+timestamp+fileNameHZ;
			
			//定义上传路径
			String fileName = logoRealPathDir + File.separator + newFileName;
			String avatarUrl = logoPathDir + newFileName;
			File file = new File(fileName);
			try {
				// The new file is written before the old one is removed and before the user row is
				// saved, so a failed transfer leaves the stored avatar and user unchanged.
				multipartFile.transferTo(file);
				/**
				 * 原来由上次上传的头像，删除之前上传的头像				
				 */
				if (user.getAvatarUrl()!=null) {
					// The cut starts at the last slash, so it keeps that slash; the old file is
					// deleted only if it exists as a regular file in the avatar folder.
					String origalImageFileName = user.getAvatarUrl().substring(user.getAvatarUrl().lastIndexOf("/"), user.getAvatarUrl().length());
					File fileOld = new File(logoSaveFile + File.separator + origalImageFileName);
					if (fileOld.isFile()) {
						fileOld.delete();
					}
				}
				user.setAvatarUrl(avatarUrl);
				userDao.update(user);
				out.println("{success:true,mess:'文件上传成功!'}");
			} catch (Exception e) {
				out.println("{success:false,mess:'文件上传失败!'}");
				e.printStackTrace();
			}
		}else {
			// With no avatar file the other edited fields are still saved.
			userDao.update(user);
			out.println("{success:true}");
		}
	}
	
	 @Transactional
	 public Long queryRoleIdByArea(String area) {
		 return userDao.queryRoleByArea(area);
	 }

	/**
	 * 账号映射：关联用户在其他系统中的账号，已有的关联不重复
	 */
	@Transactional
	public void mappingAccount(Long userId, Long[] relationIds) {
		// The NOT EXISTS guard skips a pair already stored, and a repeated id in relationIds is
		// skipped on its second pass.
		String sql = "INSERT INTO USI_USER_SYS_ACCOUNT(USER_ID, ACCOUNT_ID) SELECT ?, ? FROM DUAL"
				+ " WHERE NOT EXISTS (SELECT 1 FROM USI_USER_SYS_ACCOUNT WHERE USER_ID=? AND ACCOUNT_ID=?)";
		for (Long id : relationIds) {
			jdbcTemplate.update(sql, userId, id, userId, id);
		}
	}

	@Transactional
	public void unMappingAccount(Long userId, Long[] relationIds) {
		for (Long id : relationIds) {
			// Deleting a pair that is not stored changes nothing.
			jdbcTemplate.update("DELETE FROM USI_USER_SYS_ACCOUNT WHERE USER_ID=? AND ACCOUNT_ID=?", userId, id);
		}
	}

	/**
	 * 其中任一账号已关联其他用户时为 true
	 */
	public boolean isMultipleSysAccount(Long userId, Long[] relationIds) {
		String sql = "SELECT COUNT(*) FROM USI_USER_SYS_ACCOUNT WHERE ACCOUNT_ID=? AND USER_ID<>?";
		for (Long id : relationIds) {
			// Stops at the first account also linked to a different user; an empty array gives
			// false.
			if (jdbcTemplate.queryForObject(sql, Long.class, id, userId) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 用户在该系统中的账号，无则为空串
	 */
	public String queryMappingAccounts4NoCas(User userInfo, String sysCode) {
		String sql = "SELECT a.ACCOUNT FROM USI_SYS_ACCOUNT a, USI_USER_SYS_ACCOUNT ua"
				+ " WHERE a.ID=ua.ACCOUNT_ID AND ua.USER_ID=? AND a.SYS_CODE=?";
		List<String> accounts = jdbcTemplate.queryForList(sql, String.class, userInfo.getId(), sysCode);
		// The query has no ORDER BY, so with several accounts for one system the returned one is
		// whichever row comes first.
		return accounts.isEmpty() ? "" : accounts.get(0);
	}
}
