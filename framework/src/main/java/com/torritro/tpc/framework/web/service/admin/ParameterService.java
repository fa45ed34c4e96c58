/*
 * Maintains admin parameter rows (code, name, value, description) through the generic base
 * service, with parameterDao supplied as its Hibernate DAO. Inserts and updates stamp the time and
 * the current user's code before saving. Paged queries build a PaginationRequest with either a
 * checked client order or createTime DESC, plus like filters. Code uniqueness checks and lookups
 * by code both match only rows whose delFlag is 0.
 */
package com.torritro.tpc.framework.web.service.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.service.BaseServiceImpl;
import com.starit.common.dao.support.Pagination;
import com.starit.common.dao.support.PaginationRequest;
import com.torritro.tpc.framework.core.util.ResponseData;
import com.torritro.tpc.framework.core.util.SecurityContextUtil;
import com.torritro.tpc.framework.web.dao.admin.ParameterDao;
import com.torritro.tpc.framework.web.model.admin.Parameter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestParam;

@Service
public class ParameterService extends BaseServiceImpl<Parameter, Long> {

	@Autowired
	private ParameterDao parameterDao;
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public HibernateBaseDao<Parameter, Long> getHibernateBaseDao() {
		// Returning parameterDao makes the inherited insertEntity, getEntity, updateEntity,
		// findPage and findByNamedParam all work against it.
		return parameterDao;
	}

	public ResponseData insertParameter(Parameter parameter) {
		// Only a null or exactly empty code is rejected, so a code of spaces still gets stored.
		if(null != parameter.getParaCode() && !parameter.getParaCode().equals("")){
			parameter.setCreateTime(new Date());
			parameter.setCreateUser(SecurityContextUtil.getCurrentUser().getUserCode());
			insertEntity(parameter);
			// The id is read after insertEntity, so this relies on the insert having set it; the
			// response carries the new id and name.
			return new ResponseData(true, parameter.getId().toString(), parameter.getParaName() , "Parameter" ,  "操作成功");
		}else{
			return new ResponseData(false, "编码不能为空");
		}
	}

	public ResponseData updateParameter(Parameter parameter) {
		boolean isAlterBackground =  false;
		// The stored row is loaded and checked, so the backgroundColor test uses the saved code,
		// not one sent by the client.
		Parameter entity = getEntity(parameter.getId());
		if(entity.getParaCode().equals("backgroundColor")){
			isAlterBackground = true;
		}
		// Only name, value and description are copied over; code and creation fields keep their
		// stored values.
		entity.setParaName(parameter.getParaName());
		entity.setParaValue(parameter.getParaValue());
		entity.setDescn(parameter.getDescn());
		entity.setUpdateTime(new Date());
		entity.setUpdateUser(SecurityContextUtil.getCurrentUser().getUserCode());
		updateEntity(entity);
		if(isAlterBackground){
			// The "modifyParameter" data tells the caller that the background colour parameter
			// changed.
			return new ResponseData(true, "modifyParameter", "操作成功!");
		}else{
			return ResponseData.SUCCESS_NO_DATA;
		}
	}

	public ResponseData deleteParameters(Long[] ids) {

		// Rows are deleted one at a time; an empty array deletes nothing and still reports
		// success.
		for (Long id : ids) {
			parameterDao.delete(id);
		}
		return ResponseData.SUCCESS_NO_DATA;
	}

	/**
	 * 描述：分页查询参数列表
	 */
	public Pagination<Parameter> pageQueryParameters(@RequestParam(value = "start", defaultValue = "0") int offset,
			@RequestParam(value = "limit") int limit, Parameter parameter, @RequestParam(required = false) String sort,
			@RequestParam(required = false) String dir) {

		// The page number is offset / limit by integer division, e.g. offset 40 and limit 20 give
		// page 2, and so does offset 45; a limit of 0 throws ArithmeticException.
		PaginationRequest<Parameter> paginationRequest = new PaginationRequest<Parameter>((offset / limit), offset,
				limit);

		if (isSortableOrder(sort, dir)) {
			paginationRequest.addOrder(sort, dir);
		} else {
			paginationRequest.addOrder("createTime", "DESC");
		}

		// Name and code filters are separate like conditions, each wrapped in % for a contains
		// match.
		if (StringUtils.hasText(parameter.getParaName())) {
			paginationRequest.addLikeCondition("paraName", "%" + parameter.getParaName() + "%");
		}

		if (StringUtils.hasText(parameter.getParaCode())) {
			paginationRequest.addLikeCondition("paraCode", "%" + parameter.getParaCode() + "%");
		}

		Pagination<Parameter> page = findPage(paginationRequest);

		return page;
	}  
	/**
	 * 分页查询所有参数相关;
	 * @param offset
	 * @param limit
	 * @param parameter
	 * @param sort
	 * @param dir
	 * @return
	 */
	public Pagination<Parameter> pageQueryUppParameters(@RequestParam(value = "start", defaultValue = "0") int offset,
			@RequestParam(value = "limit") int limit, Parameter parameter, @RequestParam(required = false) String sort,
			@RequestParam(required = false) String dir) {

		PaginationRequest<Parameter> paginationRequest = new PaginationRequest<Parameter>((offset / limit), offset,
				limit);

		if (isSortableOrder(sort, dir)) {
			paginationRequest.addOrder(sort, dir);
		} else {
			paginationRequest.addOrder("createTime", "DESC");
		}
		
		HashMap<String, String> hashmap =new HashMap<String, String>();

		// One search text from paraName is matched against code, name and value, all put in a
		// single map under "like".
		if (StringUtils.hasText(parameter.getParaName())) {
			hashmap.put("paraCode", "%" + parameter.getParaName() + "%");
			hashmap.put("paraName", "%" + parameter.getParaName() + "%");
			hashmap.put("paraValue", "%" + parameter.getParaName() + "%");
			paginationRequest.addCondition("like", hashmap);
		}

		Pagination<Parameter> page = findPage(paginationRequest);

		return page;
	}

	public ResponseData isExistCode(String paraCode , Long id) {
		List<Parameter> list = findByNamedParam(new String[]{"paraCode" , "delFlag"}, new Object[]{paraCode , 0});
		// A null id or -1 means a new record, which is a duplicate when any live row has the code.
		if(null != id && id != -1L){ //修改
			// When editing id 5, matches [5] pass, [7] fail, and [5, 7] fail through the size
			// check below.
			if(list.size() > 0 && list.get(0).getId().longValue() != id.longValue()){
				return new ResponseData(false, "编码重复");
			}else{
				if(list.size()>1){
					return new ResponseData(false, "编码重复");
				}else{
					return ResponseData.SUCCESS_NO_DATA;
				}
			}
		}else{ //新增
			if(list.size()>0){
				return new ResponseData(false, "编码重复");
			}else {
				return ResponseData.SUCCESS_NO_DATA;
			}
		}
	}
	
	
	private static boolean isSortableOrder(String sort, String dir) {
		// Sort names are only accepted when they are Parameter bean properties and dir is ASC or
		// DESC in any case.
		return StringUtils.hasText(sort) && StringUtils.hasText(dir)
				&& BeanUtils.getPropertyDescriptor(Parameter.class, sort) != null
				&& ("ASC".equalsIgnoreCase(dir) || "DESC".equalsIgnoreCase(dir));
	}
	
	/**
	 * Takes the first row for the code with delFlag 0, as isExistCode counts them, and returns an
	 * empty string when none is found.
	 */
	public String getValueByCode(String paraCode){
		List<Parameter> list = findByNamedParam(new String[]{"paraCode" , "delFlag"}, new Object[]{paraCode , 0});
		if(null != list && list.size()>0){
			// If several live rows share the code, the value comes from whichever row the query
			// returns first.
			return list.get(0).getParaValue();
		}else{
			return "";
		}
	}
	
}
