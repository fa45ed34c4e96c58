/*
 * Manages background colour themes and which one the current user has chosen, with user links kept
 * in USI_USER_BACKGROUND. Deleting and binding change those link rows through JDBC, and the entity
 * or user is then updated through the DAOs inside the same transaction. queryBackgroundColors
 * lists every theme and uses queryBackgroundColorsByUser to mark the user's choice with flag "Y".
 * When the user has no link row, a built-in red theme is used instead.
 */
package com.torritro.tpc.framework.web.service.admin;

import com.landaRia.admin.BackgroundColorServiceInterface;
import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.service.BaseServiceImpl;
import com.torritro.tpc.framework.core.util.SecurityContextUtil;
import com.torritro.tpc.framework.web.dao.admin.BackgroundColorDao;
import com.torritro.tpc.framework.web.dao.admin.UserDao;
import com.torritro.tpc.framework.web.model.admin.BackgroundColor;
import com.torritro.tpc.framework.web.model.admin.User;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BackgroundColorService extends BaseServiceImpl<BackgroundColor, Long> implements BackgroundColorServiceInterface {
	@Autowired
	private BackgroundColorDao backgroundColorDao;
	@Autowired
	private JdbcTemplate  jdbcTemplate;
	@Autowired
	private UserDao  userDao;
	
	/**
	 * Hands this DAO to the inherited BaseServiceImpl operations, so generic load, save and delete
	 * for BackgroundColor go through it.
	 */
	public HibernateBaseDao<BackgroundColor, Long> getHibernateBaseDao() {
		return this.backgroundColorDao;
	}
	
	/**
	 * 根据id数组，批量删除BackgroundColor及其与用户的绑定关系。
	 * @param ids
	 * @return void
	 */
	@Transactional
	public void deleteBackgroundColors(Long[] ids) {
		// Link rows are removed before each entity delete so no user keeps pointing at a removed
		// theme; the whole loop is one transaction, so a failure on a later id rolls back earlier
		// ones, and an empty array does nothing.
		String sql="DELETE FROM USI_USER_BACKGROUND WHERE BACKGROUND_ID=?";
		for (Long id : ids) {
			jdbcTemplate.update(sql, new Object[]{id});
			this.backgroundColorDao.delete(id);
		}
	}
	
	/**
	 * 为当前用户绑定背景色
	 * @param ids
	 * 
	 */
	@Transactional
	public void bindBackgroundColors(Long[] ids) {
	List<BackgroundColor> backgroundColors=backgroundColorDao.queryBackgroundColorsByIds(ids);
	User user = SecurityContextUtil.getCurrentUser();
	
	// All of the user's existing links are cleared first, so the bound set afterwards is exactly
	// the queried list rather than old links plus new ones.
	String sql="DELETE FROM USI_USER_BACKGROUND WHERE USER_ID=?";
	jdbcTemplate.update(sql, new Object[]{user.getId()});
	user.setBackgroundColors(backgroundColors);
	userDao.update(user);
	}

	/**
	 * 查询系统全部背景色，并标记当前用户所选的背景色
	 * @return
	 * 
	 * */
	public List<BackgroundColor> queryBackgroundColors() {
		List<BackgroundColor> backgroundColors = backgroundColorDao.loadAll();
		BackgroundColor userBackgroundColorByUser = queryBackgroundColorsByUser();
		for (BackgroundColor allBackgroundColor : backgroundColors) {
			// The default red theme has a null id, so equals is false for every entry and nothing
			// is flagged when the user has no choice; break leaves at most one entry flagged.
			if (allBackgroundColor.getId().equals(userBackgroundColorByUser.getId())) {
				allBackgroundColor.setFlag("Y");
				break;
			}
		}
		return backgroundColors;
	}
	 /**	 
	  * 根据当前用户获取该用户对应的背景色，未设置时返回默认红色背景
	  * @return
	 */
	public BackgroundColor queryBackgroundColorsByUser(){
		User user = SecurityContextUtil.getCurrentUser();
		List<Map<String, Object>> items = backgroundColorDao.queryBackgroundColorsByUser(user.getId());
		BackgroundColor backgroundColor = new BackgroundColor();
	    // No link row for the user: build an unsaved red theme from fixed image paths, with no id.
	    if(items.isEmpty()){
	    	backgroundColor.setTitle("红色");			
	    	backgroundColor.setColor("resources/images/core/portal/bg_red.png");
		    backgroundColor.setBottomColor("resources/images/core/portal/nav_bg_red.png");
		    backgroundColor.setNavColor("resources/images/core/portal/nav_bg_red.png");
		    backgroundColor.setLogo("resources/images/core/portal/logo_inm.png");
			
	    }else{
	    	// Only the first row is used; the id goes through toString before parsing so any
	    	// numeric column type is accepted.
	    	backgroundColor.setId(Long.parseLong(items.get(0).get("id").toString()));
			backgroundColor.setTitle((String)items.get(0).get("title"));			
			backgroundColor.setColor((String)items.get(0).get("color"));
			backgroundColor.setBottomColor((String)items.get(0).get("bottom_color"));
			backgroundColor.setNavColor((String)items.get(0).get("nav_color"));
			backgroundColor.setLogo((String)items.get(0).get("logo"));
		}
		return backgroundColor;
	}
	
}
