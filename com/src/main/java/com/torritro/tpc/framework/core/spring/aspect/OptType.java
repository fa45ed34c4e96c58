package com.torritro.tpc.framework.core.spring.aspect;

/**
 * Inserting a constant shifts the ordinal() of every later constant.
 */
public enum OptType {

  // index：进入访问。create：新建。 update：更新。 read：查询。 delete：删除。
  // load：加载，例如主页加载,仪表盘加载，登录。 download：附件下载。auth授权、unauth解除授权、mapping/unmapping配置映射
  INDEX, CREATE, UPDATE, READ, DELETE, LOAD, DOWNLOAD, AUTH, UNAUTH, MAPPING, UNMAPPING;

}
