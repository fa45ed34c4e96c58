/*
 * Each step feeds the next: the organization id goes into the user, the reloaded user into the
 * security token, and the role id into both bindRole calls, so the order must stay as written.
 * Codes and names carry a per-run tag, so reruns against the same database do not reuse values.
 */
package com.torritro.tpc.example;

import com.starit.common.dao.support.Pagination;
import com.torritro.tpc.framework.web.model.admin.Menu;
import com.torritro.tpc.framework.web.model.admin.Organization;
import com.torritro.tpc.framework.web.model.admin.Parameter;
import com.torritro.tpc.framework.web.model.admin.Resource;
import com.torritro.tpc.framework.web.model.admin.Role;
import com.torritro.tpc.framework.web.model.admin.User;
import com.torritro.tpc.framework.web.service.admin.MenuService;
import com.torritro.tpc.framework.web.service.admin.OrganizationService;
import com.torritro.tpc.framework.web.service.admin.ParameterService;
import com.torritro.tpc.framework.web.service.admin.ResourceService;
import com.torritro.tpc.framework.web.service.admin.RoleService;
import com.torritro.tpc.framework.web.service.admin.UserService;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 示例：启动上下文，登录一个用户，在新建的数据上调用几个服务并打印结果
 */
public class AdminExample {

	public static void main(String[] args) {
		// Loads applicationContext.xml from the classpath; every service below is looked up from
		// this context by type.
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			// Millisecond time as text, a value such as 1234567890123, appended to codes and names
			// so that each run inserts new values.
			String tag = Long.toString(System.currentTimeMillis());

			Organization org = new Organization();
			org.setName("示例机构" + tag);
			ctx.getBean(OrganizationService.class).insertEntity(org);
			UserService userService = ctx.getBean(UserService.class);
			User user = new User();
			user.setUserCode("demo" + tag);
			user.setUserName("示例用户");
			// Uses the id that insertEntity left on org; with identity generation the id exists
			// only after the insert.
			user.setOrgId(org.getId());
			userService.insertEntity(user);

			// 如调用方登录那样设置当前用户
			user = userService.getEntity(user.getId());
			// The principal is the User object and the credentials are null; the three-argument
			// token counts as authenticated and carries the roles that getEntity loaded eagerly.
			SecurityContextHolder.getContext().setAuthentication(
					new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
			System.out.println("signed in: " + user.getUserCode() + " (id " + user.getId() + ")");

			ParameterService parameterService = ctx.getBean(ParameterService.class);
			Parameter parameter = new Parameter();
			parameter.setParaCode("demo.code." + tag);
			parameter.setParaName("demo parameter " + tag);
			parameter.setParaValue("42");
			System.out.println("insertParameter: " + parameterService.insertParameter(parameter).getMessage()
					+ ", id " + parameter.getId());
			Parameter filter = new Parameter();
			filter.setParaName(tag);
			// The filter sets only paraName, to the run tag that ends the name inserted above.
			Pagination<Parameter> page = parameterService.pageQueryParameters(0, 10, filter, null, null);
			// Prints nothing when no items come back; the total is repeated on each line found.
			for (Parameter found : page.getItems()) {
				System.out.println("pageQueryParameters: " + page.getTotalRecords() + " found, " + found.getParaCode()
						+ " = " + found.getParaValue() + " (created by " + found.getCreateUser() + ")");
			}

			Role role = new Role();
			role.setCode("ROLE_DEMO_" + tag);
			role.setName("示例角色");
			ctx.getBean(RoleService.class).insertEntity(role);
			userService.bindRole(user.getId(), new Long[] { role.getId() });
			for (Role bound : userService.queryRolesByUserId(user.getId())) {
				System.out.println("queryRolesByUserId: role id " + bound.getId());
			}
			// iterator().next() throws NoSuchElementException if the user has no roles, so this
			// line depends on the bindRole call above having taken effect.
			System.out.println("queryRoles4User: " + userService.queryRoles4User(user.getId()).iterator().next().getAuthority());

			ResourceService resourceService = ctx.getBean(ResourceService.class);
			Resource resource = new Resource();
			resource.setName("示例资源");
			resource.setAction("demo/index");
			resourceService.insertEntity(resource);
			resourceService.bindRole(resource.getId(), new Long[] { role.getId() });
			MenuService menuService = ctx.getBean(MenuService.class);
			Menu menu = new Menu();
			menu.setName("示例菜单");
			menu.setResource(resource);
			menuService.insertEntity(menu);
			for (Menu mine : menuService.queryMenus4User()) {
				System.out.println("queryMenus4User: " + mine.getName() + " -> " + mine.getResource().getAction());
			}
		} finally {
			// In finally, so the context closes even when a step throws.
			ctx.close();
		}
	}
}
