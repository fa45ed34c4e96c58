package com.landaRia.admin;

/**
 * 描述 :服务service接口
 */
public interface DictServiceInterface {
    /**
     * @Title: deletetype
     * @Description: 删除字典类型
     */
    boolean deletetype(String id);
}
