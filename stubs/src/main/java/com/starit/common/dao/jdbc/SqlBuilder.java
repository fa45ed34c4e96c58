package com.starit.common.dao.jdbc;

/**
 * Stand-in for the DAO base library com.starit.common.dao (served by no registry):
 * pages a SQL query in MySQL/MariaDB syntax.
 */
public class SqlBuilder {

	public String limitSql(String sql, int offset, int limit) {
		return sql + " LIMIT " + offset + "," + limit;
	}
}
