/*
 * Deprecated holder for a logged-in account's user id, open id, token, password and extra info,
 * with plain getters and setters.
 */
package com.fennolor.sdk.core.bean;

/**
 * 账号信息的Bean类
 * 
 * @deprecated
 * 
 */
@Deprecated
public class Account {
	/**
	 * Defaults are "0" for the two ids and empty strings for the other fields, so a fresh instance
	 * returns no nulls until a setter stores one.
	 */
	private String userId = "0";
	private String token = "";
	private String openId = "0";
	private String password = "";
	private String extInfo = "";

	@Deprecated
	public String getExtInfo() {
		return extInfo;
	}

	@Deprecated
	public String getOpenId() {
		return openId;
	}

	@Deprecated
	public String getPassword() {
		return password;
	}

	@Deprecated
	public String getToken() {
		return token;
	}

	@Deprecated
	public String getUserId() {
		return userId;
	}

	@Deprecated
	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	@Deprecated
	public void setOpenId(String openId) {
		this.openId = openId;
	}

	@Deprecated
	public void setPassword(String password) {
		this.password = password;
	}

	@Deprecated
	public void setToken(String token) {
		this.token = token;
	}

	@Deprecated
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order inside "Account [...]".
		return "Account [userId=" + userId + ", token=" + token + ", openId="
				+ openId + ", password=" + password + ", extInfo=" + extInfo
				+ "]";
	}

}
