/*
 * Encrypts with AESUtil and decrypts the Base64 result with a standard AES/ECB/PKCS5Padding cipher
 * and the same UTF-8 key bytes, so the output can be read by any standard AES implementation; a
 * null or empty key gives null.
 */
package com.mitavia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {

	@Test
	public void serverDecryptsWithTheIssuedKey() throws Exception {
		String key = "k3J9xQ2mP7vL1tZ8";
		String sent = AESUtil.encryption("abc123密码", key);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(sent));
		assertEquals("abc123密码", new String(plain, "UTF-8"));
		assertNull(AESUtil.encryption("abc123", null));
		assertNull(AESUtil.encryption("abc123", ""));
	}
}
