/*
 * Holds the shared names of the resource and dictionary caches as constants.
 */
package com.torritro.tpc.framework.core.cache;

public abstract class CacheNames {

	/**
	 * 资源缓存名称
	 */
	public static final String RESOURCE_CACHE_NAME = "resouces";

	/**
	 * 字典缓存名称
	 */
	public static final String DICT_CACHE_NAME = "dicts";
}
