package com.ralsarex.cas.authenclientUtil;

import java.nio.charset.StandardCharsets;

/**
 * 从帐号口令的Triple DES (DESede)加解密，密文为Base64文本
 */
public class TripleDesWrapper {

	private static final byte[] KEY = "Ralsarex-CAS-slacct-3des".getBytes(StandardCharsets.US_ASCII);

	private static final TripleDesWrapper INSTANCE = new TripleDesWrapper();

	private final MakePasswordUtil cipher = new MakePasswordUtil("DESede", "DESede/ECB/PKCS5Padding", KEY);

	private TripleDesWrapper() {
	}

	public static TripleDesWrapper getInstance() {
		return INSTANCE;
	}

	public String doEnc(String plain) {
		return cipher.doEnc(plain);
	}

	public String doDec(String encrypted) {
		return cipher.doDec(encrypted);
	}
}
