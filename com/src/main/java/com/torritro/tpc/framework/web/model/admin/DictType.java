/*
 * Maps a dictionary type row of USI_DICT_TYPE, identified by code and name; DictEntry rows point
 * back at it only through their DICT_TYPE_ID value.
 */
package com.torritro.tpc.framework.web.model.admin;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 字典类型
 */
@Entity
@Table(name = "USI_DICT_TYPE")
public class DictType {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "CODE")
	private String code;

	@Column(name = "NAME")
	private String name;

	/**
	 * A new type carries 0 in DEL_FLAG until a caller changes it; every other entity here with
	 * this column uses the same default.
	 */
	@Column(name = "DEL_FLAG")
	private Integer delFlag = 0;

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

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}
}
