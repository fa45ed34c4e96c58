/*
 * Data access for background color records, loading them by a set of ids through Hibernate or by
 * user through a plain SQL join.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.starit.common.dao.hibernate4.HibernateCallback;
import com.torritro.tpc.framework.web.model.admin.BackgroundColor;

import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BackgroundColorDao extends HibernateBaseDaoImpl<BackgroundColor,Long>{
	
	@Autowired
	private JdbcTemplate jdbcTemplate;

	public List<BackgroundColor> queryBackgroundColorsByIds(final Long[] ids) {
		// The inherited doExecute runs this callback with a Hibernate session, and the ids array
		// is bound as the in-list parameter.
		return doExecute(new HibernateCallback<List<BackgroundColor>>() {
			@Override
			public List<BackgroundColor> doInHibernate(Session session) {
				Query query = session.createQuery("from BackgroundColor where id in(:idList)");
				query.setParameterList("idList", ids);
				return query.list();
			}
		});
	}
	
public List<Map<String, Object>> queryBackgroundColorsByUser(Long userId) {
		
		StringBuilder sql = new StringBuilder("SELECT t.id,t.title,t.color,t.bottom_color,t.nav_color,t.logo FROM USI_BACKGROUND t , USI_USER_BACKGROUND ut WHERE "
				+ "t.ID = ut.BACKGROUND_ID and ut.USER_ID = ");
		// The user id is appended as text. The link table decides which backgrounds belong to the
		// user, and each row comes back as a map keyed by the six selected column names.
		sql.append(userId);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(sql.toString());
		return items;
	}
}
