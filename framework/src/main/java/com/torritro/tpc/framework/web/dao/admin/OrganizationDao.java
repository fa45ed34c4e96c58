/*
 * Reads the organization tree and related lookups with plain SQL through the injected
 * JdbcTemplate, while the Hibernate base class supplies entity operations for Organization with
 * Long keys. Lookups take the first matching row and fall back to a fixed default string when
 * nothing matches. The two list queries share idMarks, which appends bound values to the caller's
 * argument list, so arguments must be added in the same order as their placeholders appear in the
 * SQL.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.torritro.tpc.framework.web.model.admin.Organization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@SuppressWarnings("all")
public class OrganizationDao extends HibernateBaseDaoImpl<Organization, Long> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 根据部门Id获取部门下级部门和人员
	 */
	public List<Map<String,Object>> queryOrgAndPersons(Long orgId){
		// Child organizations come back as type 2 non-leaf rows and the organization's users as
		// type 1 leaf rows, under shared columns id, text, type and leaf; UNION also drops rows
		// identical in every column.
		String sql = "select a.orgId as id,name as text,2 as type,false as leaf from st_organization a where a.parentId=?"+
				" union select b.operatorId as id, b.operatorName as text,1 as type,true as leaf from st_user b where b.orgId=?";

		// Both placeholders take the same orgId, the first for parentId and the second for the
		// user's orgId.
		return jdbcTemplate.queryForList(sql, new Object[]{orgId,orgId});
	}

	/**
	* @Title: isExitsUser 
	* @Description: 根据组织机构序列号判断是否存在未删除的相关人员
	* @param id
	* @param orgSeq
	* @return boolean
	 */
	public boolean isExitsUser(Long id,String orgSeq) {
		String sql = "select * from USI_USER uu where uu.org_id in (select id from USI_ORGANIZATION where orgseq like ?)"
								+ " AND DEL_FLAG=0";
		// The sequence is wrapped in wildcards, so a value of 12 binds as %12% and matches any
		// organization whose orgseq contains it anywhere.
		List<Map<String, Object>> items = jdbcTemplate.queryForList(sql, new Object[]{"%"+orgSeq+"%"});
		System.out.println(sql);
		// True as soon as one non-deleted user row is found in any matched organization.
		if(items==null||items.size()<=0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	* @Title: getRuleByOrglevel 
	* @Description: 根据机构级别获取对应规则ID，无结果时返回"1"
	* @param orgLevel
	* @return String
	 */
    public String getRuleByOrglevel(String orgLevel){
    	
        String sql =" select t.rule_id as ruleId  from USI_RULE_LEVEL t where t.level_code = ?";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql,new Object[]{orgLevel});
        
        if(list.size()>0){
            // Only the first row counts; a null rule_id is treated like no row and gives 1.
            return list.get(0).get("ruleId")==null?"1":list.get(0).get("ruleId").toString();
        }else{
            return "1";
        }
        
    }
	
	/**
	* @Title: getLevelByAreacode 
	* @Description: 根据区域编码获取对应的字典级别，无结果时返回空串
	* @param areaCode
	* @return String
	 */
    public String getLevelByAreacode(String areaCode){
    	
        // Joins entries to their type and keeps only enabled, non-deleted entries of the
        // non-deleted CORE.ORG.AREA type.
        String sql ="select t1.name,t1.code,t1.dict_level "+
        " from USI_DICT_ENTRY t1,USI_DICT_TYPE t2 where t1.dict_type_id=t2.id"+
        " and t2.code='CORE.ORG.AREA' and t1.enabled='Y' and t1.del_flag=0 and t2.del_flag=0"+
        " and t1.code=?";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql,new Object[]{areaCode});
        
        if(list.size()>0){
            return list.get(0).get("dict_level")==null?"":list.get(0).get("dict_level").toString();
        }else{
            return "";
        }
        
    }
    /**
     * 根据父ID查询相关数据列表
     * @param parentId
     * @param resId
     * @return
     */
    public List<Organization> queryOrgs(Long parentId,String resId){
    	List<Object> args = new ArrayList<Object>();
    	// parentId must go in before idMarks runs, since it binds to the first placeholder and the
    	// ids follow it.
    	args.add(parentId);
    	String sql = "select * from USI_ORGANIZATION where parentid=? and id in ("+idMarks(resId, args)+") order by thesort";	
    	List<Map<String, Object>> items = jdbcTemplate.queryForList(sql, args.toArray());

    	List<Organization> organizations = new ArrayList<Organization>();
    	for (Map<String, Object> item : items) {
    		Organization organization = new Organization();
    		// Each column read here must be non-null, since toString is called on it directly.
    		organization.setId(Long.parseLong(item.get("id").toString()));
    		organization.setName(item.get("name").toString());
    		organization.setDelFlag(Integer.valueOf(item.get("del_flag").toString()));
    		organization.setLevel(Integer.valueOf(item.get("level_").toString()));
    		organization.setOrgCode(item.get("org_code").toString());
    		organization.setOrgSeq(item.get("orgseq").toString());
    		organization.setTheSort(Integer.valueOf(item.get("thesort").toString()));
    		organization.setProvince(item.get("province").toString());
    		organizations.add(organization);
    	}
		return organizations;
    	
    }
    
    /**
     * Builds the placeholder list for an IN clause: blank entries are skipped, and each remaining
     * id adds one ? and its Long value to args, so "3, ,5" gives ?,? with 3 and 5 appended; a
     * non-numeric entry throws NumberFormatException.
     */
    private String idMarks(String ids, List<Object> args) {
    	StringBuilder marks = new StringBuilder();
    	if (ids != null) {
    		for (String id : ids.split(",")) {
    			String value = id.trim();
    			if (value.length() == 0) {
    				continue;
    			}
    			if (marks.length() > 0) {
    				marks.append(',');
    			}
    			marks.append('?');
    			args.add(Long.valueOf(value));
    		}
    	}
    	// With no usable id the clause becomes IN (null), which matches no row because a
    	// comparison with NULL is never true.
    	return marks.length() > 0 ? marks.toString() : "null";
    }

    public List<Organization> queryOwnerOrgs(String resIds){
    	List<Object> args = new ArrayList<Object>();
    	String sql = "select * from USI_ORGANIZATION where id in ("+idMarks(resIds, args)+") order by thesort";	
    	List<Map<String, Object>> items = jdbcTemplate.queryForList(sql, args.toArray());

    	List<Organization> organizations = new ArrayList<Organization>();
    	for (Map<String, Object> item : items) {
    		Organization organization = new Organization();
    		organization.setId(Long.parseLong(item.get("id").toString()));
    		organization.setName(item.get("name").toString());
    		organization.setDelFlag(Integer.valueOf(item.get("del_flag").toString()));
    		organization.setLevel(Integer.valueOf(item.get("level_").toString()));
    		organization.setOrgCode(item.get("org_code").toString());
    		organization.setOrgSeq(item.get("orgseq").toString());
    		organization.setTheSort(Integer.valueOf(item.get("thesort").toString()));
    		organization.setProvince(item.get("province").toString());
    		organizations.add(organization);
    	}
		return organizations;
    	
    }
}
