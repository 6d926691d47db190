package com.dorrorix;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.UnaryOperator;

/**
 * Java side of the native JMEncryptBox library, which encrypts with the library's own key.
 */
public class JMEncryptBox {

	/**
	 * Loads the native library from the given directory.
	 */
	public static void initLoadDllPath(String dir) {
		System.load(new File(dir, System.mapLibraryName("JMEncryptBox")).getAbsolutePath());
	}

	/**
	 * A null key means the library's own key. Mode 1 is AES, any other mode SM4. A failed
	 * decryption throws.
	 */
	static native byte[] crypt(byte[] key, byte[] data, int mode, boolean encrypt);

	public static String encryptToBase64(String text, int mode) throws Exception {
		return Base64.getEncoder().encodeToString(crypt(null, text.getBytes("UTF-8"), mode, true));
	}

	public static ResultData decryptFromBase64(String text, int mode) throws Exception {
		return new ResultData(new String(crypt(null, Base64.getDecoder().decode(text), mode, false), "UTF-8"));
	}

	public static boolean encryptFile(String filepath, String outputPath, int mode) {
		return cryptFile(filepath, outputPath, data -> crypt(null, data, mode, true));
	}

	public static boolean decryptFile(String filepath, String outputPath, int mode) {
		return cryptFile(filepath, outputPath, data -> crypt(null, data, mode, false));
	}

	/**
	 * Reads the whole file, passes it through the cipher and writes the output. False when
	 * reading, the cipher or writing fails.
	 */
	static boolean cryptFile(String filepath, String outputPath, UnaryOperator<byte[]> cipher) {
		try {
			Files.write(Paths.get(outputPath), cipher.apply(Files.readAllBytes(Paths.get(filepath))));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
