/*
 * Generic Hibernate data access for DictType entities keyed by Long, adding nothing to the
 * inherited base.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.torritro.tpc.framework.web.model.admin.DictType;

import org.springframework.stereotype.Repository;

@Repository
public class DictTypeDao extends HibernateBaseDaoImpl<DictType, Long>{

}
