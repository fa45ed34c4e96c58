/*
 * Runs hand-built SQL against the USI_OPERATION_LOG table through a JdbcTemplate and returns rows
 * as column-to-value maps, not as entities. Each public method builds a SQL string and a matching
 * list of bind arguments from whichever optional filters have text. Where the dialect matters, it
 * asks LoginLogDao whether the configured jdbc.url is a MySQL one and otherwise emits Oracle-style
 * TO_DATE comparisons. Paged methods wrap the same SQL in a COUNT(*) subquery for the total and
 * pass it to SqlBuilder.limitSql for the page. Both queries run with one argument array, so each
 * placeholder and its argument must be appended in the same order.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.starit.common.dao.jdbc.SqlBuilder;
import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.web.model.admin.OperationLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * Although typed as a Hibernate DAO for OperationLog keyed by Long, every query method shown here
 * uses the JdbcTemplate directly.
 */
@Repository
public class OperationLogDao extends HibernateBaseDaoImpl<OperationLog,Long>{

	// ORDER BY cannot be bound as a parameter, so the column name is restricted to plain identifiers
	private static final Pattern SORT_COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

	/**
	 * Used only for its isMysqlJdbc check, which picks the SQL dialect on every call.
	 */
	@Autowired
    private LoginLogDao    loginLogDao;
    @Autowired
   	private JdbcTemplate  jdbcTemplate;
    @Resource(name = "sqlBuilder")
    private SqlBuilder             sqlBuilder;
    
    /**
     * Re-examined on each query, so the dialect follows whatever URL the property holds.
     */
    @Value("${jdbc.url}")
    private String jdbcUrl;
    
	/**
	 * Returns every matching row without paging. It passes null sort and dir, so the result is
	 * always ordered by ACTION_TIME descending.
	 */
	public List<Map<String, Object>> queryOperationLogByUserCode(String content, String userCode, String userName, String target, String action,String ip,String status, String beginTime,
			String endTime) {
		String sql;
		// Filled by the builder methods as a side effect, one entry per placeholder they append.
		List<Object> args = new ArrayList<Object>();
		if(loginLogDao.isMysqlJdbc(jdbcUrl)){
			sql = getOperLogSqlStr(beginTime, endTime, content, userCode, userName, target, action,ip,status,null,null,args);
		}else{
			sql = getOperLogOrcStr(beginTime, endTime, content, userCode, userName, target, action,ip,status,null,null,args);
		}
		return jdbcTemplate.queryForList(sql, args.toArray());
		 
	}

	/**
	 * Same filters as the unpaged query, plus a page window and an optional sort column and
	 * direction.
	 */
	public Pagination<Map<String, Object>> pageQueryLogs(String beginTime,
			String endTime, String content, String userCode, String userName,
			String target, String action,String ip,String status, int offset, int limit,String sort,String dir) {
		String sql;
		List<Object> args = new ArrayList<Object>();
	  if(loginLogDao.isMysqlJdbc(jdbcUrl)){
		sql = getOperLogSqlStr(beginTime, endTime, content, userCode, userName, target, action,ip,status,sort,dir,args);
	  }else{
		sql = getOperLogOrcStr(beginTime, endTime, content, userCode, userName, target, action,ip,status,sort,dir,args);
	  }
		// The count wraps the full filtered SQL, ORDER BY included. MySQL requires an alias on a
		// derived table, which is why "LL" is there.
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") LL");
		String limitSql = sqlBuilder.limitSql(sql, offset, limit);
		// The same args serve both queries because the count SQL contains exactly the placeholders
		// of the page SQL, in the same order.
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		// Example: 45 matching rows with limit 20 gives ceil(2.25) = 3 pages.
		double totalPages =Math.ceil(totalRecords * 1.0/limit );  
		Pagination<Map<String, Object>> page = new Pagination<Map<String, Object>>((long)totalPages, offset, limit, totalRecords, items);
		return page;
	}

	/**
	 * True only when sort is a single identifier (dots allowed for qualified names) and dir is ASC
	 * or DESC in any case. For example, "ACTION_TIME" with "desc" passes, while "ID DESC" as a
	 * sort value fails because of the space. Callers check for null first, because matching a null
	 * sort would throw.
	 */
	private boolean isSafeOrder(String sort, String dir) {
		return SORT_COLUMN.matcher(sort).matches()
				&& ("ASC".equalsIgnoreCase(dir) || "DESC".equalsIgnoreCase(dir));
	}

	/**
	 * Oracle form of the query. flag records whether a WHERE has been written yet, so the first
	 * active filter opens with WHERE and each later one with AND.
	 */
	private String getOperLogOrcStr(String beginTime, String endTime,
			String content, String userCode, String userName, String target,
			String action,String ip,String status,String sort,String dir,List<Object> args) {
		boolean flag = false;
		StringBuilder sql = new StringBuilder("SELECT "+
                " ID AS id,"+
                " ORG_NAME AS orgName,"+
		        " STATUS AS status,"+
                "USER_CODE AS userCode," +
				" USER_NAME AS userName," +
				"ACTOIN AS action ," +
				" ACTION_TIME AS actionTime," +
				"IP AS ip, " +
				"CONTENT AS content," +
				" TARGET AS target FROM USI_OPERATION_LOG");
		if (StringUtils.hasText(beginTime)) {
			// Turns a value shaped like yyyy-MM-ddTHH:mm:ss into the space-separated form that the
			// TO_DATE mask below expects. Every "T" in the string is replaced, not just the
			// separator.
			beginTime = beginTime.replaceAll("T", " ");
			if (!flag) {
				sql.append(" WHERE ");
			}
			if (flag) {
				sql.append(" AND ");
			}
			// TO_DATE parses the bound string with a 24-hour mask, so the comparison is made
			// between dates, not text.
			sql.append("ACTION_TIME >= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
			args.add(beginTime);
			flag = true;
		}
		if (StringUtils.hasText(endTime)) {
			endTime = endTime.replaceAll("T", " ");
			if (!flag) {
				sql.append(" WHERE ");
			}
			if (flag) {
				sql.append(" AND ");
			}
			sql.append("ACTION_TIME <= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
			args.add(endTime);
			flag = true;
		}
		if (StringUtils.hasText(content)) {
			if (!flag) {
				sql.append(" WHERE ");
			}
			if (flag) {
				sql.append(" AND ");
			}
			sql.append("  CONTENT LIKE ?");
			// Wrapping in % gives a substring match. Any % or _ typed by the user also acts as a
			// LIKE wildcard.
			args.add("%" + content + "%");
			flag = true;
		}

		if (StringUtils.hasText(userName)) {
			if (!flag) {
				sql.append(" WHERE ");
			}
			if (flag) {
				sql.append(" AND ");
			}
			sql.append("  USER_NAME LIKE ?");
			args.add("%" + userName + "%");
			flag = true;
		}

		if (StringUtils.hasText(userCode)) {
			if (!flag) {
				sql.append(" WHERE ");
			}
			if (flag) {
				sql.append(" AND ");
			}
			sql.append("  USER_CODE LIKE ?");
			args.add("%" + userCode + "%");
			flag = true;
		}

		if (StringUtils.hasText(target)) {
			if (!flag) {
				sql.append(" WHERE ");
			}
			if (flag) {
				sql.append(" AND ");
			}
			sql.append(" TARGET LIKE ?");
			args.add("%" + target + "%");
			flag = true;
		}
		
		if (StringUtils.hasText(action)) {
			if (!flag) {
				sql.append(" WHERE ");
			}
			if (flag) {
				sql.append(" AND ");
			}
			sql.append(" ACTOIN LIKE ?");
			args.add("%" + action + "%");
			flag = true;
		}
		
		if (StringUtils.hasText(ip)) {
			if (!flag) {
				sql.append(" WHERE ");
			}
			if (flag) {
				sql.append(" AND ");
			}
			sql.append(" IP LIKE ?");
			args.add("%" + ip + "%");
			flag = true;
		}
		
		if (StringUtils.hasText(status)) {
			if (!flag) {
				sql.append(" WHERE ");
			}
			if (flag) {
				sql.append(" AND ");
			}
			sql.append(" STATUS LIKE ?");
			args.add("%" + status + "%");
			flag = true;
		}
		
		// The column and direction are concatenated into the SQL, so they are used only when both
		// are present and pass isSafeOrder. Anything else falls back to newest first.
		if (sort!=null && dir!=null && isSafeOrder(sort, dir)) {
			sql.append(" ORDER BY " + sort+" "+dir );
		} else {
			sql.append(" ORDER BY ACTION_TIME DESC");
		}
		return sql.toString();
	}

	/**
	 * MySQL form of the query. "WHERE 1= 1" lets every filter start with AND. The filters come in
	 * a different order than in the Oracle form, but args stay aligned because each placeholder is
	 * added together with its argument. Time bounds are bound as plain strings with no conversion
	 * function.
	 */
	private String getOperLogSqlStr(String beginTime,String endTime,String content,String userCode,
			String userName, String target, String action,String ip,String status,String sort,String dir,List<Object> args) {
		StringBuilder sql = new StringBuilder("SELECT ID AS ID, " +
				"ORG_NAME AS ORGNAME, "+
				"STATUS AS STATUS,"+
				"USER_CODE AS USERCODE," +
				" USER_NAME AS USERNAME," +
				"ACTOIN AS ACTION , " +
				"ACTION_TIME AS ACTIONTIME, " +
				"IP AS IP, " +
				"CONTENT AS CONTENT, " +
				"TARGET AS TARGET FROM USI_OPERATION_LOG WHERE 1= 1 ");
		if (StringUtils.hasText(userCode)){
			sql.append(" AND USER_CODE LIKE ?");
			args.add("%" + userCode + "%");
		}
		if (StringUtils.hasText(content)){
			sql.append(" AND CONTENT LIKE ?");
			args.add("%" + content + "%");
		}
		if (StringUtils.hasText(userName)){
			sql.append(" AND USER_NAME LIKE ?");
			args.add("%" + userName + "%");
		}
		if (StringUtils.hasText(target)){
			sql.append(" AND TARGET LIKE ?");
			args.add("%" + target + "%");
		}
		if (StringUtils.hasText(action)){
			sql.append(" AND ACTOIN LIKE ?");
			args.add("%" + action + "%");
		}
		if (StringUtils.hasText(status)){
			sql.append(" AND STATUS LIKE ?");
			args.add("%" + status + "%");
		}
		if (StringUtils.hasText(ip)){
			sql.append(" AND IP LIKE ?");
			args.add("%" + ip + "%");
		}
		if (StringUtils.hasText(beginTime)) {
			beginTime = beginTime.replaceAll("T", " ");
		    sql.append(" AND ACTION_TIME >= ?");
		    args.add(beginTime);
		}
		if (StringUtils.hasText(endTime)) {
			endTime = endTime.replaceAll("T", " ");
			sql.append(" AND ACTION_TIME <= ?");
			args.add(endTime);
		}
		if (sort!=null && dir!=null && isSafeOrder(sort, dir)) {
			sql.append(" ORDER BY " + sort+" "+dir );
		} else {
			sql.append(" ORDER BY ACTION_TIME DESC");
		}
		return sql.toString();
	}

	/**
	 * Counts log rows per MODULE and CONTENT pair, optionally limited to a time range and to
	 * modules or contents containing the given text.
	 */
	public Pagination<Map<String, Object>> countTargerByUserCode(int offset, int limit,String beginTime,String endTime,String module,String content) {
		 
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) COUNTNUMBER, " +                                      
									   "OL.CONTENT CONTENT,"+
									   "OL.MODULE MODULE "+ 
									   "FROM USI_OPERATION_LOG OL");
		if (loginLogDao.isMysqlJdbc(jdbcUrl)) {
			if (StringUtils.hasText(beginTime)) {
				beginTime = beginTime.replaceAll("T", " ");
				// A 10-character value is taken as a bare date and widened to the start of that
				// day. The matching end bound below is widened to 23:59:59.
				if(beginTime.length()==10){
					// Example: a bare date in yyyy-MM-dd form (10 characters) gets " 00:00"
					// appended. A value that already carries a time is left as is.
					beginTime = beginTime + " 00:00";
				}
				sql.append(" WHERE ACTION_TIME >= ?");
				args.add(beginTime);
			}
			if (StringUtils.hasText(endTime)) {
				endTime = endTime.replaceAll("T", " ");	
				if(endTime.length()==10){
					endTime = endTime + " 23:59:59";
				}
				// The base SELECT contains no "WHERE", so finding it here means a begin bound was
				// already written and this condition must join with AND.
				if(sql.indexOf("WHERE")>0){
					sql.append(" AND ACTION_TIME <= ?");
				}else{
					sql.append(" WHERE ACTION_TIME <= ?");
				}
				args.add(endTime);
			}
		}else{
			if (StringUtils.hasText(beginTime)) {
				beginTime = beginTime.replaceAll("T", " ");
				if(beginTime.length()==10){
					beginTime = beginTime + " 00:00";
				}
				// In the Oracle branch the begin bound is always the first condition, so WHERE can
				// be written unconditionally.
				sql.append(" WHERE ");
				sql.append("ACTION_TIME >= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
				args.add(beginTime);
			}
			if (StringUtils.hasText(endTime)) {
				endTime = endTime.replaceAll("T", " ");
				if(endTime.length()==10){
					endTime = endTime + " 23:59:59";
				}
				if(sql.indexOf("WHERE")>0){
					sql.append(" AND ");
					sql.append("ACTION_TIME <= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
				}else{
					sql.append(" WHERE ");
					sql.append("ACTION_TIME <= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
				}
				args.add(endTime);
				
			}
		}
		if (StringUtils.hasText(module)) {
			if(sql.indexOf("WHERE")>0){
				sql.append(" AND MODULE LIKE ?");
			}else{
				sql.append(" WHERE MODULE LIKE ?");
			}		
			args.add("%" + module + "%");
		}
		if (StringUtils.hasText(content)) {
			if(sql.indexOf("WHERE")>0){
				sql.append(" AND CONTENT LIKE ?");
			}else{
				sql.append(" WHERE CONTENT LIKE ?");
			}	
			args.add("%" + content + "%");
		}
		// Rows are grouped, so the count query below returns the number of module/content groups,
		// not the number of log rows.
		sql.append(" GROUP BY OL.MODULE ,OL.CONTENT ORDER BY OL.MODULE");
		StringBuilder countSqlStr = new StringBuilder("SELECT COUNT(*) FROM (");
		countSqlStr.append(sql);
		countSqlStr.append(") UL");
		String limitSql = sqlBuilder.limitSql(sql.toString(), offset, limit);
		long totalRecords = jdbcTemplate.queryForObject(countSqlStr.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		double totalPages =Math.ceil(totalRecords * 1.0/limit );  
		Pagination<Map<String, Object>> page = new Pagination<Map<String, Object>>((long)totalPages, offset, limit, totalRecords, items);
		return page;
	}
	
	/**
	 * Counts type '1' rows per TARGET, MODULE and CONTENT, optionally for one user. The user code
	 * is matched exactly, not by LIKE.
	 */
	public Pagination<Map<String, Object>> countTargerByUserCode(String userCode,int offset, int limit) {
		 
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) COUNTNUMBER, " +                                      
									   "OL.TARGET TARGET, " +
									   "OL.CONTENT CONTENT,"+
									   "OL.MODULE MODULE "+ 
									   "FROM USI_OPERATION_LOG OL");
		// This base condition is always present, so each optional filter can simply append AND.
		sql.append(" WHERE OL.TYPE = ");
		sql.append("'1' ");
		if (StringUtils.hasText(userCode)) {	
			sql.append(" AND ");
			sql.append("OL.USER_CODE = ?");
			args.add(userCode);
		}
		sql.append(" GROUP BY OL.TARGET, OL.MODULE ,OL.CONTENT ORDER BY OL.MODULE");
		StringBuilder countSqlStr = new StringBuilder("SELECT COUNT(*) FROM (");
		countSqlStr.append(sql);
		countSqlStr.append(") UL");
		String limitSql = sqlBuilder.limitSql(sql.toString(), offset, limit);
		long totalRecords = jdbcTemplate.queryForObject(countSqlStr.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		double totalPages =Math.ceil(totalRecords * 1.0/limit );  
		Pagination<Map<String, Object>> page = new Pagination<Map<String, Object>>((long)totalPages, offset, limit, totalRecords, items);
		return page;
	}
	
	/**
	 * Counts log rows per user, with exact matches on module and content, a substring match on
	 * user code, and an optional time range whose syntax depends on the dialect.
	 */
	public Pagination<Map<String, Object>> queryUsageStcsByCondition(String content, String module, String beginTime,
			String endTime, String userCode, int offset, int limit) {
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) COUNTNUMBER, UOL.USER_CODE USERCODE,UOL.USER_NAME USERNAME FROM USI_OPERATION_LOG UOL");
		if(StringUtils.hasText(module)) {
			sql.append(" WHERE ");
			sql.append("UOL.MODULE = ?");
			args.add(module);
		}
		if(StringUtils.hasText(content)) {
			if(sql.indexOf("WHERE")>0){
				sql.append(" AND ");
				sql.append("UOL.CONTENT = ?");
			}else{
				sql.append(" WHERE ");
				sql.append("UOL.CONTENT = ?");
			}
			args.add(content);
		}
		if(StringUtils.hasText(userCode)) {
			if(sql.indexOf("WHERE")>0){
				sql.append(" AND ");
				sql.append("UOL.USER_CODE LIKE ?");
			}else{
				sql.append(" WHERE ");
				sql.append("UOL.USER_CODE LIKE ?");
			}
			args.add("%" + userCode + "%");
		}
		
		if (loginLogDao.isMysqlJdbc(jdbcUrl)) {
			if (StringUtils.hasText(beginTime)) {
				// Both branches normalise the begin time the same way and differ only in the
				// keyword that joins the condition.
				if(sql.indexOf("WHERE")>0){
					sql.append(" AND ");
					beginTime = beginTime.replaceAll("T", " ");
					if(beginTime.length()==10){
						beginTime = beginTime + " 00:00";
					}
					sql.append(" UOL.ACTION_TIME >= ?");
					args.add(beginTime);
					
				}else{
					sql.append(" WHERE ");
					beginTime = beginTime.replaceAll("T", " ");
					if(beginTime.length()==10){
						beginTime = beginTime + " 00:00";
					}
					sql.append(" UOL.ACTION_TIME >= ?");
					args.add(beginTime);
				}
				
			}
			if (StringUtils.hasText(endTime)) {
				endTime = endTime.replaceAll("T", " ");
				if(endTime.length()==10){
					endTime = endTime + " 23:59:59";
				}
				if(sql.indexOf("WHERE")>0){
					sql.append(" AND UOL.ACTION_TIME <= ?");
				}else{
					sql.append(" WHERE UOL.ACTION_TIME <= ?");
				}
				args.add(endTime);
			} 	
		}else{
			// Oracle branch. Bare dates are widened to whole days as in the MySQL branch, then
			// compared through TO_DATE.
			if (StringUtils.hasText(beginTime)) {
				beginTime = beginTime.replaceAll("T", " ");
				if(beginTime.length()==10){
					beginTime = beginTime + " 00:00";
				}
				if(sql.indexOf("WHERE")>0){
					sql.append(" AND ");
					sql.append("ACTION_TIME >= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
				}else{
					sql.append(" WHERE ");
					sql.append("ACTION_TIME >= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
				}
				args.add(beginTime);
			}
			if (StringUtils.hasText(endTime)) {
				endTime = endTime.replaceAll("T", " ");
				if(endTime.length()==10){
					endTime = endTime + " 23:59:59";
				}
				if(sql.indexOf("WHERE")>0){
					sql.append(" AND ");
					sql.append("ACTION_TIME <= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
				}else{
					sql.append(" WHERE ");
					sql.append("ACTION_TIME <= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
				}
				args.add(endTime);
			} 
			// On Oracle, when neither module nor content is given, the always-false 1=2 makes the
			// query return no rows, so the page is empty with a total of 0.
			if (!StringUtils.hasText(module)&&!(StringUtils.hasText(content))) {
				if(sql.indexOf("WHERE")>0){
					sql.append(" AND ");
					sql.append("1=2");
				}else{
					sql.append(" WHERE ");
					sql.append("1=2");
				}
			}
		}
		// Each group is one user. COUNTNUMBER is that user's number of matching log rows, and the
		// total counts users.
		sql.append(" GROUP BY UOL.USER_CODE,UOL.USER_NAME");
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") UOL");
		String limitSql = sqlBuilder.limitSql(sql.toString(), offset, limit);
 		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		double totalPages =Math.ceil(totalRecords * 1.0/limit );  
		Pagination<Map<String, Object>> page = new Pagination<Map<String, Object>>((long)totalPages, offset, limit, totalRecords, items);
		return page;
	}

	/**
	 * Variant without a time range, limited to type '1' rows and grouped per user and content. So
	 * one user can appear once for each distinct content.
	 */
	public Pagination<Map<String, Object>> queryUsageStcsByCondition(String content, String module, String userCode,int offset, int limit) {
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) COUNTNUMBER, UOL.USER_CODE USERCODE,UOL.CONTENT CONTENT ,UOL.USER_NAME USERNAME FROM USI_OPERATION_LOG UOL");
		sql.append(" WHERE UOL.TYPE = ");
		// WHERE is always written here, so content, module and user code filters each start with
		// AND.
		sql.append(" '1' ");
		if(StringUtils.hasText(content)) {	
			sql.append(" AND ");
			sql.append("UOL.CONTENT = ?");
			args.add(content);
		}
		if (StringUtils.hasText(module)) {	
			sql.append(" AND ");
			sql.append("UOL.MODULE = ?");
			args.add(module);
		}
		if(StringUtils.hasText(userCode)) {
			sql.append(" AND ");
			sql.append("UOL.USER_CODE LIKE ?");
			args.add("%" + userCode + "%");
		}
		sql.append(" GROUP BY UOL.USER_CODE,UOL.USER_NAME,UOL.CONTENT");
		StringBuilder countsql = new StringBuilder("SELECT COUNT(*) FROM (");
		countsql.append(sql);
		countsql.append(") UOL");
		String limitSql = sqlBuilder.limitSql(sql.toString(), offset, limit);
		// The total counts user/content groups, so with limit 10 and 23 groups the page count is
		// ceil(2.3) = 3.
		long totalRecords = jdbcTemplate.queryForObject(countsql.toString(), args.toArray(), Long.class);
		List<Map<String, Object>> items = jdbcTemplate.queryForList(limitSql, args.toArray());
		double totalPages =Math.ceil(totalRecords * 1.0/limit );  
		Pagination<Map<String, Object>> page = new Pagination<Map<String, Object>>((long)totalPages, offset, limit, totalRecords, items);
		return page;
	}
	

}
