/*
 * Hashes the string's bytes in the platform default charset with MessageDigest and returns
 * lowercase hex, two characters per byte; if the algorithm lookup fails it returns an empty
 * string.
 */
package com.lormedex.calridex.d.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public static String md5(String string) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("");
			byte[] bytes = messageDigest.digest(string.getBytes());
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// Masking makes the byte unsigned, so -1 becomes "ff", not "ffffffff".
				int i = b & 0xff;
				String hexString = Integer.toHexString(i);
				// Pads single digits, e.g. 0x0a gives "0a".
				if (hexString.length() == 1) {
					builder.append("0");
				}
				builder.append(hexString);
			}

			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}
