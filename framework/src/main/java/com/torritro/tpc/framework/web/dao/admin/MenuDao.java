/*
 * Queries menus a user can see, either through the user's roles via each menu's resource (HQL) or
 * through direct user-menu assignments in USI_USER_MENU (plain SQL via JdbcTemplate), plus lookups
 * by id list and by resource id. The role-based queries fetch-join the resource and sort by
 * theSort ascending, while the SQL queries return raw maps sorted by thesort descending.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.starit.common.dao.hibernate4.HibernateCallback;
import com.torritro.tpc.framework.web.model.admin.Menu;

import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MenuDao extends HibernateBaseDaoImpl<Menu, Long> {
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
    
	/**
	 * Returns the children of one parent that the user can reach through any role on the menu's
	 * resource; unlike the other overloads, it checks neither role nor resource enabled flags.
	 * Values bind as parentId then userId, matching the placeholder order inside the subquery, and
	 * distinct removes the repeats produced by the role join.
	 */
	public List<Menu> queryMenus4User(Long userId,Long parentId) {
		String queryString = "select distinct menu from Menu menu left join fetch menu.resource res left join res.roles role " +
				"where exists (select r.id from Role r left join r.users u where role.id=r.id and menu.parentId = ? and u.id= ?) "+
				"order by menu.theSort";
		return findByHQL(queryString, new Object[]{parentId,userId});
	}
	
	/**
	 * Returns all menus whose resource is enabled and that the user can reach through an enabled
	 * role.
	 */
	public List<Menu> queryMenus4User(Long userId) {
		String queryString = "select distinct menu from Menu menu left join fetch menu.resource res left join res.roles role " +
				"where exists (select r.id from Role r left join r.users u where role.enabled='Y' and role.id=r.id and u.id= ?) " +
				"and res.enabled='Y' "+
				"order by menu.theSort";
		return findByHQL(queryString, userId);
	}
	
	public List<Menu> queryMenus4User(Long userId,String keyword) {
		String queryString = "select distinct menu from Menu menu left join fetch menu.resource res left join res.roles role " +
				"where exists (select r.id from Role r left join r.users u where role.enabled='Y' and role.id=r.id and u.id= ?) " +
				"and res.enabled='Y' " +
				"and menu.name like ?  "+
				"order by menu.theSort";
		// The keyword is wrapped in % so it matches anywhere in the menu name; userId binds first,
		// following the placeholder order.
		return findByHQL(queryString, new Object[]{userId,"%"+keyword+"%"});
	}

  /**
   * 根据菜单Id集合获取所有菜单
   * @param ids
   * @return
   */
	public List<Menu> queryMenusByIds(final Long[] ids) {
		// setParameterList expands the array into the IN list, one bound value per id.
		return doExecute(new HibernateCallback<List<Menu>>() {
			@Override
			public List<Menu> doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery("from Menu where id in(:idList)");
				query.setParameterList("idList", ids);
				return query.list();
			}
		});
	}
	
	
	public List<Map<String,Object>> queryMenusByUser(Long userId){
		StringBuilder sql = new StringBuilder();
		// The id is appended as its decimal text rather than bound; only the keyword overload uses
		// a placeholder.
		sql.append("SELECT m.id,m.name,m.descn,m.parentId FROM USI_MENU m , USI_USER_MENU um WHERE m.ID = um.MENU_ID and um.USER_ID = ");
		sql.append(userId);
		sql.append(" order by m.thesort desc");
		List<Map<String, Object>> items = this.jdbcTemplate.queryForList(sql.toString());
		return items;
	}	

	public List<Map<String,Object>> queryMenusByUser(Long userId, String keyword) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT m.id,m.name,m.descn,m.parentId FROM USI_MENU m , USI_USER_MENU um WHERE m.ID = um.MENU_ID and um.USER_ID = ");
		sql.append(userId);
		sql.append(" and m.name like ?");
		sql.append(" order by m.thesort desc");
		List<Map<String, Object>> items = this.jdbcTemplate.queryForList(sql.toString(), "%" + keyword + "%");
		return items;
	}

	public List<Menu> queryMenusByResourceid(final Long resourceid) {
		return doExecute(new HibernateCallback<List<Menu>>() {

			@Override
			public List<Menu> doInHibernate(Session session)
					throws HibernateException {
				// Despite the IN form, a single resource id is bound with setParameter, so this
				// returns the menus tied to that one resource.
				Query query = session.createQuery("from Menu where resource.id in(:resourceid)");
				query.setParameter("resourceid", resourceid);
				return query.list();
			}
		});
		
	}
	 
	
	
}
