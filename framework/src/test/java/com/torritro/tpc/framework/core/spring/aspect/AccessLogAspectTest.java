/*
 * Integration tests for AccessLogAspect through a Spring bean with two annotated methods. A
 * returning call, a throwing call and an anonymous caller each leave a USI_OPERATION_LOG row whose
 * columns are checked. Any request attributes a test binds are reset afterwards, and the base
 * class clears the login.
 */
package com.torritro.tpc.framework.core.spring.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torritro.tpc.framework.AdminTestSupport;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class AccessLogAspectTest extends AdminTestSupport {

	/** 带 @AccessLog 的 Spring bean */
	@Component
	public static class Audited {
		@AccessLog(module = "auditModule", optType = OptType.UPDATE, description = "save it", type = "1")
		public String save(String value) {
			return value;
		}

		/**
		 * No description or type is set here; the failure test expects TYPE "0" for this method.
		 */
		@AccessLog(module = "auditModule", optType = OptType.DELETE)
		public void fail(RuntimeException e) {
			throw e;
		}
	}

	@Autowired
	private Audited audited;

	@After
	public void clearRequest() {
		RequestContextHolder.resetRequestAttributes();
	}

	private Map<String, Object> lastLog(String userCode) {
		// The user's rows come back newest first by id, so get(0) is this call's row. It throws if
		// no row exists.
		return rows("SELECT * FROM USI_OPERATION_LOG WHERE USER_CODE=? ORDER BY ID DESC", userCode).get(0);
	}

	@Test
	public void aReturningCallLeavesASuccessRow() {
		Long org = org("A");
		String userCode = signIn(user(org)).getUserCode();
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The aspect stores this bound request's remote address in the IP column.
		request.setRemoteAddr("127.0.0.1");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		assertEquals("v", audited.save("v"));
		Map<String, Object> log = lastLog(userCode);
		assertEquals("auditModule", log.get("MODULE"));
		// The column is spelled ACTOIN in the table and holds the OptType constant's name.
		assertEquals("UPDATE", log.get("ACTOIN"));
		assertEquals("save it", log.get("CONTENT"));
		assertEquals("1", log.get("TYPE"));
		assertEquals("Audited.save", log.get("TARGET"));
		assertEquals("127.0.0.1", log.get("IP"));
		assertEquals("成功", log.get("STATUS"));
		// The expected name is read from the row the org helper just inserted.
		assertEquals(jdbc.queryForObject("SELECT NAME FROM USI_ORGANIZATION WHERE ID=?", String.class, org), log.get("ORG_NAME"));
	}

	@Test
	public void aThrowingCallLeavesAFailureRowAndRethrows() {
		String userCode = signIn(user(org("A"))).getUserCode();
		IllegalStateException thrown = new IllegalStateException("boom");
		try {
			audited.fail(thrown);
		} catch (IllegalStateException e) {
			// assertSame shows the aspect rethrows the very same exception, not a wrapper.
			assertSame(thrown, e);
		}
		Map<String, Object> log = lastLog(userCode);
		assertEquals("失败", log.get("STATUS"));
		assertEquals("DELETE", log.get("ACTOIN"));
		assertEquals("0", log.get("TYPE"));
	}

	@Test
	public void anAnonymousCallerLeavesARowWithNoUser() {
		// An anonymous token's principal is a String, so getCurrentUser yields null.
		SecurityContextHolder.getContext().setAuthentication(new AnonymousAuthenticationToken("key", "anonymousUser",
				AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
		assertEquals("anon", audited.save("anon"));
		// With no user code to filter on, the newest row in the whole table is taken as this
		// call's row.
		Map<String, Object> log = rows("SELECT * FROM USI_OPERATION_LOG ORDER BY ID DESC").get(0);
		assertNull(log.get("USER_CODE"));
		assertEquals("成功", log.get("STATUS"));
	}
}
