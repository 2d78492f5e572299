/*
 * Static helpers encrypt a plain password, decrypt a stored one and check a match, each delegating
 * to the instance TripleDesWrapper.getInstance returns. match decrypts the stored value instead of
 * encrypting the candidate. main runs one round trip.
 */
package com.ralsarex.cas.authenclientUtil;

import org.apache.log4j.Logger;

public class SlacctPasswordUtil {
	private static final Logger LOGGER = Logger.getLogger(SlacctPasswordUtil.class);

	/**
	 * Private constructor keeps the class static-only.
	 */
	private SlacctPasswordUtil() {
	}

	public static final String encrypt(String txtPassword) throws Exception {
		return TripleDesWrapper.getInstance().doEnc(txtPassword);
	}

	public static final String decryption(String password) throws Exception {
		return TripleDesWrapper.getInstance().doDec(password);
	}

	/**
	 * Comparison is exact and case-sensitive; decryption exceptions propagate.
	 */
	public static final boolean match(String txtPassword, String password) throws Exception {
		boolean result = false;
		String decPassword = decryption(password);
		if (decPassword.equals(txtPassword)) {
			result = true;
		}
		return result;
	}

	public static void main(String[] args) {
		String oPassword = "top";
		try {
			String ss = encrypt(oPassword);
			System.out.println("after enc: " + ss);
			String decrypted = decryption(ss);
			System.out.println("before enc: " + decrypted);
			boolean result = match(oPassword, ss);
			if (result == true) {
				System.out.println("密码正确！");
			} else {
				System.out.println("密码错误！");
			}
		} catch (Exception ex) {
			// Round-trip failures are logged, not rethrown.
			LOGGER.error(ex.getMessage(), ex);
		}
	}
}
