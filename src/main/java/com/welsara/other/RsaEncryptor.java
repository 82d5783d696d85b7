/*
 * Encrypts bytes with an RSA public key whose modulus comes from KeyConfig, with the exponent,
 * radix, key algorithm and cipher transformation taken from JniUtils native calls. The key is
 * rebuilt on every encrypt call, and any failure is printed and yields null instead of throwing.
 */
package com.welsara.other;

import com.jni.JniUtils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
	
	private static PublicKey buildPublicKey() {
		BigInteger exponent = new BigInteger(new String(JniUtils.a()), JniUtils.b());
		BigInteger modulus = new BigInteger(KeyConfig.getInstance().modulus, JniUtils.b());
		RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
		try {
			KeyFactory kf = KeyFactory.getInstance(new String(JniUtils.c()));
			return kf.generatePublic(spec);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] encrypt(byte[] src) {
		try {
			PublicKey publicKey = buildPublicKey();
			Cipher cipher = Cipher.getInstance(new String(JniUtils.d()));
			// A null key from buildPublicKey makes init throw, and the catch turns that into a
			// null result.
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
