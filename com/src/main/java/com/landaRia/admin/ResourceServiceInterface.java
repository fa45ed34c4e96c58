package com.landaRia.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.support.Pagination;
import com.starit.common.dao.support.PaginationRequest;
import com.torritro.tpc.framework.web.model.admin.Resource;
import com.torritro.tpc.framework.web.model.admin.Role;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resource service. FILTER_INVO_SEC_META_KEY is a compile-time constant, so its value is inlined
 * into the classes that use it, and they must be recompiled if it changes.
 */
public interface ResourceServiceInterface {

    /** 获取安全元数据过滤类的key*/
    public static final String FILTER_INVO_SEC_META_KEY = "FilterInvoSecMetaKey";

    /**
     * @Title: getHibernateBaseDao
     * @Description: 获取dao实例
     * @return HibernateBaseDao<Resource,Long> 返回类型
     */
    public HibernateBaseDao<Resource,Long> getHibernateBaseDao();


    /**
     * @Title: deleteResources
     * @Description: 批量删除资源
     * @return void 返回类型
     */
    public void deleteResources(Long[] resIds);

    /**
     * @Title: deleteResource
     * @Description: 删除资源
     * @return void 返回类型
     */
    public void deleteResource(Long resId);

    /**
     * @Title: updateResource
     * @Description: 更新资源
     * @return void 返回类型
     */
    public void updateResource(Resource resource);

    /**
     * @Title: queryRoles4Res
     * @Description: 按资源查询角色集合
     * @return Set<Role>
     */
    public Set<Role> queryRoles4Res(Long resourceId);

    /**
     * @Title: pageQueryRoles4Res
     * @Description: 按资源ID进行分页查询，并取出所有角色信息
     * @return Pagination<Role>
     */
    public Pagination<Role> pageQueryRoles4Res(String name, String code,
                                               String remark, Long resId,
                                               int pageNo, int pageSize);
    /**
     * Variant of pageQueryRoles4Res that takes a single PaginationRequest in place of the separate
     * name, code, remark, pageNo and pageSize arguments.
     */
    public Pagination<Role> pageQueryRoles4Res1(PaginationRequest<Role> paginationRequest,
                                                Long resId);

    /**
     * @Title: bindRole
     * @Description: 资源绑定角色
     * @return void 返回类型
     */
    public void bindRole(Long resId, Long[] roleIds);

    /**
     * @Title: unBindRole
     * @Description: 资源取消绑定角色
     * @return void 返回类型
     */
    public void unBindRole(Long resId, Long[] roleIds);

    /**
     * @Title: queryRoleResourcesByModuleAndUrl
     * @Description:查询资源所有角色 根据功能模块和url
     */
    List<Map<String, Object>> queryRoleResourcesByModuleAndUrl(String module,
                                                               String url);
}
