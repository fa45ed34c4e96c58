package com.landaRia.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.torritro.tpc.framework.web.model.admin.DictType;

/**
 * 描述 :服务service接口
 */
public interface DictTypeServiceInterface {

    /**
     * @Title: getHibernateBaseDao
     * @Description: 获取dao实例
     * @return HibernateBaseDao<DictType,Long>
     */
    public HibernateBaseDao<DictType, Long> getHibernateBaseDao();

}
