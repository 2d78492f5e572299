/*
 * Pairs a host name with an IP address string. Neither is validated, and both read null until set.
 */
package com.ralsarex.cas.lcap;

public class UserLocation {
	
	private String hostName;
	private String ipAddr;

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
}
