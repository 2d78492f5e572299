/*
 * Base type for AppTarget, DeviceTarget and HostTarget, giving each a resource number and a host
 * name, both null until set.
 */
package com.ralsarex.cas.lcap;

public class Target {
	
	private String resNumber;
	private String hostName;

	public String getResNumber() {
		return resNumber;
	}
	public void setResNumber(String resNumber) {
		this.resNumber = resNumber;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
}
