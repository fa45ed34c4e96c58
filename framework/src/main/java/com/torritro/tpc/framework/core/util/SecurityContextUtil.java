/*
 * Returns the principal of the current Spring Security authentication only when it is this
 * application's User. No authentication, or any other principal type, gives null.
 */
package com.torritro.tpc.framework.core.util;

import com.torritro.tpc.framework.web.model.admin.User;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class SecurityContextUtil {

	/**
	 * 当前登录用户：Spring Security 当前认证的 principal，未登录或匿名时为 null
	 */
	public static User getCurrentUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// 匿名认证的 principal 是字符串 anonymousUser，也视为未登录
		Object principal = authentication == null ? null : authentication.getPrincipal();
		// The instanceof test also turns a null principal into null.
		return principal instanceof User ? (User) principal : null;
	}
}
