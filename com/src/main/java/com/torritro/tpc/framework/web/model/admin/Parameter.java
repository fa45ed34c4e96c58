/*
 * Maps one system parameter of USI_PARAMETER: a code, a name, a string value and a description,
 * with who created and last updated it and when. Values are always stored as text, so a numeric
 * setting such as 42 comes back as the string "42". AdminExample inserts one and then searches for
 * it by name.
 */
package com.torritro.tpc.framework.web.model.admin;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 系统参数
 */
@Entity
@Table(name = "USI_PARAMETER")
public class Parameter {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	/**
	 * AdminExample builds each code with a time-based tag, so repeated runs do not insert the same
	 * code twice.
	 */
	@Column(name = "PARA_CODE")
	private String paraCode;

	@Column(name = "PARA_NAME")
	private String paraName;

	@Column(name = "PARA_VALUE")
	private String paraValue;

	@Column(name = "DESCN")
	private String descn;

	/**
	 * The create and update fields have no defaults; a new Parameter carries null in all four
	 * until something sets them.
	 */
	@Column(name = "CREATE_TIME")
	private Date createTime;

	@Column(name = "CREATE_USER")
	private String createUser;

	@Column(name = "UPDATE_TIME")
	private Date updateTime;

	@Column(name = "UPDATE_USER")
	private String updateUser;

	@Column(name = "DEL_FLAG")
	private Integer delFlag = 0;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getParaCode() {
		return paraCode;
	}

	public void setParaCode(String paraCode) {
		this.paraCode = paraCode;
	}

	public String getParaName() {
		return paraName;
	}

	public void setParaName(String paraName) {
		this.paraName = paraName;
	}

	public String getParaValue() {
		return paraValue;
	}

	public void setParaValue(String paraValue) {
		this.paraValue = paraValue;
	}

	public String getDescn() {
		return descn;
	}

	public void setDescn(String descn) {
		this.descn = descn;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}
}
