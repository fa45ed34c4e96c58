/*
 * Lists the browser types as enum constants, from several IE versions to Gecko.
 */
package com.torritro.tpc.framework.core.util;

/**
 * 浏览器的类型
 *
 */
public enum BrowserType {
	IE10, IE9, IE8, IE7, IE6, Firefox, Safari, Chrome, Opera, Camino, Gecko
};
