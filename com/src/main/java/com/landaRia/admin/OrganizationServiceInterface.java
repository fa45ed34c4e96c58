package com.landaRia.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.torritro.tpc.framework.web.model.admin.Organization;

import java.util.List;
import java.util.Map;

/**
 * Organization service, with its dao keyed by Long.
 */
public interface OrganizationServiceInterface{

    /**
     * @Title: getHibernateBaseDao
     * @Description: 获取dao实例
     * @return HibernateBaseDao<Organization,Long> 返回类型
     */
    public HibernateBaseDao<Organization,Long> getHibernateBaseDao();

    /**
     * @Title: saveOrganizationOrder
     * @param orgIds
     */
    void saveOrganizationOrder(Long orgId, Long[] orgIds);

   /**
    * @Title: queryOrgAndPersons
    * @Description: 查询节点下信息
    * @return List<Map<String, Object>> 返回类型
    */
    List<Map<String, Object>> queryOrgAndPersons(Long orgId);

    /**
     * parentId is a primitive long, so unboxing a null Long at the call throws
     * NullPointerException.
     */
    boolean isExitsUser(long parentId, String orgName);

}
