package com.starit.common.dao.hibernate4;

import com.starit.common.dao.support.Pagination;
import com.starit.common.dao.support.PaginationRequest;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Stand-in for the DAO base library com.starit.common.dao (served by no registry).
 * Inside a Spring transaction every call runs in the transaction's session; outside one,
 * each call opens its own session and commits on its own, as HibernateTemplate does.
 */
@SuppressWarnings("unchecked")
public class HibernateBaseDaoImpl<T, ID extends Serializable> implements HibernateBaseDao<T, ID> {

	@Autowired
	private SessionFactory sessionFactory;

	private final Class<T> entityClass = entityClass(getClass());

	/** 子类（含代理子类）声明的实体类型 */
	private static Class entityClass(Class<?> type) {
		while (!(type.getGenericSuperclass() instanceof ParameterizedType)) {
			type = type.getSuperclass();
		}
		return (Class) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public <R> R doExecute(HibernateCallback<R> action) {
		if (TransactionSynchronizationManager.hasResource(sessionFactory)) {
			return action.doInHibernate(sessionFactory.getCurrentSession());
		}
		Session session = sessionFactory.openSession();
		Transaction tx = session.beginTransaction();
		try {
			R result = action.doInHibernate(session);
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	public T get(final ID id) {
		return doExecute(new HibernateCallback<T>() {
			public T doInHibernate(Session session) {
				return (T) session.get(entityClass, id);
			}
		});
	}

	public void save(final T entity) {
		doExecute(new HibernateCallback<Object>() {
			public Object doInHibernate(Session session) {
				return session.save(entity);
			}
		});
	}

	public void update(final T entity) {
		doExecute(new HibernateCallback<Object>() {
			public Object doInHibernate(Session session) {
				session.update(entity);
				return null;
			}
		});
	}

	public void delete(final ID id) {
		doExecute(new HibernateCallback<Object>() {
			public Object doInHibernate(Session session) {
				Object entity = session.get(entityClass, id);
				if (entity != null) {
					session.delete(entity);
				}
				return null;
			}
		});
	}

	public List<T> loadAll() {
		return doExecute(new HibernateCallback<List<T>>() {
			public List<T> doInHibernate(Session session) {
				return session.createCriteria(entityClass).list();
			}
		});
	}

	public List<T> findByHQL(final String hql, final Object... values) {
		return doExecute(new HibernateCallback<List<T>>() {
			public List<T> doInHibernate(Session session) {
				Query query = session.createQuery(hql);
				for (int i = 0; i < values.length; i++) {
					query.setParameter(i, values[i]);
				}
				return query.list();
			}
		});
	}

	public List<T> findByNamedParam(String name, Object value) {
		return findByNamedParam(new String[] { name }, new Object[] { value });
	}

	public List<T> findByNamedParam(final String[] names, final Object[] values) {
		return doExecute(new HibernateCallback<List<T>>() {
			public List<T> doInHibernate(Session session) {
				Criteria criteria = session.createCriteria(entityClass);
				for (int i = 0; i < names.length; i++) {
					criteria.add(Restrictions.eq(names[i], values[i]));
				}
				return criteria.list();
			}
		});
	}

	public Pagination<T> findPage(final PaginationRequest<T> request) {
		return doExecute(new HibernateCallback<Pagination<T>>() {
			public Pagination<T> doInHibernate(Session session) throws HibernateException {
				Criteria criteria = session.createCriteria(entityClass);
				Set<String> aliases = new HashSet<String>();
				for (Map.Entry<String, Object> condition : request.getConditions().entrySet()) {
					if (condition.getValue() instanceof Map) {
						// 任一属性 LIKE 其模式
						Disjunction any = Restrictions.disjunction();
						for (Map.Entry<String, String> like : ((Map<String, String>) condition.getValue()).entrySet()) {
							any.add(Restrictions.like(like.getKey(), like.getValue()));
						}
						criteria.add(any);
					} else {
						criteria.add(Restrictions.eq(alias(criteria, aliases, condition.getKey()), condition.getValue()));
					}
				}
				for (Map.Entry<String, String> like : request.getLikeConditions().entrySet()) {
					criteria.add(Restrictions.like(alias(criteria, aliases, like.getKey()), like.getValue()));
				}
				long totalRecords = ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
				criteria.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
				for (String[] order : request.getOrders()) {
					criteria.addOrder("DESC".equalsIgnoreCase(order[1]) ? Order.desc(order[0]) : Order.asc(order[0]));
				}
				List<T> items = criteria.setFirstResult(request.getOffset()).setMaxResults(request.getLimit()).list();
				long totalPages = (totalRecords + request.getLimit() - 1) / request.getLimit();
				return new Pagination<T>(totalPages, request.getOffset(), request.getLimit(), totalRecords, items);
			}
		});
	}

	/** 属性路径 a.b 经别名 a 连接关联 */
	private static String alias(Criteria criteria, Set<String> aliases, String property) {
		int dot = property.indexOf('.');
		if (dot > 0 && aliases.add(property.substring(0, dot))) {
			criteria.createAlias(property.substring(0, dot), property.substring(0, dot));
		}
		return property;
	}
}
