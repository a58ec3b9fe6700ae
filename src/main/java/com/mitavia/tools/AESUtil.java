package com.mitavia.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Encrypts a password with the key the server issued: AES/ECB/PKCS5Padding, Base64 without line breaks.
 */
public class AESUtil {

	/** Null when the text or key is missing or the key is no AES key (16, 24 or 32 bytes). */
	public static String encryption(String plain, String key) {
		if (TextUtils.isEmpty(plain) || TextUtils.isEmpty(key)) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key's UTF-8 bytes are the raw AES key, so 16, 24 or 32 ASCII characters give
			// AES-128, 192 or 256.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			// NO_WRAP keeps the result on one line so it can be sent as a form value.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			DebugLogUtil.d("xxm", "加密失败 " + e);
			return null;
		}
	}
}
