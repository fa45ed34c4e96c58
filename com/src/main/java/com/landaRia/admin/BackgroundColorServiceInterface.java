package com.landaRia.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.torritro.tpc.framework.web.model.admin.BackgroundColor;

import java.util.List;

/**
 * 描述 :后台配色service接口
 *
 */
public interface BackgroundColorServiceInterface {

    /**
     * @Title: getHibernateBaseDao
     * @Description: 获取dao实例
     * @return HibernateBaseDao<BackgroundColor,Long> 返回类型
     */
    public HibernateBaseDao<BackgroundColor,Long> getHibernateBaseDao();

    /**
     * @Title: deleteBackgroundColors
     * @Description: 删除背景
     * @return void 返回类型
     */
    public void deleteBackgroundColors(Long[] ids);

    /**
     * @Title: bindBackgroundColors
     * @Description: 设置背景
     * @return void 返回类型
     */
    public void bindBackgroundColors(Long[] ids);

    /**
     * @Title: queryBackgroundColors
     * @Description: 查询所有背景
     * @return List<BackgroundColor> 返回类型
     */
    public List<BackgroundColor> queryBackgroundColors();

    /**
     * @Title: queryBackgroundColorsByUser
     * @Description: 查询当前用户的背景
     * @return BackgroundColor 返回类型
     */
    public BackgroundColor queryBackgroundColorsByUser();

}
