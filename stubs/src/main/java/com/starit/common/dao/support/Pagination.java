package com.starit.common.dao.support;

import java.util.List;

/**
 * Stand-in for the DAO base library com.starit.common.dao (served by no registry): one page of results.
 */
public class Pagination<T> {

	private final long totalPages;
	private final int offset;
	private final int limit;
	private final long totalRecords;
	private final List<T> items;

	public Pagination(long totalPages, int offset, int limit, long totalRecords, List<T> items) {
		this.totalPages = totalPages;
		this.offset = offset;
		this.limit = limit;
		this.totalRecords = totalRecords;
		this.items = items;
	}

	public long getTotalPages() {
		return totalPages;
	}

	public int getOffset() {
		return offset;
	}

	public int getLimit() {
		return limit;
	}

	public long getTotalRecords() {
		return totalRecords;
	}

	public List<T> getItems() {
		return items;
	}
}
