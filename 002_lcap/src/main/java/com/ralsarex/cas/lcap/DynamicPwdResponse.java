/*
 * Extends Response with six string fields that are stored and returned unchanged, with no checks.
 */
package com.ralsarex.cas.lcap;

public class DynamicPwdResponse extends Response {
	
	private String type;
	private String challenge;
	/**
	 * These fields share names with fields in CResult, but the two types are unrelated, so values
	 * must be copied between them explicitly.
	 */
	private String authenMode;
	/**
	 * Plain strings, so neither the format nor the begin-before-end order is checked here.
	 */
	private String allowBeginTime;
	private String allowEndTime;
	private String applyReason;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getChallenge() {
		return challenge;
	}
	public void setChallenge(String challenge) {
		this.challenge = challenge;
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
	public String getApplyReason() {
		return applyReason;
	}
	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}
}
