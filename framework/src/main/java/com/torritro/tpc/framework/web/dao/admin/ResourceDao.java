/*
 * Hibernate DAO for Resource keyed by Long, adding nothing to the inherited base implementation.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.torritro.tpc.framework.web.model.admin.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class ResourceDao extends HibernateBaseDaoImpl<Resource, Long> {

}
