/*
 * Passes dictionary type deletion, given as one ids string, to DictDao and returns its boolean
 * result unchanged.
 */
package com.torritro.tpc.framework.web.service.admin;

import com.landaRia.admin.DictServiceInterface;
import com.torritro.tpc.framework.web.dao.admin.DictDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DictService implements DictServiceInterface {
	@Autowired
	DictDao dictDao;
	
	public boolean deletetype(String ids) {
		return dictDao.deletedicttype(ids);
	}
}
