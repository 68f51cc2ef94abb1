/*
 * Creates random 128-bit AES keys as Base64 strings and encrypts text with such a key into Base64
 * ciphertext. The string from getKey is the form encode expects, and there is no decrypt method
 * here.
 */
package dalbevio.sumpay.merchant.integration.util;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES加密工具
 * 密钥为随机生成的128位AES密钥的Base64串；加密算法 AES/ECB/PKCS5Padding，密文Base64。
 */
public class AESUtil {
	private static final String CIPHER = "AES/ECB/PKCS5Padding";

	/**
	 * 生成新的AES密钥
	 */
	public static String getKey() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			// 16 key bytes give a 24-character Base64 string ending in "==".
			return Base64.encodeBase64String(generator.generateKey().getEncoded());
		} catch ( Exception e ) {
			throw new RuntimeException("AES密钥生成失败", e);
		}
	}

	/**
	 * AES加密
	 * @param key AES密钥
	 * @param content 明文
	 */
	public static String encode(String key, String content) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			// The decoded key must be 16, 24 or 32 bytes long. Any other length fails init and is
			// rethrown as "AES加密失败".
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decodeBase64(key), "AES"));
			return Base64.encodeBase64String(cipher.doFinal(content.getBytes(Constant.CHARSET_UTF8)));
		} catch ( Exception e ) {
			throw new RuntimeException("AES加密失败", e);
		}
	}
}
