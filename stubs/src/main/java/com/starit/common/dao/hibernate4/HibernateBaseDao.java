package com.starit.common.dao.hibernate4;

import com.starit.common.dao.support.Pagination;
import com.starit.common.dao.support.PaginationRequest;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the DAO base library com.starit.common.dao (served by no registry):
 * the Hibernate operations that the project's DAOs and services call.
 */
public interface HibernateBaseDao<T, ID extends Serializable> {

	T get(ID id);

	void save(T entity);

	void update(T entity);

	void delete(ID id);

	List<T> loadAll();

	List<T> findByHQL(String hql, Object... values);

	List<T> findByNamedParam(String name, Object value);

	List<T> findByNamedParam(String[] names, Object[] values);

	Pagination<T> findPage(PaginationRequest<T> paginationRequest);
}
