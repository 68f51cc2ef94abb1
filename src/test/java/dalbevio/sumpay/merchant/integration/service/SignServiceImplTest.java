/*
 * Checks one sign/verify round trip with the merchant key pair and one encrypt/decrypt round trip
 * with the gateway key pair. Key paths are relative to the project root.
 */
package dalbevio.sumpay.merchant.integration.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SignServiceImplTest {
	private final SignService signService = new SignServiceImpl();

	@Test
	public void signsVerifiesEncryptsAndDecrypts() {
		String text = "amount=100&order_no=20261217001&realname=张三";
		String sign = signService.signMsg(text, "stubs/keys/merchant.pfx", "sumpay123", "UTF-8");
		assertTrue(signService.verifyMsg(sign, text, "stubs/keys/merchant.cer"));
		// Changing amount=100 to 101 alters the signed bytes, so the same signature must now be
		// rejected.
		assertFalse(signService.verifyMsg(sign, text.replace("100", "101"), "stubs/keys/merchant.cer"));

		String encrypted = signService.encryptByPublicKey("aes-key-string", "stubs/keys/gateway.cer");
		assertEquals("aes-key-string", signService.decryptByPrivateKey(encrypted, "stubs/keys/gateway.pfx", "sumpay123"));
	}
}
