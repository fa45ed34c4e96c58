/*
 * Integration tests for BackgroundColorService acting for the signed-in user. With no binding the
 * service returns an unsaved red default. Binding replaces any earlier choice, so each user keeps
 * one link. Deleting colours removes both the rows and their user links.
 */
package com.torritro.tpc.framework.web.service.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torritro.tpc.framework.AdminTestSupport;
import com.torritro.tpc.framework.web.model.admin.BackgroundColor;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class BackgroundColorServiceTest extends AdminTestSupport {

	@Autowired
	private BackgroundColorService backgroundColorService;

	private Long color(String title) {
		return insert("INSERT INTO USI_BACKGROUND(TITLE, COLOR, BOTTOM_COLOR, NAV_COLOR, LOGO) VALUES(?, 'c', 'b', 'n', 'l')", title);
	}

	private long links(String column, Long id) {
		// The column name is concatenated into the SQL; only the two fixed column names below are
		// passed.
		return jdbc.queryForObject("SELECT COUNT(*) FROM USI_USER_BACKGROUND WHERE " + column + "=?", Long.class, id);
	}

	@Test
	public void theUsersColourOrTheRedDefault() {
		Long user = user(org("A"));
		signIn(user);
		BackgroundColor red = backgroundColorService.queryBackgroundColorsByUser();
		// The default has no id, so it is not a stored row.
		assertNull(red.getId());
		assertEquals("红色", red.getTitle());

		Long blue = color("blue");
		// The service binds for the signed-in user, so signIn must come first.
		backgroundColorService.bindBackgroundColors(new Long[] { blue });
		BackgroundColor mine = backgroundColorService.queryBackgroundColorsByUser();
		assertEquals(blue, mine.getId());
		assertEquals("b", mine.getBottomColor());
	}

	@Test
	public void queryBackgroundColorsFlagsTheUsersOne() {
		Long user = user(org("A")), green = color("green"), other = color("other");
		signIn(user);
		backgroundColorService.bindBackgroundColors(new Long[] { other });
		backgroundColorService.bindBackgroundColors(new Long[] { green });
		// Two successive binds leave one link, so binding replaces rather than adds.
		assertEquals(1, links("USER_ID", user));
		for (BackgroundColor color : backgroundColorService.queryBackgroundColors()) {
			// Only the bound colour carries flag Y; every other colour has a null flag.
			assertEquals(color.getId().equals(green) ? "Y" : null, color.getFlag());
		}
	}

	@Test
	public void deleteBackgroundColorsRemovesThemWithTheirBindings() {
		Long gone = color("gone");
		signIn(user(org("A")));
		backgroundColorService.bindBackgroundColors(new Long[] { gone });
		backgroundColorService.deleteBackgroundColors(new Long[] { gone });
		// The colour row is gone entirely, not merely marked.
		assertNull(backgroundColorService.getEntity(gone));
		assertEquals(0, links("BACKGROUND_ID", gone));
	}
}
