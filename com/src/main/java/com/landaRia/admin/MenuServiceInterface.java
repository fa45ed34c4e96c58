package com.landaRia.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.torritro.tpc.framework.web.model.admin.Menu;

import java.util.List;

/**
 * Menu service. The dao from getHibernateBaseDao is keyed by Long, and most menu ids here are Long
 * too.
 */
public interface MenuServiceInterface {

    /**
     * @Title: getHibernateBaseDao
     * @Description: 获得对应的hibernate dao
     * @return HibernateBaseDao<Menu,Long> 返回类型
     */
    public HibernateBaseDao<Menu,Long> getHibernateBaseDao();

    /**
     * @param menuIds
     */
    public void saveMenuOrder(Long parentId, Long[] menuIds);
    
    
    /**
     * 保存顺序
     * @param menuIds
     */
    public void saveMenuOrder2(Long[] menuIds);

    /**
     * @Title: deleteMenu
     * @Description: 删除菜单
     * @return void 返回类型
     */
    public void deleteMenu(Long menuId);
    public void frameworkdeleteMenu(Long menuId);

    /**
     * @Title: queryMenus4User
     * @Description: 查询用户菜单
     * @return List<Menu> 返回类型
     */
    public List<Menu> queryMenus4User(Long userId);
    /**
     * Overload with no user argument, beside queryMenus4User(Long).
     */
    public List<Menu> queryMenus4User();
    /**
     * Takes the menu id as a String, unlike the Long ids used elsewhere here.
     */
    public List<Menu> queryMenus4User2(String menuId);

    /**
     * @Title: bindMenus
     * @Description: 设置菜单是否显示
     * @return void 返回类型
     */
    public void bindMenus(Long[] ids);
    public void frameworkbindMenus(Long[] ids);

    /**
     * @Title: bindMenus4Role
     * @Description: 赋予角色菜单
     * @return void 返回类型
     */
    public void bindMenus4Role(Long roleId, Long menuId);

    /**
     * @Title: queryPortalMenusByUser
     * @Description: 查询用户默认门户菜单
     * @return List<Menu> 返回类型
     */
    public List<Menu> queryPortalMenusByUser();
    
    /**
     * Takes the user id as a String, unlike queryMenus4User(Long).
     */
    public List<Menu> queryPortalMenusByUser2(String userId);

    /**
     * @Description 根据关键字查询
     * @param keyword 查询关键字
     */
    public List<Menu> queryMenusBykeyword(String keyword);

    public List<Menu> queryMenus();

}
