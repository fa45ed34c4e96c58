/*
 * Maps a role row of USI_ROLE. It is the inverse side of two many-to-many links: users come from
 * User.authorities over USI_USER_ROLE and resources from Resource.roles over USI_ROLE_RESOURCE, so
 * changing those sets here writes no join rows by itself. The three transient fields ending in
 * _Name hold in-memory text beside areaCode, roleType and enabled and are never stored.
 */
package com.torritro.tpc.framework.web.model.admin;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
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
 * 角色，即 Spring Security 的权限（authority 为角色编码）
 */
@Entity
@Table(name = "USI_ROLE")
public class Role implements GrantedAuthority {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	/**
	 * AdminExample's codes start with ROLE_, the prefix that Spring Security's role checks add by
	 * default.
	 */
	@Column(name = "CODE")
	private String code;

	@Column(name = "NAME")
	private String name;

	@Column(name = "DESCN")
	private String descn;

	@Column(name = "ENABLED")
	private String enabled = "Y";

	@Column(name = "AREA_CODE")
	private String areaCode;

	@Column(name = "ROLE_TYPE")
	private String roleType;

	@Column(name = "DEL_FLAG")
	private Integer delFlag = 0;

	@Transient
	private Long counter;

	@Transient
	private String areaCode_Name;

	@Transient
	private String roleType_Name;

	@Transient
	private String enabled_Name;

	/**
	 * targetEntity is required because User.authorities is declared as Set<GrantedAuthority>, an
	 * interface JPA cannot map by itself.
	 */
	@ManyToMany(mappedBy = "authorities", targetEntity = User.class)
	private Set<User> users = new HashSet<User>();

	@ManyToMany(mappedBy = "roles")
	private Set<Resource> resources = new HashSet<Resource>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescn() {
		return descn;
	}

	public void setDescn(String descn) {
		this.descn = descn;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}

	public Long getCounter() {
		return counter;
	}

	public void setCounter(Long counter) {
		this.counter = counter;
	}

	public String getAreaCode_Name() {
		return areaCode_Name;
	}

	public void setAreaCode_Name(String areaCode_Name) {
		this.areaCode_Name = areaCode_Name;
	}

	public String getRoleType_Name() {
		return roleType_Name;
	}

	public void setRoleType_Name(String roleType_Name) {
		this.roleType_Name = roleType_Name;
	}

	public String getEnabled_Name() {
		return enabled_Name;
	}

	public void setEnabled_Name(String enabled_Name) {
		this.enabled_Name = enabled_Name;
	}

	public Set<User> getUsers() {
		return users;
	}

	public void setUsers(Set<User> users) {
		this.users = users;
	}

	public Set<Resource> getResources() {
		return resources;
	}

	public void setResources(Set<Resource> resources) {
		this.resources = resources;
	}

	/**
	 * Returns code unchanged, so a null code gives a null authority.
	 */
	public String getAuthority() {
		return code;
	}

	/** 同一行即同一对象，按 id 判断 */
	@Override
	public boolean equals(Object obj) {
		// An unsaved role (null id) equals no object, so roles added to a HashSet before saving
		// all hash to 0 yet stay distinct entries.
		return obj instanceof Role && id != null && id.equals(((Role) obj).getId());
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
