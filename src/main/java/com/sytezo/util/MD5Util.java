/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 hex characters.
 */
package com.sytezo.util;

import java.security.MessageDigest;

public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字符串(UTF-8)的MD5, 32位小写
	 */
	public static String MD5(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				// The high nibble is written first. Masking with 0x0f undoes sign extension, so
				// byte -1 (0xff) becomes "ff".
				sb.append(HEX[(b[i] >> 4) & 0x0f]).append(HEX[b[i] & 0x0f]);
			}
			return sb.toString();
		} catch (Exception e) {
			// A missing algorithm or charset becomes an unchecked exception.
			throw new RuntimeException(e);
		}
	}
}
