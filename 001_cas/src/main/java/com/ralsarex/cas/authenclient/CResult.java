/*
 * Holds one vault authentication result as a mutable bean with no validation: each setter stores
 * its argument and each getter returns it unchanged. Unset strings read null and resultType reads
 * 0. VaultAuthExample branches on resultCode and prints resultMsg, and it prints username,
 * authenMode and sessionId only when they are non-null.
 */
package com.ralsarex.cas.authenclient;

/**
 * 金库认证结果：客户端API返回给应用系统的结果对象
 */
public class CResult {

	/**
	 * Stored independently of the other fields, so setting it does not update them, nor the
	 * reverse.
	 */
	private String xmlString;
	/**
	 * Primitive, so an unset result reads 0 rather than null, unlike every other field here.
	 */
	private int resultType;
	/**
	 * Compared with equals against fixed codes such as CAS037, so a null code matches none of
	 * them.
	 */
	private String resultCode;
	private String resultMsg;
	private String username;
	private String sessionId;
	private String chaType;
	private String authenMode;
	private String allowBeginTime;
	/**
	 * Times are kept as strings, so no format is checked and begin is not required to come before
	 * end.
	 */
	private String allowEndTime;
	private String allowMaxTime;
	private String authenIsAllowTime;
	private String applyReason;

	public String getXmlString() {
		return xmlString;
	}

	public void setXmlString(String xmlString) {
		this.xmlString = xmlString;
	}

	public int getResultType() {
		return resultType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getChaType() {
		return chaType;
	}

	public void setChaType(String chaType) {
		this.chaType = chaType;
	}

	public String getAuthenMode() {
		return authenMode;
	}

	public void setAuthenMode(String authenMode) {
		this.authenMode = authenMode;
	}

	public String getAllowBeginTime() {
		return allowBeginTime;
	}

	public void setAllowBeginTime(String allowBeginTime) {
		this.allowBeginTime = allowBeginTime;
	}

	public String getAllowEndTime() {
		return allowEndTime;
	}

	public void setAllowEndTime(String allowEndTime) {
		this.allowEndTime = allowEndTime;
	}

	public String getAllowMaxTime() {
		return allowMaxTime;
	}

	public void setAllowMaxTime(String allowMaxTime) {
		this.allowMaxTime = allowMaxTime;
	}

	public String getAuthenIsAllowTime() {
		return authenIsAllowTime;
	}

	public void setAuthenIsAllowTime(String authenIsAllowTime) {
		this.authenIsAllowTime = authenIsAllowTime;
	}

	public String getApplyReason() {
		return applyReason;
	}

	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}
}
