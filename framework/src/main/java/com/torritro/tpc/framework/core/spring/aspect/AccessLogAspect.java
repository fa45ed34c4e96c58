/*
 * Around advice for methods annotated with @AccessLog. It runs the call, and then in a finally
 * block it collects four things: the signed-in user, the user's organization name, the request's
 * remote address and the Class.method target. It writes one operation-log row from them through
 * OperationLogService. The status becomes the success text only after proceed returns, so a thrown
 * exception keeps the failure text and propagates unchanged.
 */
package com.torritro.tpc.framework.core.spring.aspect;

import com.torritro.tpc.framework.core.util.SecurityContextUtil;
import com.torritro.tpc.framework.web.dao.admin.OrganizationDao;
import com.torritro.tpc.framework.web.model.admin.Organization;
import com.torritro.tpc.framework.web.model.admin.User;
import com.torritro.tpc.framework.web.service.admin.OperationLogService;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 读取 @AccessLog：被调用的方法返回或抛出后写一条操作日志。
 * 排在事务之外，调用失败回滚时日志仍然保留。
 */
@Aspect
@Order(0)
public class AccessLogAspect {

	@Autowired
	private OperationLogService operationLogService;
	@Autowired
	private OrganizationDao organizationDao;

	@Around("@annotation(accessLog)")
	public Object log(ProceedingJoinPoint joinPoint, AccessLog accessLog) throws Throwable {
		// Any Throwable from the target skips the reassignment below, so this failure text is what
		// gets logged.
		String status = "失败";
		try {
			Object result = joinPoint.proceed();
			status = "成功";
			return result;
		} finally {
			// This runs on both return and throw. A null user (not signed in, or anonymous) leaves
			// user code, user name and org name null in the row.
			User user = SecurityContextUtil.getCurrentUser();
			String userCode = null, userName = null, orgName = null;
			if (user != null) {
				userCode = user.getUserCode();
				userName = user.getUserName();
				// A user with no org id skips the DAO lookup. An org id with no matching row also
				// yields a null org name.
				Organization organization = user.getOrgId() == null ? null : organizationDao.get(user.getOrgId());
				orgName = organization == null ? null : organization.getName();
			}
			// When no servlet request is bound to the current thread, the attributes are null or
			// of another type, so the IP stays null.
			RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
			String ip = attributes instanceof ServletRequestAttributes
					? ((ServletRequestAttributes) attributes).getRequest().getRemoteAddr() : null;
			// Simple name of the declaring type plus the method name, e.g. Audited.save.
			String target = joinPoint.getSignature().getDeclaringType().getSimpleName() + "." + joinPoint.getSignature().getName();
			operationLogService.insertOperationLog(userCode, userName, orgName, target, accessLog.optType().name(),
					accessLog.description(), accessLog.module(), accessLog.type(), ip, status);
		}
	}
}
