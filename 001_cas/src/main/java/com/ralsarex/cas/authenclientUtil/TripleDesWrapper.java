/*
 * Delegates to a MakePasswordUtil built with DESede, so the text gets the same IV-then-ciphertext
 * Base64 framing but with an 8-byte block; encrypting the 3-byte text top gives 8 IV bytes plus 8
 * cipher bytes, 24 Base64 characters.
 */
package com.ralsarex.cas.authenclientUtil;

import java.nio.charset.StandardCharsets;

/**
 * 从帐号口令的Triple DES (DESede, CBC，每次随机IV)加解密，密文为Base64文本。
 * 密钥取系统属性cas.slacct.key，未设时用内置的默认值
 */
public class TripleDesWrapper {

	private static final byte[] KEY = System.getProperty("cas.slacct.key", "Ralsarex-CAS-slacct-3des").getBytes(StandardCharsets.US_ASCII);

	private static final TripleDesWrapper INSTANCE = new TripleDesWrapper();

	private final MakePasswordUtil cipher = new MakePasswordUtil("DESede", "DESede/CBC/PKCS5Padding", KEY);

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
