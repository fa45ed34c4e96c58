package com.starit.common.dao.support;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the DAO base library com.starit.common.dao (served by no registry):
 * the page, orders and conditions that HibernateBaseDaoImpl.findPage applies.
 * addCondition(property, value) is an equality, except addCondition("like", map):
 * any of the map's properties LIKE its pattern.
 */
public class PaginationRequest<T> {

	private final int pageNo;
	private final int offset;
	private final int limit;
	private final List<String[]> orders = new ArrayList<String[]>();
	private final Map<String, Object> conditions = new LinkedHashMap<String, Object>();
	private final Map<String, String> likeConditions = new LinkedHashMap<String, String>();

	public PaginationRequest(int pageNo, int offset, int limit) {
		this.pageNo = pageNo;
		this.offset = offset;
		this.limit = limit;
	}

	public void addOrder(String property, String dir) {
		orders.add(new String[] { property, dir });
	}

	public void addCondition(String property, Object value) {
		conditions.put(property, value);
	}

	public void addLikeCondition(String property, String pattern) {
		likeConditions.put(property, pattern);
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getOffset() {
		return offset;
	}

	public int getLimit() {
		return limit;
	}

	public List<String[]> getOrders() {
		return orders;
	}

	public Map<String, Object> getConditions() {
		return conditions;
	}

	public Map<String, String> getLikeConditions() {
		return likeConditions;
	}
}
