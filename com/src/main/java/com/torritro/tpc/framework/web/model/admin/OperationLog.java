/*
 * Maps one audited action of USI_OPERATION_LOG: who acted, on what target and in which module, the
 * action, content and type, the caller IP, a status and a result string, and when it happened.
 * Organization name, user code and user name are plain text copies with no relation to other
 * entities, and every member is a plain field or accessor.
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
 * 操作日志
 */
@Entity
@Table(name = "USI_OPERATION_LOG")
public class OperationLog {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "ORG_NAME")
	private String orgName;

	@Column(name = "USER_CODE")
	private String userCode;

	@Column(name = "USER_NAME")
	private String userName;

	@Column(name = "TARGET")
	private String target;

	/**
	 * The Java property is action while the column is ACTOIN; JPQL queries use the property name,
	 * native SQL must use the column name.
	 */
	@Column(name = "ACTOIN")
	private String action;

	@Column(name = "CONTENT")
	private String content;

	@Column(name = "MODULE")
	private String module;

	@Column(name = "TYPE")
	private String type;

	@Column(name = "IP")
	private String ip;

	@Column(name = "STATUS")
	private String status;

	/**
	 * status and result are separate free-text columns; nothing in this class limits their values.
	 */
	@Column(name = "RESULT")
	private String result;

	/**
	 * No default, so an action time that is never set is written as NULL.
	 */
	@Column(name = "ACTION_TIME")
	private Date actionTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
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

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Date getActionTime() {
		return actionTime;
	}

	public void setActionTime(Date actionTime) {
		this.actionTime = actionTime;
	}
}
