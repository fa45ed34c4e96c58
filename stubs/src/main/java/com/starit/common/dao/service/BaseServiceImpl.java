package com.starit.common.dao.service;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.support.Pagination;
import com.starit.common.dao.support.PaginationRequest;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;

/**
 * Stand-in for the DAO base library com.starit.common.dao (served by no registry):
 * the entity operations that services inherit, over the dao of getHibernateBaseDao().
 */
public abstract class BaseServiceImpl<T, ID extends Serializable> {

	public abstract HibernateBaseDao<T, ID> getHibernateBaseDao();

	public T getEntity(ID id) {
		return getHibernateBaseDao().get(id);
	}

	public void insertEntity(T entity) {
		getHibernateBaseDao().save(entity);
	}

	public void updateEntity(T entity) {
		getHibernateBaseDao().update(entity);
	}

	public void deleteEntity(ID id) {
		getHibernateBaseDao().delete(id);
	}

	/** 逻辑删除：delFlag 置为 1 */
	public void logicDeleteEntity(ID id) {
		T entity = getHibernateBaseDao().get(id);
		new BeanWrapperImpl(entity).setPropertyValue("delFlag", 1);
		getHibernateBaseDao().update(entity);
	}

	public Pagination<T> findPage(PaginationRequest<T> paginationRequest) {
		return getHibernateBaseDao().findPage(paginationRequest);
	}

	public List<T> findByNamedParam(String name, Object value) {
		return getHibernateBaseDao().findByNamedParam(name, value);
	}

	public List<T> findByNamedParam(String[] names, Object[] values) {
		return getHibernateBaseDao().findByNamedParam(names, values);
	}
}
