package com.landaRia.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.torritro.tpc.framework.web.model.admin.DictEntry;

import java.util.List;

/**
 * 描述 :服务service接口
 */
public interface DictEntryServiceInterface {

    /**
     * @Title: getHibernateBaseDao
     * @Description: 获取dao实例
     * @return HibernateBaseDao<DictEntry,Long>
     */
    public HibernateBaseDao<DictEntry, Long> getHibernateBaseDao();

    /**
     * @Title: queryDictionarys
     * @Description: 查询字典项
     * @param dictType
     * @return List<DictEntry>
     */
    List<DictEntry> queryDictionarys(String dictType);

    /**
     * Takes an Integer id, while the dao above is keyed by Long, so callers holding a Long must
     * convert it first.
     */
    public List<DictEntry> finddicttwo(Integer id);

}
