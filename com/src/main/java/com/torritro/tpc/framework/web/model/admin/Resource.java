/*
 * Maps a secured resource of USI_RESOURCE: a name, type, module, action path, description and
 * priority, with enabled and delete markers. It owns the role link: the USI_ROLE_RESOURCE join
 * table is written from this side's roles set, and Role.resources only mirrors it. Menus point at
 * a resource, and AdminExample binds a role to a resource whose action is demo/index.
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

/**
 * 资源
 */
@Entity
@Table(name = "USI_RESOURCE")
public class Resource {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "NAME")
	private String name;

	@Column(name = "TYPE")
	private String type;

	@Column(name = "MODULE")
	private String module;

	@Column(name = "ACTION")
	private String action;

	@Column(name = "DESCN")
	private String descn;

	@Column(name = "PRIORITY")
	private Integer priority;

	@Column(name = "ENABLED")
	private String enabled = "Y";

	@Column(name = "DEL_FLAG")
	private Integer delFlag = 0;

	/**
	 * Transient, so it is neither loaded nor saved; it stays null unless code sets it after
	 * loading.
	 */
	@Transient
	private Long counter;

	/**
	 * Owning side of the many-to-many: adding a Role here and saving the resource writes the join
	 * row, while adding the resource to Role.resources alone does not. Collections are lazy by JPA
	 * default.
	 */
	@ManyToMany()
	@JoinTable(name = "USI_ROLE_RESOURCE", joinColumns = @JoinColumn(name = "RESOURCE_ID"), inverseJoinColumns = @JoinColumn(name = "ROLE_ID"))
	private Set<Role> roles = new HashSet<Role>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDescn() {
		return descn;
	}

	public void setDescn(String descn) {
		this.descn = descn;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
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

	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}
}
