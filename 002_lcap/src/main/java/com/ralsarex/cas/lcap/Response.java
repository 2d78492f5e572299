/*
 * Mutable holder of an authNumber and a password string; authNumber starts at zero and password at
 * null until set.
 */
package com.ralsarex.cas.lcap;

public class Response {
	private int authNumber;
	private String password;
	
	public int getAuthNumber() {
		return authNumber;
	}
	public void setAuthNumber(int authNumber) {
		this.authNumber = authNumber;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
