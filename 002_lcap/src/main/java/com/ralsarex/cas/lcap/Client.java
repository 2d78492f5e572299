/*
 * Describes a client machine with five string fields, each null until set; no field is validated
 * or derived from another.
 */
package com.ralsarex.cas.lcap;

public class Client {
	
	private String hostName;
	/**
	 * Held as a plain string, so any text is accepted, including a malformed address.
	 */
	private String ipAddr;
	private String clientType;
	private String typeVersion;
	private String comment;

	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getIpAddr() {
		return ipAddr;
	}
	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public String getTypeVersion() {
		return typeVersion;
	}
	public void setTypeVersion(String typeVersion) {
		this.typeVersion = typeVersion;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
}
