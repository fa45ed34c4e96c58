/*
 * Loads the dictionary entries of one type with plain SQL and maps each row to a DictEntry,
 * printing the query and every mapped value to standard output.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.torritro.tpc.framework.web.model.admin.DictEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class DictEntryDao extends HibernateBaseDaoImpl<DictEntry, Long>{
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	public List<DictEntry> finddicttwo(Integer id){
		// The id is concatenated into the SQL text, so a null id yields DICT_TYPE_ID=null, which
		// matches no row.
		String sql ="select * from USI_DICT_ENTRY where DICT_TYPE_ID="+id;
		System.out.println(sql);
		return this.jdbcTemplate.query(sql, new RowMapper<DictEntry>() {

			public DictEntry mapRow(ResultSet resultSet, int rowNum) throws SQLException {
		    System.out.println("123");	
			// Only name, code, order index and id are set on the new entry.
			DictEntry dictEntry = new DictEntry();
			dictEntry.setName(resultSet.getString("name"));
			System.out.println("name="+resultSet.getString("name"));
			dictEntry.setCode(resultSet.getString("code"));
			System.out.println("code="+resultSet.getString("code"));
			// getLong turns SQL NULL into 0, so a missing order index or id reads as 0.
			dictEntry.setOrderIndex(resultSet.getLong("order_index"));
			System.out.println("order_index="+resultSet.getString("order_index"));
			dictEntry.setId(resultSet.getLong("id"));
			System.out.println("id="+resultSet.getString("id"));
			return dictEntry;
			}
		});
	}
	
	


}
