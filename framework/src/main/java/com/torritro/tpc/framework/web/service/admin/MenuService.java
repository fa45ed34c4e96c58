/*
 * Maintains menus, their order, deletion and the per-user grants in USI_USER_MENU, and builds menu
 * trees for the current user. queryMenus builds the full tree from roots with parentId 0 and flags
 * menus the user has been granted. The portal queries keep only menus that are both visible to the
 * user and granted, attach each to its parent through getMenus, which loads missing ancestors from
 * the DAO, then sort roots and their direct children by theSort. Child lists on the shared Menu
 * objects are reset before every assembly so earlier results do not leak in.
 */
package com.torritro.tpc.framework.web.service.admin;

import com.landaRia.admin.MenuServiceInterface;
import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.service.BaseServiceImpl;
import com.torritro.tpc.framework.core.util.SecurityContextUtil;
import com.torritro.tpc.framework.web.dao.admin.MenuDao;
import com.torritro.tpc.framework.web.dao.admin.UserDao;
import com.torritro.tpc.framework.web.model.admin.Menu;
import com.torritro.tpc.framework.web.model.admin.Resource;
import com.torritro.tpc.framework.web.model.admin.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MenuService extends BaseServiceImpl<Menu, Long> implements MenuServiceInterface {
	@Autowired
	private MenuDao menuDao;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private UserDao userDao;
	
	@Autowired
	private ResourceService resourceService;
	
	public HibernateBaseDao<Menu, Long> getHibernateBaseDao() {
		return this.menuDao;
	}
	
	/**
	 * 菜单排序
	 * @param parentId
	 * @param childIds
	 * @return void
	 */
	@Transactional
	public void saveMenuOrder(Long parentId, Long[] childIds) {
		// Positions start at 1 in array order, so childIds [9, 4] gives menu 9 sort 1 and menu 4
		// sort 2; no save is called, so this relies on the loaded entities being written when the
		// transaction commits.
		int index = 1;
		for (Long id : childIds) {
			Menu menu = this.menuDao.get(id);
			menu.setParentId(parentId);
			menu.setTheSort(index++);
		}
	}
	
	@Transactional
	public void saveMenuOrder2(Long[] rootIds) {
		int index = 1;
		for (Long id : rootIds) {
			Menu menu = this.menuDao.get(id);
			// Every listed menu becomes a root, since parentId 0 is the root marker used by
			// createMenuTree and getMenus.
			menu.setParentId(0L);
			menu.setTheSort(index++);
		}
	}
	/**
	 * 删除菜单
	 * @param id
	 * @return void
	 */
	@Transactional
	public void deleteMenu(Long id) {
		Menu menu  =  menuDao.get(id);
		Resource	resource	=	menu.getResource();
		// The linked resource is removed first; a menu with no resource would fail here before
		// anything else is changed.
		resourceService.deleteResource(resource.getId());	
		//删除菜单后删除拥有该菜单权限用户的对该菜单的权限
		String sql="DELETE FROM USI_USER_MENU WHERE MENU_ID="+id;
		// User grants for the menu are removed before the menu row itself.
		jdbcTemplate.execute(sql);
		this.deleteEntity(id);
	}
	
	/**
	 * 逻辑删除菜单
	 * @param id
	 */
	@Transactional
	public void deleteMenuSoft(Long id) {
		Menu menu  =  menuDao.get(id);
		Resource	resource	=	menu.getResource();
		resourceService.deleteResource(resource.getId());
		// The resource is still removed through resourceService while the menu is only logically
		// deleted.
		this.logicDeleteEntity(id);
	}

	@Transactional
	public void frameworkdeleteMenu(Long menuId) {
		deleteMenuSoft(menuId);
	}

	/**
	 * 根据当前用户和父级菜单ID查询菜单
	 * @param parentId	父级菜单ID
	 * @return List<Menu>
	 */
	public List<Menu> queryMenus4User(Long parentId) {
		Long userId = SecurityContextUtil.getCurrentUser().getId();
		return menuDao.queryMenus4User(userId, parentId);
	}

	/**
	 * 查询菜栏基本信息
	 * @return List<Menu>
	 */
	public List<Menu> queryMenus4User() {
		Long userId = SecurityContextUtil.getCurrentUser().getId();
		return menuDao.queryMenus4User(userId);
	}
	
	/**
	 * 根据菜单名字的关键字查询当前用户的菜单
	 * @param keyword
	 * @return
	 */
	public List<Menu> queryMenus4User2(String keyword) {
		Long userId = SecurityContextUtil.getCurrentUser().getId();
		return menuDao.queryMenus4User(userId,keyword);
	}

	/**
	 * 绑定菜单
	 * @param ids
	 * 
	 */
	@Transactional
	public void bindMenus(Long[] ids) {
		User user = SecurityContextUtil.getCurrentUser();
		String sql="DELETE FROM USI_USER_MENU WHERE USER_ID=?";
		jdbcTemplate.update(sql, new Object[]{user.getId()});
		// An empty array yields an empty menu list instead of querying by no ids, so the user ends
		// with no grants.
		if (ids.length == 0) {
			List<Menu> menus = new ArrayList<Menu>();
			user.setMenus(menus);
		}else{
			List<Menu> menus = menuDao.queryMenusByIds(ids);
			user.setMenus(menus);
		}
		userDao.update(user);
	}

	@Transactional
	public void frameworkbindMenus(Long[] ids) {
		bindMenus(ids);
	}
	/**
	 * 
	 * 为用户绑定单个菜单（先删除已有绑定再插入）
	 * @param userId
	 * @param menuId
	 * 
	 */
	@Transactional
	public void bindMenus4Role(Long userId,Long menuId) {

		// Deleting the pair first means repeated calls leave exactly one row; the insert depends
		// on the table's column order being user id then menu id.
		String deleteSql="delete from USI_USER_MENU where user_id=? and menu_id=?";
		jdbcTemplate.update(deleteSql, new Object[]{userId,menuId});
		
		String insertSql="insert into USI_USER_MENU values(?, ?)";
		jdbcTemplate.update(insertSql,new Object[]{userId,menuId});
		
	}
	
	/**
	 * 查询用户能够获取到的菜单信息
	 * @return
	 */
	private List<Menu> queryMenusByUser(){
		User user = SecurityContextUtil.getCurrentUser();
		// Rows supply only ids; each menu is then loaded in full with one DAO lookup per row.
		List<Map<String, Object>> items = menuDao.queryMenusByUser(user.getId());
		List<Menu> menus=new ArrayList<Menu>();
		for(Map<String, Object> map:items){
			Menu mapmenu = menuDao.get(Long.parseLong(map.get("id").toString()));
			menus.add(mapmenu);
		}
		return menus;
	}

	
	
	/**
	 * 查询当前用户有权限的导航菜单，组装成树并按sort排序
	 * @return List<Menu>
	 */
	public List<Menu> queryPortalMenusByUser() {
		List<Menu> menulist = this.queryMenus4User();
		List<Menu> userMenuList = this.queryMenusByUser();
		List<Menu> userMenus = new ArrayList<Menu>();
		// Keeps menus from menulist order that also appear among granted menus; the cost is the
		// product of the two sizes, and a duplicate in either list adds a duplicate entry.
		for(Menu m:menulist){
			for(Menu um:userMenuList){
				if(m.getId().equals(um.getId())){
		          userMenus.add(um);
		         }
		    }
		 }
				
		List<Menu> navMenus = new ArrayList<Menu>();

		for (Menu menu : userMenus) {
			// Child lists are cleared so getMenus builds children only from this call's menus.
			menu.setMenus(new ArrayList<Menu>());
		}
		for (Menu menu : userMenus) {
			// getMenus can return the list it was given or a grown one, so the result is
			// reassigned each time.
			navMenus = getMenus(navMenus, menu);
		}
		
		// Only roots and their direct children are sorted; deeper levels keep insertion order.
		if(navMenus.size()>1){
			Collections.sort(navMenus, new Comparator<Menu>() {
				public int compare(Menu menu0, Menu menu1) {
					return Long.valueOf(menu0.getTheSort()).compareTo(Long.valueOf(menu1.getTheSort()));
				}
			});
		}
		int len = navMenus.size();
		for(int i=0; i<len; i++){
			List<Menu> subMList = navMenus.get(i).getMenus();
			if(subMList.size()>1){
				Collections.sort(subMList, new Comparator<Menu>() {
					public int compare(Menu menu0, Menu menu1) {
						return Long.valueOf(menu0.getTheSort()).compareTo(Long.valueOf(menu1.getTheSort()));
					}
				});
			}
		}
		return navMenus;
	}
	
	/**
	 * 根据菜单名字的关键字查询导航菜单信息项并配置权限
	 * @param keyword
	 * @return
	 */
	public List<Menu> queryPortalMenusByUser2(String keyword){
		// Same assembly as queryPortalMenusByUser, but the visible menus are first narrowed by
		// keyword.
		List<Menu> menulist = this.queryMenus4User2(keyword);
		List<Menu> userMenuList = this.queryMenusByUser();
		List<Menu> userMenus = new ArrayList<Menu>();
		for(Menu m:menulist){
			for(Menu um:userMenuList){
				if(m.getId().equals(um.getId())){
		          userMenus.add(um);
		         }
		    }
		 }
				
		List<Menu> navMenus = new ArrayList<Menu>();
		for (Menu menu : userMenus) {
			menu.setMenus(new ArrayList<Menu>());
		}
		for (Menu menu : userMenus) {
			navMenus = getMenus(navMenus, menu);
		}
		//对结果集按照sort升序排序
		if(navMenus.size()>1){
			Collections.sort(navMenus, new Comparator<Menu>() {
				public int compare(Menu menu0, Menu menu1) {
					return Long.valueOf(menu0.getTheSort()).compareTo(Long.valueOf(menu1.getTheSort()));
				}
			});
		}
		int len = navMenus.size();
		for(int i=0; i<len; i++){
			List<Menu> subMList = navMenus.get(i).getMenus();
			if(subMList.size()>1){
				Collections.sort(subMList, new Comparator<Menu>() {
					public int compare(Menu menu0, Menu menu1) {
						return Long.valueOf(menu0.getTheSort()).compareTo(Long.valueOf(menu1.getTheSort()));
					}
				});
			}
		}
		return navMenus;
	}
	
	public List<Menu> queryMenusBykeyword(String keyword){
		// Returns the flat matched list, with no tree building or sorting.
		List<Menu> menulist = this.queryMenus4User2(keyword);
		List<Menu> userMenuList = this.queryMenusByUser();
		List<Menu> userMenus = new ArrayList<Menu>();
		for(Menu m:menulist){
			for(Menu um:userMenuList){
				if(m.getId().equals(um.getId())){
		          userMenus.add(um);
		         }
		    }
		 }
		return userMenus;
	}
	
	
	private void setResAction(List<Menu> subMenus){
		if(subMenus.size() > 0){
			for(Menu menu : subMenus){
				String url = menu.getResource().getAction();
				// Any action not containing "http" in any case has "/index" replaced with "/main",
				// for example "app/index" becomes "app/main"; a null action is left as is.
				if(url != null && url.toLowerCase().indexOf("http")<0){
					menu.getResource().setAction(url.replace("/index", "/main"));
				}
				if(menu.getMenus().size()>1){
					Collections.sort(menu.getMenus(), new Comparator<Menu>() {
						public int compare(Menu menu0, Menu menu1) {
							return Long.valueOf(menu0.getTheSort()).compareTo(Long.valueOf(menu1.getTheSort()));
						}
					});
				}
				// Recurses into each child list, so every level is both rewritten and sorted.
				setResAction(menu.getMenus());
			}
		}				
	}
	
	
	/**
	 * 查询当前用户的菜单树，并标记用户拥有权限的菜单
	 * @return List<Menu>
	 */
	public List<Menu> queryMenus() {
		List<Menu> menulist = this.queryMenus4User();
		for (Menu menu : menulist) {
			menu.setMenus(new ArrayList<Menu>());
		}
		// Children are reset first because createMenuTreeSub only sets them on non-leaf menus.
		List<Menu> menus = this.createMenuTree(menulist);
		List<Menu> userMenus = this.queryMenusByUser();
		for (Menu preMenu : menus) {
			List<Menu> subMenus = preMenu.getMenus();
			setMenu(preMenu, subMenus, userMenus);
		}
		// Returns a new list holding the same root Menu objects.
		return new ArrayList<Menu>(menus);
	}
	
	/**
	 * 组装系统菜单的树形结构
	 * @param menus
	 * @return List<Menu>
	 */
	private List<Menu> createMenuTree(List<Menu> menus) {
		List<Menu> menulist = new ArrayList<Menu>();
		for (Menu menu : menus) {
			// Only menus with parentId 0 start the tree; menus whose parent is missing from the
			// list are left out.
			if (menu.getParentId() == 0L) {
				menulist.add(menu);
			}
		}
		return this.createMenuTreeSub(menulist, menus);
	}

	/**
	 * 递归组装系统菜单的树形结构
	 * @param menulist
	 * @param menus
	 * @return List<Menu>
	 */
	private List<Menu> createMenuTreeSub(List<Menu> menulist,
			List<Menu> menus) {
		for (Menu resultMenu : menulist) {
			// Leaf menus keep the empty list set by the caller; each level rescans every menu, so
			// cost grows with depth times menu count.
			if (!resultMenu.isLeaf()) {
				List<Menu> subList = new ArrayList<Menu>();
				for (Menu menu : menus) {
                    // Compared as primitive long values, so boxed Long identity does not matter.
                    if (menu.getParentId() == resultMenu.getId().longValue()) {
                        subList.add(menu);
                    }
                }
				resultMenu.setMenus(createMenuTreeSub(subList, menus));
			}
		}
		return menulist;
	}
	
	/**
	 * 为菜单设置是否有该权限标志
	 * @param preMenu
	 * @param subMenus
	 * @param userMenus void
	 */
	private void setMenu(Menu preMenu, List<Menu> subMenus, List<Menu> userMenus) {
		// A menu is flagged only when it is granted, or when one of its direct children is
		// granted; a root with only a granted grandchild stays unflagged.
		if (subMenus != null) {
			for (Menu subMenu : subMenus) {
				this.setMenuFlag(preMenu, subMenu, userMenus);
				this.setMenu(subMenu, subMenu.getMenus(), userMenus);
			}
		}
	}

	/**
	 * 为菜单设置是否有该权限标志
	 * @param preMenu
	 * @param subMenu
	 * @param userMenus void
	 */
	private void setMenuFlag(Menu preMenu, Menu subMenu, List<Menu> userMenus) {
		for (Menu userMenu : userMenus) {
			if (subMenu.getId().longValue() == userMenu.getId().longValue()) {
				subMenu.setFlag("Y");
				// The direct parent is flagged alongside the granted child.
				preMenu.setFlag("Y");
				break;
			}
		}
	}

	/**
	 * 为菜单导航列表查找父菜单
	 * @param listMenu 父子菜单列表
	 * @param parentId
	 * @return Menu
	 */
	private Menu findParent(List<Menu> listMenu, Long parentId) {
		Menu parent = null;

		// Depth-first search: each menu is checked, then its whole subtree, and the first match is
		// returned, or null when none is found.
		for (Menu subMenu : listMenu) {
			if (subMenu.getId().equals(parentId)) {
				parent = subMenu;
				break;
			}

			parent = findParent(subMenu.getMenus(), parentId);
			if (null != parent) {
				break;
			}
		}

		return parent;
	}

	/**
	 * 获取菜单导航列表
	 * @param menus
	 * @param menu
	 * @return List<Menu>
	 */
	private List<Menu> getMenus(List<Menu> menus, Menu menu) {
		Menu preMenu = null;
		if (menu.getParentId() == 0L) {
			// Roots are added once; contains depends on Menu's equals.
			if (!menus.contains(menu)) {
				menus.add(menu);
			}
		} else {
			// The parent must already be somewhere in the tree built so far for the menu to be
			// attached directly.
			preMenu = this.findParent(menus, menu.getParentId());
			if (preMenu != null) {
				List<Menu> subMenus = preMenu.getMenus();
				if (!subMenus.contains(menu)) {
					subMenus.add(menu);
				}
			} else {
				// 获取父级菜单对象
				preMenu = this.menuDao.get(menu.getParentId());

				// 将当前菜单对象加入预置子菜单
				List<Menu> subMenus = new ArrayList<Menu>();
				subMenus.add(menu);
				if (preMenu != null) {
					preMenu.setMenus(subMenus);
					menus = this.getMenus(menus, preMenu);
				}
			}
		}

		return menus;
	}
}
