/*
 * Handles User persistence: the Hibernate base class supplies entity operations, queryUsersByIds
 * loads users through a session callback, and the remaining code works with raw SQL. The user
 * listing builders inline text filters as quoted literals, escaped by quoteText according to the
 * database named in jdbc.url. They accept a caller's sort column and direction only when isOrderBy
 * approves them, and otherwise order by newest creation time.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.starit.common.dao.hibernate4.HibernateCallback;
import com.starit.common.dao.jdbc.SqlBuilder;
import com.torritro.tpc.framework.web.model.admin.User;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * 功能描述: 功能描述内容：用户DAO
 */
@SuppressWarnings("all")
@Repository
public class UserDao extends HibernateBaseDaoImpl<User, Long> {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    /**
     * Used only to tell whether the database is MySQL or MariaDB when escaping literals.
     */
    @Value("${jdbc.url}")
    private String jdbcUrl;
    
    @Resource(name="sqlBuilder")
	private SqlBuilder builder;

    /**
     * 功能描述: 功能描述内容：根据ID查询
     *
     * @param ids
     * @return
     */
    public List<User> queryUsersByIds(final Long[] ids) {
    	 return doExecute(new HibernateCallback<List<User>>() {
             @Override
             public List<User> doInHibernate(Session session) throws HibernateException {
                 Query query = session.createQuery("from User where id in(:idList)");
                 // setParameterList expands the named list so each id in the array is bound
                 // separately.
                 query.setParameterList("idList", ids);
                 return query.list();
             }
         });
    }
    
    public Long queryRoleByArea(String area){    	
        // In LIKE, each underscore matches any single character, so the pattern also accepts codes
        // where those positions hold other characters.
        String sql = "SELECT ID FROM USI_ROLE WHERE AREA_CODE=? AND CODE LIKE '%ROLE_USER_%'";
        List<Map<String, Object>> roleMaps = jdbcTemplate.queryForList(sql, new Object[]{area});
        // Only the first matching role is returned; with no match, get(0) throws
        // IndexOutOfBoundsException.
        return Long.parseLong(roleMaps.get(0).get("ID").toString());
    }

    /**
     * Doubles single quotes so the value stays inside its literal, e.g. it's becomes it''s; for
     * MySQL and MariaDB, which read backslash as an escape in literals by default, backslashes are
     * doubled as well.
     */
    private String quoteText(String value) {
        String text = value;
        if (jdbcUrl != null && (jdbcUrl.contains(":mysql:") || jdbcUrl.contains(":mariadb:"))) {
            text = text.replace("\\", "\\\\");
        }
        return text.replace("'", "''");
    }

    boolean isOrderBy(String sort, String dir) {
        // The column must look like an identifier, optionally dotted such as UU.CREATE_TIME, and
        // the direction must be ASC or DESC in any case, so nothing else reaches ORDER BY.
        return sort != null && dir != null
                && sort.matches("[A-Za-z_][A-Za-z0-9_.]*")
                && ("ASC".equalsIgnoreCase(dir) || "DESC".equalsIgnoreCase(dir));
    }

    /**
     * 拼接按用户编码、用户名称、机构过滤并排序的用户查询语句
     */
    private String getUserOrcStr(String userCode, String userName, Long orgId, String sort, String dir) {
        // The CASE expressions turn LOCKED '0' and GENDER 'M' into one fixed label each and all
        // other values into a second, ORGNAME comes from a correlated subquery, and WHERE 1= 1
        // lets every filter start with AND.
        StringBuilder sql = new StringBuilder("SELECT USER_NAME AS USERNAME, USER_CODE AS USERCODE,(CASE WHEN LOCKED='0' THEN '\u672a\u9501\u5b9a' ELSE '\u9501\u5b9a' END) AS LOCKED , ORG_ID AS ORGID, USER_NUMBER AS USERNUMBER, DUTY_NAME AS DUTYNAME, PHONE_NO AS PHONENO, OFFICE_ADDRESS AS OFFICEADDRESS, MAILING_ADDRESS AS MAILINGADDRESS,EMAIL, (CASE WHEN GENDER='M' THEN '\u7537' ELSE '\u5973' END) AS GENDER,BIRTHDAY,  PASSWD_INVAL_TIME AS PASSWDINVALTIME,REMARK, (SELECT UO.NAME FROM USI_ORGANIZATION UO WHERE UO.ID=UU.ORG_ID) AS ORGNAME FROM USI_USER UU WHERE 1= 1 ");
        if (StringUtils.hasText(userCode)) {
            sql.append(" AND USER_CODE LIKE '%").append(quoteText(userCode)).append("%'");
        }
        if (StringUtils.hasText(userName)) {
            sql.append(" AND USER_NAME LIKE '%").append(quoteText(userName)).append("%'");
        }
        if (orgId != null) {
            // orgId is a Long, so it is appended as a numeric literal without quoting.
            sql.append(" AND ORG_ID =").append(orgId);
        }
        if (isOrderBy(sort, dir)) {
            sql.append(" ORDER BY " + sort + " " + dir);
        } else {
            sql.append(" ORDER BY CREATE_TIME DESC");
        }
        return sql.toString();
    }

    /**
     * 拼接按用户编码、用户名称、机构过滤并排序的用户查询语句
     */
    private String getUserSqlStr(String userCode, String userName, Long orgId, String sort, String dir) {
        StringBuilder sql = new StringBuilder("SELECT USER_NAME AS USERNAME, USER_CODE AS USERCODE,(CASE WHEN LOCKED='0' THEN '\u672a\u9501\u5b9a' ELSE '\u9501\u5b9a' END) AS LOCKED , ORG_ID AS ORGID, USER_NUMBER AS USERNUMBER, DUTY_NAME AS DUTYNAME, PHONE_NO AS PHONENO, OFFICE_ADDRESS AS OFFICEADDRESS, MAILING_ADDRESS AS MAILINGADDRESS,EMAIL, (CASE WHEN GENDER='M' THEN '\u7537' ELSE '\u5973' END) AS GENDER,BIRTHDAY,  PASSWD_INVAL_TIME AS PASSWDINVALTIME,REMARK, (SELECT UO.NAME FROM USI_ORGANIZATION UO WHERE UO.ID=UU.ORG_ID) AS ORGNAME FROM USI_USER UU WHERE 1= 1 ");
        if (StringUtils.hasText(userCode)) {
            // Null or blank codes add no filter; hasText also treats whitespace-only text as
            // blank.
            sql.append(" AND USER_CODE LIKE '%").append(quoteText(userCode)).append("%'");
        }
        if (StringUtils.hasText(userName)) {
            sql.append(" AND USER_NAME LIKE '%").append(quoteText(userName)).append("%'");
        }
        if (orgId != null) {
            sql.append(" AND ORG_ID =").append(orgId);
        }
        if (isOrderBy(sort, dir)) {
            // sort and dir are concatenated only after isOrderBy has accepted them.
            sql.append(" ORDER BY " + sort + " " + dir);
        } else {
            sql.append(" ORDER BY CREATE_TIME DESC");
        }
        return sql.toString();
    }
}
