/*
 * Adds only an int port to Target; it reads 0 until set.
 */
package com.ralsarex.cas.lcap;

public class DeviceTarget extends Target {
	
	private int port;

	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
}
