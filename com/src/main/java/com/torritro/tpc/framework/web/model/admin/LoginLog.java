/*
 * Maps one login record of USI_LOGIN_LOG: who signed in, from which session, client type and IP,
 * the login and logout times, and a status string. User code, user name and organization name are
 * stored as text copies, not as links to User or Organization, so a row keeps the values as they
 * were written.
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
 * 登录日志
 */
@Entity
@Table(name = "USI_LOGIN_LOG")
public class LoginLog {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "SESSION_ID")
	private String sessionId;

	/**
	 * The organization is kept by name as text, whereas User stores an ORG_ID.
	 */
	@Column(name = "ORG_NAME")
	private String orgName;

	@Column(name = "USER_CODE")
	private String userCode;

	@Column(name = "USER_NAME")
	private String userName;

	@Column(name = "CLIENT_TYPE")
	private String clientType;

	@Column(name = "IP")
	private String ip;

	@Column(name = "LOGIN_DATE")
	private Date loginDate;

	/**
	 * Null on a new object; this class sets it only when setLogoutDate is called, separately from
	 * loginDate.
	 */
	@Column(name = "LOGOUT_DATE")
	private Date logoutDate;

	@Column(name = "LOGIN_STATUS")
	private String loginStatus;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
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

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Date getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Date loginDate) {
		this.loginDate = loginDate;
	}

	public Date getLogoutDate() {
		return logoutDate;
	}

	public void setLogoutDate(Date logoutDate) {
		this.logoutDate = logoutDate;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}
}
