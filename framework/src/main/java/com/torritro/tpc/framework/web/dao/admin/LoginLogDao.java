/*
 * Reads the USI_LOGIN_LOG table for filtered listing, paging and period statistics, and offers two
 * lookups that return LoginLog entities. Each list query is built as a SQL string by one of two
 * builder families, chosen from the JDBC URL. One family writes Oracle-style TO_DATE and to_char;
 * the other binds plain parameters and uses YEAR/MONTH-style functions, and is used for MySQL and
 * DB2 URLs. The argument array is built separately, so the placeholder order in a builder and the
 * value order in getLogArgs or addDateArgs must stay in step. The paged methods first screen sort
 * and dir with isSortable, then run a COUNT(*) over the same SQL and a limited copy of it with the
 * same arguments.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.starit.common.dao.jdbc.SqlBuilder;
import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.core.util.DateUtil;
import com.torritro.tpc.framework.web.model.admin.LoginLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class LoginLogDao extends  HibernateBaseDaoImpl<LoginLog,Long>{
	
	/**
	 * Runs all the plain-SQL queries; the HQL lookups go through the inherited Hibernate helpers
	 * instead.
	 */
	@Autowired
    private JdbcTemplate jdbcTemplate;
    
    /**
     * Wraps a built query in the row-limiting form used by the paged methods.
     */
    @Resource(name="sqlBuilder")
    private SqlBuilder sqlBuilder;
    
    /**
     * Connection URL read from configuration; isMysqlJdbc inspects it on every call to pick the
     * SQL dialect.
     */
    @Value("${jdbc.url}")
    private String jdbcUrl;
	
	
	/**
	 * 查询登录日志
	 */
	public List<Map<String,Object>>  queryLoginLogByUserCode(String firstTime,String lastTime,String userCode,String userName,String clientType,String ip,String loginStatus){
		// Uses the same filtering as the paged query, with the default LOGIN_DATE DESC order, and
		// returns every matching row. The dialect check runs twice, once for argument order and
		// once for the SQL text, and both results must agree.
		Object[] args = this.getLogArgs(firstTime,lastTime,userCode,userName,clientType,ip,loginStatus,this.isMysqlJdbc(jdbcUrl));
		String sql;
		if(this.isMysqlJdbc(jdbcUrl)){		
			sql = this.getLogSqlStr(firstTime,lastTime,userCode,userName,clientType,ip,loginStatus,null,null);
		}else{			
			sql = this.getLogOrcStr(firstTime,lastTime, userCode,userName,clientType,ip,loginStatus,null,null);			
		}
		return jdbcTemplate.queryForList(sql, args);
	}	
	
	/**
	 * 根据sessionId获取登录日志
	 * @param sessionId
	 * @return
	 */
	public LoginLog queryLoginLogBySessionId(String sessionId){
	    // HQL with one positional value; when several rows share the session id only the first one
	    // returned is used, and no match gives null.
	    String hql = "from LoginLog where sessionId = ?" ;
	    List<LoginLog> list = this.findByHQL(hql,sessionId);
	    if(list.size()>0){
	    	return list.get(0);
	    }else{
	    	return null;
	    }
	    
	}
	
	/**
	 * 分页方法
	 */
	public Pagination<Map<String,Object>> pageQueryLogs(String firstTime,String lastTime,String userCode,String userName,String clientType,String ip,String loginStatus,final int offset, final int limit,String sort, String dir){
		// sort and dir are later concatenated straight into ORDER BY, so a pair failing isSortable
		// is dropped and the builders fall back to their default order.
		if(!this.isSortable(sort, dir)){
			sort = null;
			dir = null;
		}
		Object[] args = this.getLogArgs(firstTime,lastTime,userCode,userName,clientType,ip,loginStatus,this.isMysqlJdbc(jdbcUrl));
		String sql;
		if(this.isMysqlJdbc(jdbcUrl)){		
			sql = this.getLogSqlStr(firstTime,lastTime,userCode,userName,clientType,ip,loginStatus,sort,dir);
		}else{			
			sql = this.getLogOrcStr(firstTime,lastTime, userCode,userName,clientType,ip,loginStatus,sort,dir);			
		}
		// The count wraps the whole built query, ORDER BY included, as a derived table named LL,
		// so it sees exactly the rows the page query filters.
		StringBuilder countsql = new StringBuilder();
        countsql.append("SELECT COUNT(*) FROM (");
        countsql.append(sql);
        countsql.append(") LL");
		String limitSql = this.sqlBuilder.limitSql(sql, offset, limit);
		// Both statements take the same args array, because limitSql is derived from the same sql
		// text and keeps its placeholders.
		long totalRecords = this.jdbcTemplate.queryForObject(countsql.toString(), args, Long.class);
        List<Map<String, Object>> items = this.jdbcTemplate.queryForList(limitSql, args);
        // Pages are rounded up: 45 records with limit 20 gives 2.25, so 3 pages. A limit of 0
        // makes the division infinite (or NaN when there are no records) before the cast to long.
        double totalPages = Math.ceil( totalRecords  * 1.0 / limit);  
        Pagination<Map<String,Object>> page = new Pagination((long)totalPages, offset, limit, totalRecords, items);
		return page;
	}	
	
	/**
	 * 分页方法
	 */
	public Pagination<Map<String,Object>> countLoginLog(String firstTime,String lastTime,String type,final int offset, final int limit,String sort, String dir){
		// Counts logins grouped by year and month; type W, D or H adds week, day and hour columns.
		// Only the two date bounds are bound, in firstTime then lastTime order, which both
		// statistics builders follow.
		if(!this.isSortable(sort, dir)){
			sort = null;
			dir = null;
		}
		List<Object> argList = new ArrayList<Object>();
		this.addDateArgs(argList, firstTime, lastTime);
		Object[] args = argList.toArray();
		String sql;
		if(this.isMysqlJdbc(jdbcUrl)){		
			sql = this.getSqlStr(firstTime,lastTime,type,sort,dir);
		}else{			
			sql = this.getOrcStr(firstTime,lastTime, type,sort,dir);			
		}
		StringBuilder countsql = new StringBuilder();
        countsql.append("SELECT COUNT(*) FROM (");
        countsql.append(sql);
        countsql.append(") LL");
		String limitSql = this.sqlBuilder.limitSql(sql, offset, limit);
		long totalRecords = this.jdbcTemplate.queryForObject(countsql.toString(), args, Long.class);
        List<Map<String, Object>> items = this.jdbcTemplate.queryForList(limitSql, args);
        
        double totalPages = Math.ceil( totalRecords  * 1.0 / limit);  
        Pagination<Map<String,Object>> page = new Pagination((long)totalPages, offset, limit, totalRecords, items);
		return page;
	}
	
	/**
	 * Oracle variant of the log list. WHERE is written before the first present filter and AND
	 * before each later one, tracked by flag. Placeholders appear in the order first time, last
	 * time, user code, user name, client type, ip, status, which is the order getLogArgs uses when
	 * mysql is false.
	 */
	private String getLogOrcStr(String firstTime,String lastTime, String userCode,String userName,String clientType,String ip,String loginStatus,String sort, String dir){
		StringBuilder sql = new StringBuilder();
		boolean flag=false;
		sql.append("SELECT  ID as id, ORG_NAME AS orgName, USER_CODE AS userCode,USER_NAME AS userName,CLIENT_TYPE AS clientType,IP AS ip ,LOGIN_DATE AS loginDate,LOGOUT_DATE AS logoutDate,LOGIN_STATUS AS loginStatus ");
		sql.append("FROM USI_LOGIN_LOG");
		if (StringUtils.hasText(firstTime)) {
			if(flag==false){
				sql.append(" WHERE ");
			}
			if(flag){
				sql.append(" AND ");
			}
			// The text is parsed with a year-month-day hour24:minute:second mask; addDateArgs
			// turns a T separator into a space so ISO-style input fits it.
			sql.append("LOGIN_DATE >= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
			flag=true;
		}
		if (StringUtils.hasText(lastTime)) {
			lastTime=lastTime.replaceAll("T", " ");
			if(flag==false){
				sql.append(" WHERE ");
			}
			if(flag){
				sql.append(" AND ");
			}
			sql.append("LOGIN_DATE <= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
			flag=true;
		}
		if(StringUtils.hasText(userCode)){
			if(flag==false){
				sql.append(" WHERE ");
			}
			if(flag){
				sql.append(" AND ");
			}
			// Like-filters match anywhere in the column because getLogArgs wraps each value in %
			// on both sides.
			sql.append("  USER_CODE LIKE ?");
			flag=true;
		}		
		
		if(StringUtils.hasText(userName)){
			if(flag==false){
				sql.append(" WHERE ");
			}
			if(flag){
				sql.append(" AND ");
			}
			sql.append("  USER_NAME LIKE ?");
			flag=true;
		}	
		
		if(StringUtils.hasText(clientType)){
			if(flag==false){
				sql.append(" WHERE ");
			}
			if(flag){
				sql.append(" AND ");
			}
			sql.append(" CLIENT_TYPE LIKE ?");
			flag=true;
		}	
		
		if(StringUtils.hasText(ip)){
			if(flag==false){
				sql.append(" WHERE ");
			}
			if(flag){
				sql.append(" AND ");
			}
			sql.append(" IP LIKE ?");
			flag= true ;
		}
		
		
		if(StringUtils.hasText(loginStatus)){
			if(flag==false){
				sql.append(" WHERE ");
			}
			if(flag){
				sql.append(" AND ");
			}
			// Status is compared exactly, without wildcards.
			sql.append("LOGIN_STATUS = ?");
			flag=true;
		}
		// Only a pair that passed isSortable reaches this branch as non-null.
		if(null!=sort && null!=dir){
			sql.append(" ORDER BY "+sort+" "+dir);
		}else{
			sql.append(" ORDER BY LOGIN_DATE DESC");
		}
		return sql.toString();
	}
	
	
	/**
	 * MySQL/DB2 variant. WHERE 1=1 lets each present filter start with AND. Here the date bounds
	 * come last, after the five text filters, so getLogArgs appends the dates at the end when
	 * mysql is true. Unlike the Oracle variant, it does not select ID.
	 */
	private String getLogSqlStr(String firstTime,String lastTime, String userCode,String userName,String clientType,String ip,String loginStatus,String sort,String dir){
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ORG_NAME AS ORGNAME, USER_CODE AS USERCODE,CLIENT_TYPE AS CLIENTTYPE,USER_NAME AS USERNAME,IP AS IP,LOGIN_DATE AS LOGINDATE,LOGOUT_DATE AS LOGOUTDATE,LOGIN_STATUS AS LOGINSTATUS ");
		sql.append("FROM USI_LOGIN_LOG WHERE 1=1 ");		
		if(StringUtils.hasText(userCode)){
			sql.append(" AND USER_CODE LIKE ?");
		}
		
		if(StringUtils.hasText(userName)){
			sql.append(" AND USER_NAME LIKE ?");
		}
		
		if(StringUtils.hasText(clientType)){
			sql.append(" AND CLIENT_TYPE LIKE ?");
		}
		
		if(StringUtils.hasText(ip)){
			sql.append(" AND IP LIKE ?");
		}
		
		if(StringUtils.hasText(loginStatus)){
			sql.append(" AND LOGIN_STATUS = ?");
		}		
		
		if (StringUtils.hasText(firstTime)) {
			firstTime=firstTime.replaceAll("T", " ");
			sql.append(" AND LOGIN_DATE >= ?");
		}
		
		if (StringUtils.hasText(lastTime)) {
			lastTime=lastTime.replaceAll("T", " ");
			sql.append(" AND LOGIN_DATE <= ?");
		}
		if(null!=sort && null!=dir){
			sql.append(" ORDER BY "+sort+" "+dir);
		}else{
			sql.append(" ORDER BY LOGIN_DATE DESC");
		}
		return sql.toString();
	}
	
	
	
	/**
	 * Oracle statistics query: counts logins per year and month via to_char. Type W adds week of
	 * year (WW), D adds day of month, and H adds the 24-hour hour; each level also includes the
	 * columns of the levels before it.
	 */
	private String getOrcStr(String firstTime,String lastTime, String type,String sort,String dir){
		StringBuilder sql = new StringBuilder();
		boolean flag=false;
		sql.append("SELECT COUNT(*) COUNTMUBER,to_char(LOGIN_DATE,'YYYY') YE,to_char(LOGIN_DATE,'MM') M ");
		
		if(StringUtils.hasText(type)){
			if("W".equals(type)){
				sql.append(",to_char(LOGIN_DATE,'WW') W ");
			}else if("D".equals(type)){
				sql.append(",to_char(LOGIN_DATE,'WW') W ,to_char(LOGIN_DATE,'DD') D ");
			}else if("H".equals(type)){
				sql.append(",to_char(LOGIN_DATE,'WW') W ,to_char(LOGIN_DATE,'DD') D, to_char(LOGIN_DATE,'HH24') H ");
			}
		}
		sql.append("FROM USI_LOGIN_LOG");
		if (StringUtils.hasText(firstTime)) {
			if(flag==false){
				sql.append(" WHERE ");
			}
			if(flag){
				sql.append(" AND ");
			}
			sql.append("LOGIN_DATE >= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
			flag=true;
		}
		if (StringUtils.hasText(lastTime)) {
			if(flag==false){
				sql.append(" WHERE ");
			}
			if(flag){
				sql.append(" AND ");
			}
			sql.append("LOGIN_DATE <= TO_DATE(?,'yyyy-MM-dd hh24:mi:ss')");
			flag=true;
		}
		
		// The base grouping is always year and month. The type-specific expressions are appended
		// after it below and must match the extra select columns for the grouping to be valid.
		sql.append(" GROUP BY to_char(LOGIN_DATE,'YYYY'),to_char(LOGIN_DATE,'MM')");
		
		// ORDER BY may only name columns the query selects. With type M or no type, a sort on W, D
		// or H falls back to ORDER BY YE DESC. For W, D and H, a disallowed or absent sort adds no
		// ORDER BY at all; for example, type D with sort H ends at GROUP BY ...,WW,DD with no
		// ordering. A type outside M, W, D and H adds neither columns nor ORDER BY.
		if (StringUtils.hasText(type)) {
			if("M".equals(type)){
				if(null!=sort && null!=dir && !sort.equals("D") && !sort.equals("H")  && !sort.equals("W")){
					sql.append(" ORDER BY "+sort+" "+dir);
				}else{
					sql.append(" ORDER BY YE DESC");
				}
			}else if("W".equals(type)){
				sql.append(",to_char(LOGIN_DATE,'WW')");
				if(null!=sort && null!=dir && !sort.equals("D") && !sort.equals("H")){
					sql.append(" ORDER BY "+sort+" "+dir);
				}
			}else if("D".equals(type)){
				sql.append(",to_char(LOGIN_DATE,'WW'),to_char(LOGIN_DATE,'DD')");
				if(null!=sort && null!=dir && !sort.equals("H")){
					sql.append(" ORDER BY "+sort+" "+dir);
				}
			}else if("H".equals(type)){
				sql.append(",to_char(LOGIN_DATE,'WW'),to_char(LOGIN_DATE,'DD'),to_char(LOGIN_DATE,'HH24')");
				if(null!=sort && null!=dir){
					sql.append(" ORDER BY "+sort+" "+dir);
				}
			}
		}else{
			if(null!=sort && null!=dir && !sort.equals("D") && !sort.equals("H")  && !sort.equals("W")){
				sql.append(" ORDER BY "+sort+" "+dir);
			}else{
				sql.append(" ORDER BY YE DESC");
			}
		}
		
		return sql.toString();
	}
	
	/**
	 * MySQL/DB2 counterpart of getOrcStr, using YEAR, MONTH, WEEK, DAY and HOUR with the same type
	 * levels and sort rules.
	 */
	private String getSqlStr(String firstTime,String lastTime, String type,String sort,String dir){
		StringBuilder sql = new StringBuilder();
		boolean flag=false;
		sql.append("SELECT COUNT(*) COUNTMUBER,YEAR(LOGIN_DATE) YE,MONTH(LOGIN_DATE) M ");
		
		if(StringUtils.hasText(type)){
			if("W".equals(type)){
				sql.append(",WEEK(LOGIN_DATE) W ");
			}else if("D".equals(type)){
				sql.append(",WEEK(LOGIN_DATE) W ,DAY(LOGIN_DATE) D ");
			}else if("H".equals(type)){
				sql.append(",WEEK(LOGIN_DATE) W ,DAY(LOGIN_DATE) D, HOUR(LOGIN_DATE) H ");
			}
		}
		sql.append("FROM USI_LOGIN_LOG");
		if (StringUtils.hasText(firstTime)) {
			firstTime=firstTime.replaceAll("T", " ");
			if(flag==false){
				sql.append(" WHERE ");
			}
			if(flag){
				sql.append(" AND ");
			}
			sql.append("LOGIN_DATE >= ?");
			flag=true;
		}
		if (StringUtils.hasText(lastTime)) {
			if(flag==false){
				sql.append(" WHERE ");
			}
			if(flag){
				sql.append(" AND ");
			}
			sql.append("LOGIN_DATE <= ?");
			flag=true;
		}
		
		// Grouping refers to the select aliases YE and M instead of repeating the expressions; the
		// extra aliases W, D and H are appended below according to type.
		sql.append(" GROUP BY YE,M");
		
		if (StringUtils.hasText(type)) {
			if("M".equals(type)){
				if(null!=sort && null!=dir && !sort.equals("D") && !sort.equals("H")  && !sort.equals("W")){
					sql.append(" ORDER BY "+sort+" "+dir);
				}else{
					sql.append(" ORDER BY YE DESC");
				}
			}else if("W".equals(type)){
				sql.append(",W");
				if(null!=sort && null!=dir && !sort.equals("D") && !sort.equals("H")){
					sql.append(" ORDER BY "+sort+" "+dir);
				}
			}else if("D".equals(type)){
				sql.append(",W,D");
				if(null!=sort && null!=dir && !sort.equals("H")){
					sql.append(" ORDER BY "+sort+" "+dir);
				}
			}else if("H".equals(type)){
				sql.append(",W,D,H");
				if(null!=sort && null!=dir){
					sql.append(" ORDER BY "+sort+" "+dir);
				}
			}
		}else{
			if(null!=sort && null!=dir && !sort.equals("D") && !sort.equals("H")  && !sort.equals("W") ){
				sql.append(" ORDER BY "+sort+" "+dir);
			}else{
				sql.append(" ORDER BY YE DESC");
			}
		}
		return sql.toString();
	}
	/**
	 * Builds values in the same order as the chosen builder's placeholders: for Oracle the dates
	 * go first, for MySQL/DB2 they go last. A filter adds a value only when it has text, exactly
	 * as the builders add a placeholder, so a blank filter adds neither. E.g. userCode "ab", ip
	 * "10." and only lastTime set, for Oracle, gives [lastTime, "%ab%", "%10.%"].
	 */
	private Object[] getLogArgs(String firstTime,String lastTime,String userCode,String userName,String clientType,String ip,String loginStatus,boolean mysql){
		List<Object> args = new ArrayList<Object>();
		if(!mysql){
			this.addDateArgs(args, firstTime, lastTime);
		}
		if(StringUtils.hasText(userCode)){
			args.add("%" + userCode + "%");
		}
		if(StringUtils.hasText(userName)){
			args.add("%" + userName + "%");
		}
		if(StringUtils.hasText(clientType)){
			args.add("%" + clientType + "%");
		}
		if(StringUtils.hasText(ip)){
			args.add("%" + ip + "%");
		}
		if(StringUtils.hasText(loginStatus)){
			args.add(loginStatus);
		}
		if(mysql){
			this.addDateArgs(args, firstTime, lastTime);
		}
		return args.toArray();
	}
	
	/**
	 * Adds only bounds that have text, the first bound before the last, with every T replaced by a
	 * space so ISO-style values become space-separated.
	 */
	private void addDateArgs(List<Object> args, String firstTime, String lastTime){
		if (StringUtils.hasText(firstTime)) {
			args.add(firstTime.replaceAll("T", " "));
		}
		if (StringUtils.hasText(lastTime)) {
			args.add(lastTime.replaceAll("T", " "));
		}
	}
	
	/**
	 * Accepts a column-like name (a letter or underscore first, then letters, digits, underscores
	 * or dots) and a direction of ASC or DESC in any case; for example "LOGIN_DATE" with "desc"
	 * passes, while "LOGIN_DATE;x" fails.
	 */
	private boolean isSortable(String sort, String dir){
		return null!=sort && null!=dir
				&& sort.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& ("ASC".equalsIgnoreCase(dir) || "DESC".equalsIgnoreCase(dir));
	}
	
	boolean isMysqlJdbc(String url){
		boolean result = false;
		String tempUrl = url.substring(0,10); 	
		if(tempUrl.contains("mysql") || tempUrl.contains("db2")){
			result = true;   			
		}		
		return result;
	}
	
	/**
	 * Returns one user's open sessions: rows with a successful status and no logout date.
	 * queryForList returns Spring's case-insensitive column maps, so the lowercase keys below find
	 * the columns whatever case the database reports.
	 */
	public List<LoginLog> queryLoginLogByLogoutTimeNull(String userCode){
		String sql="select * from USI_LOGIN_LOG where logout_date is null and login_status='成功' and user_code= ?";
		List<Map<String,Object>> list = this.jdbcTemplate.queryForList(sql, userCode);
		List<LoginLog> lgs=new ArrayList<LoginLog>();
		if(list!=null){
			for(Map<String,Object> map:list){
				LoginLog lg=new LoginLog();
				if(map.get("id")!=null) lg.setId(Long.parseLong(map.get("id").toString()));
				if(map.get("session_id")!=null)lg.setSessionId(map.get("session_id").toString());
				if(map.get("org_name")!=null) lg.setOrgName(map.get("org_name").toString());
				// User code and status are taken from the query's own conditions rather than from
				// the row; logout date stays unset, since the filter guarantees it is null.
				if(userCode!=null) lg.setUserCode(userCode);
				lg.setLoginStatus("成功");
				if(map.get("client_type")!=null) lg.setClientType(map.get("client_type").toString());
				if(map.get("ip")!=null) lg.setIp(map.get("ip").toString());
				if(map.get("login_date")!=null) lg.setLoginDate(DateUtil.format(map.get("login_date").toString()));
				if(map.get("user_name")!=null) lg.setUserName(map.get("user_name").toString());
				lgs.add(lg);
			}
		}
		return lgs;
	}
}
