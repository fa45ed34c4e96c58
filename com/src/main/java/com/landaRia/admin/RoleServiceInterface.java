package com.landaRia.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.support.Pagination;
import com.starit.common.dao.support.PaginationRequest;
import com.torritro.tpc.framework.web.model.admin.Resource;
import com.torritro.tpc.framework.web.model.admin.Role;
import com.torritro.tpc.framework.web.model.admin.User;

import java.util.List;
import java.util.Map;

/**
 * Role service. deleteRoles returns a String, while deleteRolesWithoutResource returns nothing.
 * Both queryUsers4Role overloads return pages of User. One takes a PaginationRequest and a Role
 * entity, the other a Long role id with explicit page, size and sort. In queryResources4Role and
 * isAdminRole the role id is a primitive long, so a null Long unboxed at the call throws
 * NullPointerException.
 */
public interface RoleServiceInterface {

    /**
     * @Title: getHibernateBaseDao
     * @Description: 获取dao实例
     * @return HibernateBaseDao<Role,Long> 返回类型
     */
    public HibernateBaseDao<Role,Long> getHibernateBaseDao();

    /**
     * @Title: findUserByRoleId
     * @Description: 根据角色id查询绑定人员
     * @return List<Map<String, Object>> 返回类型
     */
     public List<Map<String, Object>> findUserByRoleId(Long roleId);


    /**
     * @Title: deleteRolesWithoutResource
     * @Description: 批量删除角色
     * @return void 返回类型
     */
     public void deleteRolesWithoutResource(Long[] roleIds);

    /**
     * @Title: deleteRoles
     * @Description: 批量删除角色
     * @return String 返回类型
     */
    public String deleteRoles(Long[] roleIds);



    /**
     * @param roleId
     * @param pageSize
     * @param sortField
     * @param sortOrder
     */
    public Pagination<Resource> queryResources4Role(String queryScene, String queryKey,
                                                    String url, String module, long roleId, int firstResult, int pageSize, String sortField, String sortOrder);


    /**
     * @Title: queryUsers4Role
     * @Description: 分页获取角色下所有用户
     * @return Pagination<User> 返回类型
     */
    public Pagination<User> queryUsers4Role(PaginationRequest<User> request, Role role);

    /**
     * @Title: queryUsers4Role
     * @Description: 分页查询角色下绑定用户
     * @return Pagination<User> 返回类型
     */
    public Pagination<User> queryUsers4Role(User user, Long role, int page, int size,
                                            String sortBy, String sortOrder, String query);

    /**
     * @Title: bindResource
     * @Description: 角色绑定资源
     * @return void 返回类型
     */
    public void bindResource(Long roleId, Long[] resIds);

    /**
     * @Title: unBindResource
     * @Description: 角色取消资源
     * @return void 返回类型
     */
    public void unBindResource(Long roleId, Long[] resIds);

    /**
     * @Title: bindUser
     * @Description: 给角色绑定人员
     * @return void 返回类型
     */
    public void bindUser(Long roleId, Long[] userId);

    /**
     * @Title: unBindUser
     * @Description: 给角色取消绑定人员
     * @return void 返回类型
     */
    public void unBindUser(Long roleId, Long[] userIds);

    /**
     * @Title: pageQueryUser4Auth
     * @Description: 分页查询用户及其所属角色，是否处于登录状态。
     * @return Pagination<User> 返回类型
     */
    public Pagination<User> pageQueryUser4Auth(String userName,
                                               String status, String relName, Long orgId,
                                               int page, int pageSize, Long roleId);

    /**
     * @return boolean 返回类型
     * @Title: isAdminRole
     * @Description: 判断是否管理员角色
     */
    public boolean isAdminRole(long roleId);

}
