/*
 * Holds seven string fields with matching getters and setters, all null until set and never
 * validated.
 */
package com.ralsarex.cas.lcap;

public class ID {
	
	private String name;
	/**
	 * Stored and returned exactly as given, so the same String stays reachable for as long as this
	 * object does.
	 */
	private String password;
	private String keyOpCode;
	private String keyDataCode;
	private String pracct;
	private String slacct;
	/**
	 * Spelled sessionid here but sessionId in CResult, so code that maps between the two must use
	 * each class's own accessor name.
	 */
	private String sessionid;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getKeyOpCode() {
		return keyOpCode;
	}
	public void setKeyOpCode(String keyOpCode) {
		this.keyOpCode = keyOpCode;
	}
	public String getKeyDataCode() {
		return keyDataCode;
	}
	public void setKeyDataCode(String keyDataCode) {
		this.keyDataCode = keyDataCode;
	}
	public String getPracct() {
		return pracct;
	}
	public void setPracct(String pracct) {
		this.pracct = pracct;
	}
	public String getSlacct() {
		return slacct;
	}
	public void setSlacct(String slacct) {
		this.slacct = slacct;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
