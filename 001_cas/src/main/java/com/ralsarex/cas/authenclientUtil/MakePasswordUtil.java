/*
 * doEnc and doDec both go through run, which builds a new Cipher on every call, so the shared
 * instance keeps only its key and transformation between calls. The package-private constructor
 * lets TripleDesWrapper reuse the same IV-then-ciphertext framing with another algorithm and key.
 */
package com.ralsarex.cas.authenclientUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * LCAP报文及口令的加解密：对称加密(CBC，每次随机IV，IV在密文之前)，密文为单行Base64文本。
 * 密钥取系统属性cas.lcap.key，未设时用内置的默认值
 */
public class MakePasswordUtil {

	/**
	 * The key bytes are read once, at class load; SecretKeySpec does not check their length, so a
	 * value of the wrong size for the algorithm fails only at the first doEnc or doDec, as an
	 * IllegalArgumentException.
	 */
	private static final byte[] KEY = System.getProperty("cas.lcap.key", "Ralsarex-CAS-key").getBytes(StandardCharsets.US_ASCII);

	private static final MakePasswordUtil INSTANCE = new MakePasswordUtil();

	private final SecretKeySpec key;

	private final String transformation;

	private MakePasswordUtil() {
		this("AES", "AES/CBC/PKCS5Padding", KEY);
	}

	MakePasswordUtil(String algorithm, String transformation, byte[] key) {
		this.key = new SecretKeySpec(key, algorithm);
		this.transformation = transformation;
	}

	public static MakePasswordUtil getInstance() {
		return INSTANCE;
	}

	public static MakePasswordUtil newInstance() {
		return new MakePasswordUtil();
	}

	public String doEnc(String plain) {
		byte[] data = run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(data);
	}

	public String doDec(String encrypted) {
		byte[] data = run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted.trim()));
		return new String(data, StandardCharsets.UTF_8);
	}

	private byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			if (mode == Cipher.ENCRYPT_MODE) {
				// Example for AES: a 5-byte text pads to one 16-byte block, so out holds 16 IV
				// bytes plus 16 cipher bytes, 32 bytes in all or 44 Base64 characters.
				cipher.init(mode, key, new SecureRandom());
				byte[] iv = cipher.getIV();
				byte[] body = cipher.doFinal(data);
				byte[] out = Arrays.copyOf(iv, iv.length + body.length);
				System.arraycopy(body, 0, out, iv.length, body.length);
				return out;
			}
			// The first block-size bytes are taken as the IV, which matches what the encrypt
			// branch writes, since a CBC IV is one block long; input shorter than one block makes
			// IvParameterSpec throw IllegalArgumentException.
			int ivLength = cipher.getBlockSize();
			cipher.init(mode, key, new IvParameterSpec(data, 0, ivLength));
			return cipher.doFinal(data, ivLength, data.length - ivLength);
		} catch (GeneralSecurityException e) {
			// A padding failure from a wrong key or altered text, like any other cipher failure,
			// surfaces here with its cause kept.
			throw new IllegalArgumentException(transformation + " failed: " + e.getMessage(), e);
		}
	}
}
