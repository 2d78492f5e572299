package com.ralsarex.cas.authenclientUtil;

public class MyStringUtils {

	private MyStringUtils() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 删除str中出现的每一个remove，str为null时返回null
	 */
	public static String remove(String str, String remove) {
		return str == null ? null : str.replace(remove, "");
	}
}
