/*
 * Checks the two password utilities by round trip, match and non-match, shows that encryption
 * gives a different text each call and between the two utilities, and runs the sample main
 * methods, reading what they print through printed.
 */
package com.ralsarex.cas.authenclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsarex.cas.authenclientUtil.LcapUtil;
import com.ralsarex.cas.authenclientUtil.SlacctPasswordUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.junit.jupiter.api.Test;

class CipherAndSampleTest {

	private interface Main {
		void run();
	}

	/**
	 * Swaps System.out for a UTF-8 stream while main runs and restores it in finally, so a failing
	 * main does not leave the console redirected; decoding as UTF-8 keeps the Chinese text intact
	 * for contains.
	 */
	private static String printed(Main main) throws UnsupportedEncodingException {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	@Test
	void passwordCiphersRoundTripAndMatch() throws Exception {
		String lcap = LcapUtil.encrypt("口令123qwe");
		assertNotEquals("口令123qwe", lcap);
		assertEquals("口令123qwe", LcapUtil.decryption(lcap));
		assertTrue(LcapUtil.match("口令123qwe", lcap));
		assertFalse(LcapUtil.match("123qwf", lcap));

		String slacct = SlacctPasswordUtil.encrypt("top");
		assertEquals("top", SlacctPasswordUtil.decryption(slacct));
		assertTrue(SlacctPasswordUtil.match("top", slacct));
		assertFalse(SlacctPasswordUtil.match("top1", slacct));
		assertNotEquals(slacct, LcapUtil.encrypt("top"), "the two ciphers use their own keys");
		assertNotEquals(lcap, LcapUtil.encrypt("口令123qwe"), "the same text is not encrypted the same twice");
		assertNotEquals(slacct, SlacctPasswordUtil.encrypt("top"), "the same text is not encrypted the same twice");

		assertTrue(printed(() -> LcapUtil.main(new String[0])).contains("密码正确！"));
		assertTrue(printed(() -> SlacctPasswordUtil.main(new String[0])).contains("密码正确！"));
	}

	@Test
	void sampleApproverListPrintsDecoded() throws Exception {
		String out = printed(() -> AuthClient.main(new String[0]));
		// The whole output is the failure message; the expected prefix is the first decoded
		// approver entry and the start of the second, with fields split by commas and entries by
		// @@.
		assertTrue(out.startsWith("S0_guoyu,郭宇,13992815506,0@@S0_chentao,陈涛,"), out);
	}
}
