/*
 * Does the merchant-side RSA work. It signs with SHA256withRSA using a private key from a PKCS12
 * (.pfx) file, verifies with the public key of an X.509 certificate, and RSA-encrypts or decrypts
 * short strings such as an AES key. The class keeps no state, and each method reloads its key file
 * on every call. Binary results go in and out as Base64, and failures become RuntimeException with
 * a message. A bad signature is the one case that returns false instead.
 */
package dalbevio.sumpay.merchant.integration.service;

import dalbevio.sumpay.merchant.integration.util.Constant;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * 签名实现：SHA256withRSA签名，RSA/ECB/PKCS1Padding加解密
 * 
 */
public class SignServiceImpl implements SignService {
	private static final String SIGN_ALGORITHM = "SHA256withRSA";
	private static final String CIPHER = "RSA/ECB/PKCS1Padding";

	@Override
	public boolean verifyMsg(String sign, String unSignedString, String certPath) {
		// The certificate is loaded outside the try, so a missing or unreadable file throws
		// RuntimeException instead of returning false.
		PublicKey publicKey = getPublicKey(certPath);
		try {
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initVerify(publicKey);
			// Always hashes UTF-8 bytes, while signMsg uses the caller's charset. For non-ASCII
			// text the two only match when that charset is UTF-8.
			signature.update(unSignedString.getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.decodeBase64(sign));
		} catch ( GeneralSecurityException e ) {
			return false;
		}
	}

	@Override
	public String signMsg(String unSignedString, String pfxPath, String pwd, String charset) {
		PrivateKey privateKey = getPrivateKey(pfxPath, pwd);
		try {
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(privateKey);
			// An unknown or null charset name throws inside the try and surfaces as the "签名失败"
			// RuntimeException.
			signature.update(unSignedString.getBytes(charset));
			return Base64.encodeBase64String(signature.sign());
		} catch ( Exception e ) {
			throw new RuntimeException("签名失败", e);
		}
	}

	@Override
	public String decryptByPrivateKey(String encryptedAesKey, String privateKeyPath, String privateKeyPsd) {
		PrivateKey privateKey = getPrivateKey(privateKeyPath, privateKeyPsd);
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(cipher.doFinal(Base64.decodeBase64(encryptedAesKey)), Constant.CHARSET_UTF8);
		} catch ( Exception e ) {
			throw new RuntimeException("解密失败", e);
		}
	}

	@Override
	public String encryptByPublicKey(String aesKey, String publicKeyPath) {
		PublicKey publicKey = getPublicKey(publicKeyPath);
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS#1 v1.5 padding caps the plaintext at the modulus size minus 11 bytes, which is
			// 245 bytes for a 2048-bit key. A key from AESUtil.getKey is 24 Base64 characters,
			// well within that.
			return Base64.encodeBase64String(cipher.doFinal(aesKey.getBytes(Constant.CHARSET_UTF8)));
		} catch ( Exception e ) {
			throw new RuntimeException("加密失败", e);
		}
	}

	/**
	 * 读取.pfx私钥
	 */
	private PrivateKey getPrivateKey(String pfxPath, String pwd) {
		try ( InputStream in = new FileInputStream(pfxPath) ) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, pwd.toCharArray());
			// Reads only the first alias the store lists and uses the store password as the key
			// password too. An empty store or a wrong password ends in the RuntimeException below.
			return (PrivateKey) keyStore.getKey(keyStore.aliases().nextElement(), pwd.toCharArray());
		} catch ( Exception e ) {
			throw new RuntimeException("商户私钥读取失败，请确认路径和密码是否正确", e);
		}
	}

	/**
	 * 读取X.509公钥证书
	 */
	private PublicKey getPublicKey(String certPath) {
		try ( InputStream in = new FileInputStream(certPath) ) {
			return CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
		} catch ( Exception e ) {
			throw new RuntimeException("公钥证书读取失败，请确认路径是否正确", e);
		}
	}
}
