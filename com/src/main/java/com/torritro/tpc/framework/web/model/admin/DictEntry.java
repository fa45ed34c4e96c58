/*
 * Maps one dictionary entry row of USI_DICT_ENTRY: a name and code pair with an order index and
 * enabled and delete markers. It belongs to a dictionary type only through the plain DICT_TYPE_ID
 * column, not a JPA relation, so loading an entry never loads its DictType.
 */
package com.torritro.tpc.framework.web.model.admin;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 字典项
 */
@Entity
@Table(name = "USI_DICT_ENTRY")
public class DictEntry {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "DICT_TYPE_ID")
	private Long dictTypeId;

	@Column(name = "NAME")
	private String name;

	@Column(name = "CODE")
	private String code;

	@Column(name = "ORDER_INDEX")
	private Long orderIndex;

	/**
	 * New entries start enabled as "Y"; the column holds a string flag, not a boolean.
	 */
	@Column(name = "ENABLED")
	private String enabled = "Y";

	/**
	 * Defaults to 0 on a new object, so an insert writes 0 unless the caller sets another value.
	 */
	@Column(name = "DEL_FLAG")
	private Integer delFlag = 0;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDictTypeId() {
		return dictTypeId;
	}

	public void setDictTypeId(Long dictTypeId) {
		this.dictTypeId = dictTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Long orderIndex) {
		this.orderIndex = orderIndex;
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
}
