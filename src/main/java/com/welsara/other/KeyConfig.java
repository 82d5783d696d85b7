package com.welsara.other;

/**
 * The RSA modulus that RsaEncryptor uses, in the radix JniUtils.b() gives.
 */
public class KeyConfig {
	private static KeyConfig instance = new KeyConfig();
	public String modulus;

	public static KeyConfig getInstance() {
		return instance;
	}
}
