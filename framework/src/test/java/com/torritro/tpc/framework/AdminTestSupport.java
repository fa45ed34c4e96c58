/*
 * Base class for integration tests on the real Spring context. Helpers insert organization, user,
 * role and user-role rows through JdbcTemplate using unique texts, and return the generated keys.
 * signIn makes a stored user the Spring Security principal. The security context is cleared after
 * each test so a login does not carry into the next.
 */
package com.torritro.tpc.framework;

import com.torritro.tpc.framework.web.dao.admin.UserDao;
import com.torritro.tpc.framework.web.model.admin.User;

import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 测试基类：applicationContext.xml 启动的真实上下文与 MariaDB，造数据并登录用户
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class AdminTestSupport {

	/**
	 * Seeded from the clock so a later run usually starts beyond the suffixes an earlier run used.
	 * incrementAndGet keeps values distinct across threads.
	 */
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

	@Autowired
	protected JdbcTemplate jdbc;
	@Autowired
	protected UserDao userDao;

	@After
	public void signOut() {
		SecurityContextHolder.clearContext();
	}

	/** 本次运行内唯一的文本，隔离各测试的数据 */
	protected static String unique(String prefix) {
		// For example, prefix "org" gives org followed by the next sequence number.
		return prefix + SEQ.incrementAndGet();
	}

	/** 执行 insert 并返回自增主键 */
	protected Long insert(final String sql, final Object... args) {
		GeneratedKeyHolder keys = new GeneratedKeyHolder();
		jdbc.update(con -> {
			// Prepared with RETURN_GENERATED_KEYS so the key holder receives the auto-increment
			// id. Arguments bind positionally starting at index 1.
			PreparedStatement ps = con.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS);
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			return ps;
		}, keys);
		// This is null when the statement generated no key.
		return keys.getKey() == null ? null : keys.getKey().longValue();
	}

	protected Long org(String areaCode) {
		return insert("INSERT INTO USI_ORGANIZATION(NAME, AREA_CODE, ORGSEQ) VALUES(?,?,?)", unique("org"), areaCode, unique(".s"));
	}

	protected Long user(Long orgId) {
		return insert("INSERT INTO USI_USER(USER_CODE, USER_NAME, ORG_ID, GENDER) VALUES(?,?,?,'M')", unique("u"), unique("name"), orgId);
	}

	protected Long role(String areaCode) {
		return insert("INSERT INTO USI_ROLE(CODE, NAME, AREA_CODE) VALUES(?,?,?)", unique("ROLE_"), unique("role"), areaCode);
	}

	protected void grant(Long userId, Long roleId) {
		jdbc.update("INSERT INTO USI_USER_ROLE(USER_ID, ROLE_ID) VALUES(?,?)", userId, roleId);
	}

	/** 如调用方登录那样，将库中的用户设为 Spring Security 当前认证的 principal */
	protected User signIn(Long userId) {
		User user = userDao.get(userId);
		// The token carries the User object itself as principal, which is what
		// SecurityContextUtil.getCurrentUser needs. The credentials are null.
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
		return user;
	}

	protected List<Map<String, Object>> rows(String sql, Object... args) {
		return jdbc.queryForList(sql, args);
	}
}
