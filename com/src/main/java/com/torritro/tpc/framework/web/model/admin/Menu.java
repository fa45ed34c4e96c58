/*
 * Maps a menu node of USI_MENU and links it to one Resource through RESOURCE_ID. The tree is
 * stored flat: each row keeps its parent's id in PARENTID and its position in THESORT. Equality
 * and hashing go by database id, so a saved menu counts once in a set, and list lookups match it
 * whichever loaded copy is used.
 */
package com.torritro.tpc.framework.web.model.admin;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 菜单；子菜单列表 menus 由 MenuService 填充，不映射
 */
@Entity
@Table(name = "USI_MENU")
public class Menu {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "NAME")
	private String name;

	@Column(name = "DESCN")
	private String descn;

	/**
	 * 0 is the default parent id, so a menu created without setting a parent is stored with
	 * PARENTID 0.
	 */
	@Column(name = "PARENTID")
	private Long parentId = 0L;

	@Column(name = "THESORT")
	private Integer theSort = 0;

	/**
	 * Primitive, so a new menu is false (not a leaf) until set.
	 */
	@Column(name = "LEAF")
	private boolean leaf;

	@Column(name = "DEL_FLAG")
	private Integer delFlag = 0;

	@ManyToOne
	@JoinColumn(name = "RESOURCE_ID")
	private Resource resource;

	@Transient
	private List<Menu> menus = new ArrayList<Menu>();

	@Transient
	private String flag;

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

	public String getDescn() {
		return descn;
	}

	public void setDescn(String descn) {
		this.descn = descn;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Integer getTheSort() {
		return theSort;
	}

	public void setTheSort(Integer theSort) {
		this.theSort = theSort;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public List<Menu> getMenus() {
		return menus;
	}

	public void setMenus(List<Menu> menus) {
		this.menus = menus;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/** 同一行即同一对象，按 id 判断 */
	@Override
	public boolean equals(Object obj) {
		// A menu whose id is null is unequal to any object; two loaded copies of the same row are
		// equal.
		return obj instanceof Menu && id != null && id.equals(((Menu) obj).getId());
	}

	@Override
	public int hashCode() {
		// Consistent with equals: the same id gives the same hash, and every unsaved menu hashes
		// to 0.
		return id == null ? 0 : id.hashCode();
	}
}
