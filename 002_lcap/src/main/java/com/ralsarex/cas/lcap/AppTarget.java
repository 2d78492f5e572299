/*
 * Extends Target with a protocol string and an int port; the port reads 0 until it is set.
 */
package com.ralsarex.cas.lcap;

public class AppTarget extends Target {
	
	private String protocol;
	private int port;

	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
}
