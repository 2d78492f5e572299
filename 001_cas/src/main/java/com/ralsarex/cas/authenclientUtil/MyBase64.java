package com.ralsarex.cas.authenclientUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * UTF-8文本的Base64编码与解码
 */
public class MyBase64 {

	private MyBase64() {
	}

	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String base64) throws IOException {
		try {
			return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new IOException("not base64: " + e.getMessage(), e);
		}
	}
}
