/*
 * Maps one row of USI_BACKGROUND as a JPA entity: a color scheme with a title, three color strings
 * and a logo. User links to these rows through the USI_USER_BACKGROUND join table, and every
 * accessor only reads or writes its own field.
 */
package com.torritro.tpc.framework.web.model.admin;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 后台配色
 */
@Entity
@Table(name = "USI_BACKGROUND")
public class BackgroundColor {

	/**
	 * The database assigns the id on insert (identity column), so a new object has a null id until
	 * it is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "TITLE")
	private String title;

	@Column(name = "COLOR")
	private String color;

	@Column(name = "BOTTOM_COLOR")
	private String bottomColor;

	@Column(name = "NAV_COLOR")
	private String navColor;

	@Column(name = "LOGO")
	private String logo;

	/**
	 * Transient, so flag is never read from or written to the table; it exists only on the
	 * in-memory object and is null until something sets it.
	 */
	@Transient
	private String flag;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getBottomColor() {
		return bottomColor;
	}

	public void setBottomColor(String bottomColor) {
		this.bottomColor = bottomColor;
	}

	public String getNavColor() {
		return navColor;
	}

	public void setNavColor(String navColor) {
		this.navColor = navColor;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
