package com.starit.common.dao.hibernate4;

import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * Stand-in for the DAO base library com.starit.common.dao (served by no registry):
 * work done with the Hibernate session that HibernateBaseDaoImpl.doExecute hands in.
 */
public interface HibernateCallback<T> {

	T doInHibernate(Session session) throws HibernateException;
}
