/*
 * Encrypts each input under a freshly drawn 16-byte key and puts that key, encrypted with the
 * library's own key, in front of the result. Decryption reads the key back from the first
 * KEY_BLOCK bytes and then decrypts the rest with it. The Base64 and file methods only wrap
 * encrypt and decrypt and reuse the JMEncryptBox cipher and file handling.
 */
package com.dorrorix;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

/**
 * 一次一密: every encryption draws its own key, which leads the output encrypted with the
 * library's own key.
 */
public class JMEncryptBoxByRandom {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** Length of the drawn 16-byte key once encrypted with the library's key. */
	private static final int KEY_BLOCK = 32;

	public static String encryptToBase64(String text, int mode) throws Exception {
		return Base64.getEncoder().encodeToString(encrypt(text.getBytes("UTF-8"), mode));
	}

	public static ResultData decryptFromBase64(String text, int mode) throws Exception {
		return new ResultData(new String(decrypt(Base64.getDecoder().decode(text), mode), "UTF-8"));
	}

	public static boolean encryptFile(String filepath, String outputPath, int mode) {
		return JMEncryptBox.cryptFile(filepath, outputPath, data -> encrypt(data, mode));
	}

	public static boolean decryptFile(String filepath, String outputPath, int mode) {
		return JMEncryptBox.cryptFile(filepath, outputPath, data -> decrypt(data, mode));
	}

	/**
	 * The output is the head followed by the body. The head is the key under the library key, and
	 * the body is the data under the drawn key, so encrypting the same text twice gives different
	 * bytes.
	 */
	private static byte[] encrypt(byte[] data, int mode) {
		byte[] key = new byte[16];
		RANDOM.nextBytes(key);
		byte[] head = JMEncryptBox.crypt(null, key, mode, true);
		byte[] body = JMEncryptBox.crypt(key, data, mode, true);
		byte[] out = Arrays.copyOf(head, head.length + body.length);
		System.arraycopy(body, 0, out, head.length, body.length);
		return out;
	}

	private static byte[] decrypt(byte[] data, int mode) {
		// Splits the input at KEY_BLOCK: the first 32 bytes give back the key, and the remaining
		// bytes are the body.
		byte[] key = JMEncryptBox.crypt(null, Arrays.copyOf(data, KEY_BLOCK), mode, false);
		return JMEncryptBox.crypt(key, Arrays.copyOfRange(data, KEY_BLOCK, data.length), mode, false);
	}

}
