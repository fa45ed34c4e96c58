package com.torritro.tpc.framework.core.spring.aspect;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so it can be read by reflection, and allowed on methods only. module and optType
 * have no defaults and must be set on every use.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AccessLog {

  /**
   * @Title: module
   * @Description: 功能模块
   * @return String 返回类型
   */
  String module();

  /**
   * @Title: optType
   * @Description: 操作类型
   * @return OptType 返回类型
   */
  OptType optType();

  /**
   * @Title: description
   * @Description: 描述
   * @return String 返回类型
   */
  String description() default "";

  /**
   * @Title: type
   * @Description: 类型 "0":手机 "1"：PC 默认"0"
   * @return String 返回类型
   */
  String type() default "0";
}
