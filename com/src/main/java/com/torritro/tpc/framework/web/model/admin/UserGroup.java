/*
 * Maps a user group of USI_GROUP with a name, description and delete marker. Users join a group
 * through User.authgroup and USI_USER_GROUP, and this side declares no link back. As with Role and
 * Menu, equality goes by database id, so a loaded group is found in User.authgroup whichever copy
 * is used.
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
 * 用户组
 */
@Entity
@Table(name = "USI_GROUP")
public class UserGroup {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "GROUP_NAME")
	private String groupName;

	@Column(name = "DESCN")
	private String descn;

	@Column(name = "DEL_FLAG")
	private Integer delFlag = 0;

	/**
	 * counter, main and visibility are transient, as on User; they are never stored and stay null
	 * until set.
	 */
	@Transient
	private Long counter;

	@Transient
	private Long main;

	@Transient
	private Long visibility;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescn() {
		return descn;
	}

	public void setDescn(String descn) {
		this.descn = descn;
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

	/** 同一行即同一对象，按 id 判断 */
	@Override
	public boolean equals(Object obj) {
		// Unsaved groups (null id) equal no object.
		return obj instanceof UserGroup && id != null && id.equals(((UserGroup) obj).getId());
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
