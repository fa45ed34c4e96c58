/*
 * Provides the generic BaseServiceImpl operations for DictType entities; getHibernateBaseDao
 * supplies DictTypeDao, the only DAO here, to the base class for them.
 */
package com.torritro.tpc.framework.web.service.admin;

import com.landaRia.admin.DictTypeServiceInterface;
import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.service.BaseServiceImpl;
import com.torritro.tpc.framework.web.dao.admin.DictTypeDao;
import com.torritro.tpc.framework.web.model.admin.DictType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DictTypeService extends BaseServiceImpl<DictType, Long> implements DictTypeServiceInterface {
	@Autowired
	private DictTypeDao dictTypeDao;
	
	public HibernateBaseDao<DictType, Long> getHibernateBaseDao() {
		return this.dictTypeDao;
	}

}
