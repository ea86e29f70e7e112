package com.norlanor.corporateclient;

/**
 * The gateway protocol's packet cipher: each char of the payload is XORed with the repeating
 * key that the gateway shares. The key's chars are 7-bit, so an ASCII payload stays one byte
 * per char.
 */
public class EncryptDecrypt {
	static final String KEY = "N0rl4n0r-Gateway";

	public static String Encrypt(String data) {
		char[] encrypted = new char[data.length()];
		for (int i = 0; i < encrypted.length; i++) {
			encrypted[i] = (char) (data.charAt(i) ^ KEY.charAt(i % KEY.length()));
		}
		return new String(encrypted);
	}
}
