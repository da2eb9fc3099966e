package com.obrerex.encryption;

import android.util.Base64;

import com.obrerex.utilities.LogUtils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of text for values stored on the device and fields sent to the services.
 * encrypt gives Base64 text (no line breaks) of a random 16-byte IV followed by the AES/CBC/PKCS5
 * ciphertext of the UTF-8 text; decrypt reverses it. The key is the SHA-256 hash of the key text:
 * the system property obrerex.aes.key, or DEFAULT_KEY when that is unset. Both sides of a round
 * trip must use the same key text.
 */
public class AESEncryption {

	private static final String KEY_PROPERTY = "obrerex.aes.key";

	private static final String DEFAULT_KEY = "ObreRex-local-AES-key";

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final int IV_LENGTH = 16;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * The encrypted text; "" for null. On a failure of the platform cipher the error is logged
	 * and "" is returned.
	 */
	public static String encrypt(String plainText) {
		if (plainText == null)
			return "";
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF8));
			byte[] out = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			LogUtils.errorLog("AESEncryption", LogUtils.getExceptionTrace(e));
			return "";
		}
	}

	/**
	 * The plain text of a value made by encrypt; "" for null or "". Text that is not such a value
	 * (not Base64, too short, or made with another key) is logged and returned unchanged.
	 */
	public static String decrypt(String encryptedText) {
		if (encryptedText == null || encryptedText.length() == 0)
			return "";
		try {
			byte[] in = Base64.decode(encryptedText.trim(), Base64.DEFAULT);
			if (in.length < IV_LENGTH * 2 || (in.length - IV_LENGTH) % 16 != 0)
				throw new GeneralSecurityException("not an encrypted value");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(in, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			return new String(plain, UTF8);
		} catch (GeneralSecurityException e) {
			LogUtils.errorLog("AESEncryption", "decrypt: " + e);
			return encryptedText;
		} catch (IllegalArgumentException e) {
			LogUtils.errorLog("AESEncryption", "decrypt: " + e);
			return encryptedText;
		}
	}

	private static SecretKeySpec getKey() throws GeneralSecurityException {
		String keyText = System.getProperty(KEY_PROPERTY);
		if (keyText == null || keyText.length() == 0)
			keyText = DEFAULT_KEY;
		byte[] key = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(UTF8));
		return new SecretKeySpec(key, "AES");
	}
}
