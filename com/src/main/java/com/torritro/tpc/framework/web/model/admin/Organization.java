/*
 * Maps an organization row of USI_ORGANIZATION in a tree where each row stores its parent's id, a
 * level, an org code and a sequence string, plus a sort position, province and area code. The tree
 * is held only by ids with no JPA relation declared, so loading one row never loads its parent or
 * children.
 */
package com.torritro.tpc.framework.web.model.admin;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 组织机构
 */
@Entity
@Table(name = "USI_ORGANIZATION")
public class Organization {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "NAME")
	private String name;

	/**
	 * 0L is the default parent, so an organization created without setting a parent is stored with
	 * PARENTID 0.
	 */
	@Column(name = "PARENTID")
	private Long parentId = 0L;

	/**
	 * The column is named LEVEL_, not LEVEL; the property is still level.
	 */
	@Column(name = "LEVEL_")
	private Integer level;

	@Column(name = "ORG_CODE")
	private String orgCode;

	/**
	 * orgSeq and parentId are set independently; this class derives neither from the other.
	 */
	@Column(name = "ORGSEQ")
	private String orgSeq;

	@Column(name = "THESORT")
	private Integer theSort = 0;

	@Column(name = "PROVINCE")
	private String province;

	@Column(name = "AREA_CODE")
	private String areaCode;

	@Column(name = "DEL_FLAG")
	private Integer delFlag = 0;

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

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgSeq() {
		return orgSeq;
	}

	public void setOrgSeq(String orgSeq) {
		this.orgSeq = orgSeq;
	}

	public Integer getTheSort() {
		return theSort;
	}

	public void setTheSort(Integer theSort) {
		this.theSort = theSort;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}
}
