package com.ralsarex.cas.authenclientUtil;

import java.nio.charset.StandardCharsets;

/**
 * 从帐号口令的Triple DES (DESede)加解密，密文为Base64文本
 */
public class TripleDesWrapper extends MakePasswordUtil {

	private static final byte[] KEY = "Ralsarex-CAS-slacct-3des".getBytes(StandardCharsets.US_ASCII);

	private static final TripleDesWrapper INSTANCE = new TripleDesWrapper();

	private TripleDesWrapper() {
		super("DESede", "DESede/ECB/PKCS5Padding", KEY);
	}

	public static TripleDesWrapper getInstance() {
		return INSTANCE;
	}
}
