/*
 * Declares the user-administration service contract. It covers deleting users, reading a user's
 * roles as Spring Security authorities, raw maps or Role entities, paging roles with filters and
 * sorting, binding and unbinding roles and mapped accounts, recording logins, and updating the
 * current user within a servlet request. Implementations expose their Hibernate DAO for User
 * entities keyed by Long.
 */
package com.landaRia.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.web.model.admin.Role;
import com.torritro.tpc.framework.web.model.admin.User;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.GrantedAuthority;

public interface UserServiceInterface {

    /**
     * @Title: getHibernateBaseDao
     * @Description: 获取dao实例
     * @return HibernateBaseDao<User,Long> 返回类型
     */
    public HibernateBaseDao<User, Long> getHibernateBaseDao();

    /**
     * Batch form of deleteUser, taking an array of user ids.
     */
    public void deleteUsers(Long[] userIds);

    public void deleteUser(Long userId);

    public List<Map<String, Object>> queryOfficeAddress(String username);
    
    
    /**
     * Returned as a Set of Spring Security authorities, so duplicate grants collapse into one
     * entry.
     */
    Set<GrantedAuthority> queryRoles4User(Long userId);

    List<Map<String, Object>> queryRoleIds4User(Long userId);


    /**
     * userId is a primitive long, so a null id cannot be passed; pageNo and pageSize select the
     * page, and sortBy and sortOrder set the ordering.
     */
    public Pagination<Role> pageQueryRoles4User(String roleName,
                                                String roleCode, String remark, long userId, int pageNo, int pageSize,
                                                String sortBy, String sortOrder);
    
    
    
    public List<Role> queryRolesByUserId(Long userId);

    public void bindRole(Long userId, Long[] roleIds);

    /**
     * @Title: unBindRole
     * @Description: 用户取消绑定角色
     * @param userId
     * @param roleIds
     * @return void 返回类型
     */
    public void unBindRole(Long userId, Long[] roleIds);

    /**
     * @Title: mappingAccount
     * @Description: 账号映射
     * @return void 返回类型
     */
    public void mappingAccount(Long userId, Long[] relationIds);

    /**
     * Reverses mappingAccount for the given relation ids.
     */
    public void unMappingAccount(Long userId, Long[] relationIds);

    /**
     * @Title: isMultipleSysAccount
     * @Description: 判断对应的用户是否多对多
     * @return boolean 返回类型
     */
    public boolean isMultipleSysAccount(Long userId, Long[] relationIds);

    /**
     * @Title: recordLoginSuccess
     * @Description: 记录登录信息：登录时间、IP，登录次数等信息
     * @return void 返回类型
     */
    public void recordLoginSuccess(String loginName, String ip);

    /**
     * Needs the servlet request and response and declares IOException, so callers must handle I/O
     * failure.
     */
    public void updateCurrentUser(User currentUser,
                                  HttpServletRequest request, HttpServletResponse response) throws IOException;

    /**
     * @Title: queryMappingAccounts4NoCas
     * @Description: 查询需要cas接入的系统
     * @return String 返回类型
     */
    public String queryMappingAccounts4NoCas(User userInfo, String sysCode);

}
