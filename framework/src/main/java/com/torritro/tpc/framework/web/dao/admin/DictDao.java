/*
 * Deletes dictionary types by id over JDBC, refusing any type that still has entries.
 */
package com.torritro.tpc.framework.web.dao.admin;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DictDao {
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	public boolean deletedicttype(String ids){
		int j = 0;
		boolean re = true;
		String[] id = ids.split(",");
		// Stops at the first id that has entries or deletes no row: for "3,5" where type 5 has
		// entries, 3 is removed and false is returned.
		for(int i = 0;i<id.length;i++ ){
			//看看在这个表中是否有这个父Id
			String ifEntryExit ="select * from USI_DICT_ENTRY where dict_type_id=?";
			// Each id is bound as a string parameter.
			List<Map<String, Object>> items = jdbcTemplate.queryForList(ifEntryExit, id[i]);
			if(items!=null && items.size() > 0 ){
				//如果有是不行的
				j = 0;
				break;
			}else{
				String sql = "delete from USI_DICT_TYPE where id=?";
				j = jdbcTemplate.update(sql, id[i]);
				if(j == 0){
					break;
				}
			}
		}
		// False when a type was refused or not deleted; earlier deletions are not undone here.
		if(j == 0){
			return false;
		}else{
			return true;
		}
		
	}

}
