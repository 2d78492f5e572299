/*
 * Mutable holder of two integers, an authNumber and a minimum password size, both zero until their
 * setters are called.
 */
package com.ralsarex.cas.lcap;

public class Challenge {
	
	private int authNumber;
	private int minPwdSize;

	public int getAuthNumber() {
		return authNumber;
	}
	public void setAuthNumber(int authNumber) {
		this.authNumber = authNumber;
	}
	public int getMinPwdSize() {
		return minPwdSize;
	}
	public void setMinPwdSize(int minPwdSize) {
		this.minPwdSize = minPwdSize;
	}
}
