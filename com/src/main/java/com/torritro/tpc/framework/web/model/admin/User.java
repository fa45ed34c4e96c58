/*
 * Maps a user of USI_USER with an organization id, gender, last login time and avatar. It owns
 * four many-to-many links, each through its own join table: roles in USI_USER_ROLE, groups in
 * USI_USER_GROUP, menus in USI_USER_MENU and color schemes in USI_USER_BACKGROUND. Roles load
 * eagerly with the user and are held as Spring Security authorities, which AdminExample passes
 * straight into an authentication token. The organization is kept as a raw id, with its name in a
 * transient field.
 */
package com.torritro.tpc.framework.web.model.admin;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.springframework.security.core.GrantedAuthority;

/**
 * 用户
 */
@Entity
@Table(name = "USI_USER")
public class User {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "USER_CODE")
	private String userCode;

	@Column(name = "USER_NAME")
	private String userName;

	/**
	 * Boxed Character, so an unset gender stays null rather than taking a default char.
	 */
	@Column(name = "GENDER")
	private Character gender;

	/**
	 * Raw organization id; this class does not derive orgName from it.
	 */
	@Column(name = "ORG_ID")
	private Long orgId;

	@Column(name = "DEL_FLAG")
	private Integer delFlag = 0;

	@Column(name = "LAST_LOGIN_TIME")
	private Date lastLoginTime;

	@Column(name = "AVATAR_URL")
	private String avatarUrl;

	/**
	 * Transient: it is not loaded with the user and not saved, and stays null until set.
	 */
	@Transient
	private String orgName;

	@Transient
	private Long counter;

	@Transient
	private Long main;

	@Transient
	private Long visibility;

	/**
	 * EAGER so the roles are present as soon as the user is loaded, which AdminExample relies on
	 * when it reads getAuthorities for the security token right after getEntity. targetEntity Role
	 * lets JPA map the GrantedAuthority interface type, so anything stored here must be a Role.
	 */
	@ManyToMany(targetEntity = Role.class, fetch = FetchType.EAGER)
	@JoinTable(name = "USI_USER_ROLE", joinColumns = @JoinColumn(name = "USER_ID"), inverseJoinColumns = @JoinColumn(name = "ROLE_ID"))
	private Set<GrantedAuthority> authorities = new HashSet<GrantedAuthority>();

	/**
	 * Lazy by JPA default, unlike authorities.
	 */
	@ManyToMany()
	@JoinTable(name = "USI_USER_GROUP", joinColumns = @JoinColumn(name = "USER_ID"), inverseJoinColumns = @JoinColumn(name = "GROUP_ID"))
	private Set<UserGroup> authgroup = new HashSet<UserGroup>();

	/**
	 * A List with no order column, so join rows come back in whatever order the database returns;
	 * Menu equality by id lets contains find a loaded menu.
	 */
	@ManyToMany()
	@JoinTable(name = "USI_USER_MENU", joinColumns = @JoinColumn(name = "USER_ID"), inverseJoinColumns = @JoinColumn(name = "MENU_ID"))
	private List<Menu> menus = new ArrayList<Menu>();

	@ManyToMany()
	@JoinTable(name = "USI_USER_BACKGROUND", joinColumns = @JoinColumn(name = "USER_ID"), inverseJoinColumns = @JoinColumn(name = "BACKGROUND_ID"))
	private List<BackgroundColor> backgroundColors = new ArrayList<BackgroundColor>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Character getGender() {
		return gender;
	}

	public void setGender(Character gender) {
		this.gender = gender;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public Long getCounter() {
		return counter;
	}

	public void setCounter(Long counter) {
		this.counter = counter;
	}

	public Long getMain() {
		return main;
	}

	public void setMain(Long main) {
		this.main = main;
	}

	public Long getVisibility() {
		return visibility;
	}

	public void setVisibility(Long visibility) {
		this.visibility = visibility;
	}

	public Set<GrantedAuthority> getAuthorities() {
		return authorities;
	}

	public void setAuthorities(Set<GrantedAuthority> authorities) {
		this.authorities = authorities;
	}

	public Set<UserGroup> getAuthgroup() {
		return authgroup;
	}

	public void setAuthgroup(Set<UserGroup> authgroup) {
		this.authgroup = authgroup;
	}

	public List<Menu> getMenus() {
		return menus;
	}

	public void setMenus(List<Menu> menus) {
		this.menus = menus;
	}

	public List<BackgroundColor> getBackgroundColors() {
		return backgroundColors;
	}

	public void setBackgroundColors(List<BackgroundColor> backgroundColors) {
		this.backgroundColors = backgroundColors;
	}
}
