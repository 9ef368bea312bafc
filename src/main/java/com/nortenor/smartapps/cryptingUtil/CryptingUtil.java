package com.nortenor.smartapps.cryptingUtil;

import android.util.Base64;

import com.nortenor.smartapps.Data;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the texts kept or exchanged in cipher form: the stored password and the
 * payment data sent to and read from the server. AES/CBC/PKCS5Padding with a 128-bit key, the
 * first 16 bytes of the SHA-256 digest of Data.Account.KEY_NAME (UTF-8); each text gets a fresh
 * random 16-byte IV, written before the cipher bytes, and the whole is Base64 without line
 * breaks. decrypt throws on text that is not in this form.
 */
public class CryptingUtil {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static String encrypt(String text) throws Exception {
		// A fresh IV per call makes the same text encrypt differently each time. decrypt reads the
		// IV back from the first 16 bytes.
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
		// A null text throws. PKCS5 padding adds 1 to 16 bytes, so even "" gives 16 cipher bytes.
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
		// The layout is IV, then cipher bytes. A 5-byte text gives 16 + 16 = 32 bytes, which is 44
		// Base64 characters.
		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/**
	 * A null text throws. Base64 made with another key or altered usually fails the padding check
	 * in doFinal and throws.
	 */
	public static String decrypt(String text) throws Exception {
		// android.util.Base64 skips characters outside its alphabet, so a plain text (e.g. an
		// XML reply that was never encrypted) is refused here rather than decoded.
		if (!text.matches("[A-Za-z0-9+/]+={0,2}")) {
			throw new IllegalArgumentException("not an encrypted text");
		}
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		// Output of encrypt is at least 32 bytes, so 16 or fewer means there are no cipher bytes.
		if (in.length <= IV_LENGTH) {
			throw new IllegalArgumentException("not an encrypted text");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(Arrays.copyOf(in, IV_LENGTH)));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
	}

	private static SecretKeySpec key() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(Data.Account.KEY_NAME.getBytes("UTF-8"));
		// AES-128 takes a 16-byte key, so the first half of the 32-byte digest is used.
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}
}
