package com.torritro.tpc.framework.web.service.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDao;
import com.starit.common.dao.service.BaseServiceImpl;
import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.web.dao.admin.OperationLogDao;
import com.torritro.tpc.framework.web.model.admin.OperationLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OperationLogService extends BaseServiceImpl<OperationLog, Long> {
		private static final Logger _logger = LoggerFactory.getLogger(OperationLogService.class);
		@Autowired
		private OperationLogDao operationLogDao;

		public HibernateBaseDao<OperationLog, Long> getHibernateBaseDao() {
			return this.operationLogDao;
		}
		
		/**
		 * 按条件查询用户操作记录
		 * @param content	操作内容
		 * @param userCode
		 * @param userName
		 * @param target	操作目标
		 * @param action	操作动作
		 * @param ip
		 * @param status
		 * @param beginTime	开始时间
		 * @param endTime	结束时间
		 * @return
		 */
		@Transactional(readOnly = true)
		public List<Map<String, Object>> queryOperationLogByUserCode(String content, String userCode,String userName, String target,String action,
				String ip,String status,String beginTime, String endTime) {
			// Read-only transaction; all filters go to the DAO unchanged.
			return this.operationLogDao
					.queryOperationLogByUserCode(content, userCode,userName, target,action,ip,status, beginTime, endTime);
		}

		/**
		 * 插入一条操作日志记录
		 * @param userCode
		 * @param userName
		 * @param orgName
		 * @param target
		 * @param action
		 * @param content
		 * @param module
		 * @param type
		 * @param ip
		 * @param status
		 */
		@Transactional
		public void insertOperationLog(String userCode, String userName,String orgName, String target,
																	 String action, String content,
																	 String module, String type, String ip,
																	 String status) {

			// Result is always stored as null. Action time is the server clock at the moment of
			// the call.
			OperationLog  operationLog=new OperationLog();
			operationLog.setOrgName(orgName);
			operationLog.setUserCode(userCode);
			operationLog.setUserName(userName);
			operationLog.setTarget(target);
			operationLog.setAction(action);
			operationLog.setContent(content);
			operationLog.setModule(module);
			operationLog.setType(type);
            operationLog.setIp(ip);
            operationLog.setStatus(status);
            operationLog.setResult(null);
            operationLog.setActionTime(new Date());
			this.operationLogDao.save(operationLog);
		}

		/**
		 * 分页查询操作日志
		 * @param beginTime
		 * @param endTime
		 * @param content
		 * @param userCode
		 * @param userName
		 * @param target
		 * @param action
		 * @param ip
		 * @param status
		 * @param offset
		 * @param limit
		 * @param sort
		 * @param dir
		 * @return
		 */
		public Pagination<Map<String,Object>> pageQueryOperationLogs(
																		String beginTime, String endTime, 
																		String content, String userCode, String userName,
																		String target, String action,String ip,String status,
																		int offset, int limit, String sort,
																		String dir) {
			// Filters, offset, limit, sort and dir pass through unchanged. There is no transaction
			// annotation here, unlike the count queries.
			return this.operationLogDao.pageQueryLogs(beginTime,
					endTime,  content, userCode, userName,
					target, action,ip,status, offset, limit, sort, dir);
		}
		
		/**
		 * 统计操作次数，分页返回。
		 * @param offset
		 * @param limit
		 * @param beginTime
		 * @param endTime
		 * @param module
		 * @param content
		 * @return Pagination<Map<String,Object>>
		 */
		@Transactional(readOnly = true)
		public Pagination<Map<String,Object>> countTargerByUserCode (
				int offset, int limit, String beginTime, String endTime, String module, String content) {
			// Overload of countTargerByUserCode that takes time, module and content filters. The
			// other overload takes only a user code and the paging values.
			return this.operationLogDao.countTargerByUserCode(offset, limit,
					beginTime, endTime, module, content);
		}

		/**
		 * 按用户编码统计操作次数，分页返回。
		 * @param usercode
		 * @param offset
		 * @param limit
		 * @return Pagination<Map<String,Object>>
		 */
		@Transactional(readOnly = true)
		public Pagination<Map<String, Object>> countTargerByUserCode (
				String usercode, int offset, int limit) {
			return operationLogDao.countTargerByUserCode(usercode, offset, limit);
		}

		/**
		 * 从用户操作日志统计使用情况
		 * @param content	操作内容
		 * @param module	模块
		 * @param beginTime	起始时间
		 * @param endTime	结束时间
		 * @param userCode	用户编码
		 * @param offset	起始记录数
		 * @param limit		每页记录数
		 * @return			Pagination<Map<String,Object>>
		 */
		public Pagination<Map<String,Object>> queryUsageStcsByCondition(String content, String module, String beginTime, String endTime, String userCode, int offset, int limit) {
			// This overload adds begin and end time bounds. The one below filters only by content,
			// module and user code.
			return operationLogDao.queryUsageStcsByCondition(content, module, beginTime, endTime, userCode, offset, limit);
		}
		public Pagination<Map<String,Object>> queryUsageStcsByCondition(String content, String module, String userCode, int offset, int limit) {
			return operationLogDao.queryUsageStcsByCondition(content, module, userCode, offset, limit);
		}

}
