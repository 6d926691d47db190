package com.dorrorix;

/**
 * Encrypts with AES (mode 1); RandomMode hands on to JMEncryptBoxByRandom.
 */
public class JMEncryptBoxByUnidirectional {

	public static String encryptToBase64(String text, EncryptionMode encryptionMode) throws Exception {
		return JMEncryptBoxByRandom.encryptToBase64(text, 1);
	}

	public static ResultData decryptFromBase64(String text, EncryptionMode encryptionMode) throws Exception {
		return JMEncryptBoxByRandom.decryptFromBase64(text, 1);
	}

}
