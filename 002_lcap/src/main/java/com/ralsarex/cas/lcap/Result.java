/*
 * Holds a result, a code and a state message as strings. None is parsed, so a numeric code stays
 * text and unset fields read null.
 */
package com.ralsarex.cas.lcap;

public class Result {
	
	private String result;
	private String code;
	private String stateMsg;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getStateMsg() {
		return stateMsg;
	}
	public void setStateMsg(String stateMsg) {
		this.stateMsg = stateMsg;
	}
}
