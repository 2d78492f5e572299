/*
 * Extends Target with protocol and type strings, both null until their setters are called.
 */
package com.ralsarex.cas.lcap;

public class HostTarget extends Target {
	
	private String protocol;
	private String type;

	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
