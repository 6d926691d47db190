/*
 * Command-line front end that parses flags, points the native-library loader at a directory, then
 * encrypts or decrypts either one string or one file and prints the outcome. Flags only set local
 * variables. After parsing, the library path is set first, then the first matching action wins in
 * the order -e text, -d ciphertext, -x file encrypt, -y file decrypt, otherwise help. Two switches
 * pick the call: -t routes to JMEncryptBoxByRandom instead of JMEncryptBox, and -m maps AES to
 * mode 1 and every other name to mode 2. Any exception is printed to standard error and ends the
 * process with status 1.
 */
package com.dorrorix;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Random;

public class TestMain {
	
	/**
	 * Round-trip demo with mode 2, first through JMEncryptBoxByRandom and then through
	 * JMEncryptBoxByUnidirectional in RandomMode, printing character and byte counts. getBytes()
	 * uses the platform default charset printed first, so the byte counts for the Chinese
	 * characters depend on it.
	 */
	public static void main223(String[] args) throws Exception {
		
		String defaultCharsetName = Charset.defaultCharset().displayName();
		System.out.println("defaultCharsetName:"+defaultCharsetName);
		
		// Loads from the src directory under the working directory, unlike main, which defaults to
		// the working directory itself.
		JMEncryptBox.initLoadDllPath(new File("src").getAbsolutePath());

		String text = "Android我是中国人呀";
		System.out.println("line.length()="+text.length()+",line.getBytes().length="+text.getBytes().length);
		String text_output = JMEncryptBoxByRandom.encryptToBase64(text,2);
		System.out.println(text_output);
		System.out.println("text_output.length()="+text_output.length()+",text_output.getBytes().length="+text_output.getBytes().length);
		
		ResultData result = JMEncryptBoxByRandom.decryptFromBase64(text_output,2);
		String text1 = result.getText();
		System.out.println(text1);
		System.out.println("text.length()="+text1.length()+",text.getBytes().length="+text1.getBytes().length);
		System.out.println(result);

		System.out.println("==========================");

		text_output = JMEncryptBoxByUnidirectional.encryptToBase64(text, EncryptionMode.RandomMode);
		System.out.println(text_output);
		System.out.println("text_output.length()="+text_output.length()+",text_output.getBytes().length="+text_output.getBytes().length);
		
		result = JMEncryptBoxByUnidirectional.decryptFromBase64(text_output, EncryptionMode.RandomMode);
		text1 = result.getText();
		System.out.println(text1);
		System.out.println("text.length()="+text1.length()+",text.getBytes().length="+text1.getBytes().length);
		System.out.println(result);
		
	}
	
	public static void main(String[] args) {
		try {
			// Option spec in getopt style: letters followed by a colon (d, e, f, o, s, m) take an
			// argument, while x, y, t, p, v and h are plain switches.
			GetOpt opts = new GetOpt(args, "d:e:f:o:s:m:xytpvh");
			String text = "";
			String miwen = "";
			String filepath = "";
			String outputPath = "";
			String dllpath = ""; // dll目录路径
			// Upper-cased here and again at -m, so the later equals("AES") check ignores case; -m
			// aes also gives mode 1.
			String method = "AES".toUpperCase();
			
			boolean is_support_php_by_base64 = false;// -e 的输入多带一层base64编码(支持PHP传参)
			boolean is_jiami = false;
			boolean is_jiemi = false;
			boolean IsOneTimeSecret=false;//是否开启一次一密
			
			int c;
			// Each case only assigns, so a repeated option overwrites its earlier value.
			while ((c = opts.getNextOption()) != -1) {
				switch (c) {
				case 'e':
					text = opts.getOptionArg();
					break;
				case 'd':
					miwen = opts.getOptionArg();
					break;
				case 'p':
					is_support_php_by_base64 = true;
					break;
				case 'f':
					filepath = opts.getOptionArg();
					break;
				case 'o':
					outputPath = opts.getOptionArg();
					break;
				case 'm':
					method = opts.getOptionArg().toUpperCase();
					break;
				case 's':
					dllpath = opts.getOptionArg();
					break;			
				case 'x':
					is_jiami = true;
					break;
				case 'y':
					is_jiemi = true;
					break;
				case 't':
					IsOneTimeSecret=true;
					break;					
				case 'h':
					showHelp();
					return;
				case 'v':
					showVersion();
					return;
				// Any other code returned by GetOpt prints only the version and exits without
				// doing any work.
				default:
					showVersion();
					return;
				}
			}
			
			// This must run before any encrypt or decrypt call; an empty -s means the current
			// working directory.
			if (dllpath.equals("")) {
				JMEncryptBox.initLoadDllPath(new File(".").getAbsolutePath());
			} else {
				JMEncryptBox.initLoadDllPath(new File(dllpath).getAbsolutePath());
			}
			// Actions are exclusive: when -e is given, -d, -x and -y are ignored, and so on down
			// the chain.
			if (text != null && !isEmpty(text)) {
				String source = text;
				if (is_support_php_by_base64) {
					// Malformed Base64 throws IllegalArgumentException, which the outer catch
					// turns into exit status 1.
					source = new String(Base64.getDecoder().decode(text), "UTF-8");
				}
				
				// Returns right after printing so the default-mode branch below does not also run.
				if(IsOneTimeSecret){
					if (method.equals("AES")) {
						System.out.println(JMEncryptBoxByRandom.encryptToBase64(source, 1));
					} else {
						System.out.println(JMEncryptBoxByRandom.encryptToBase64(source, 2));
					}	
					return;
				}
				if (method.equals("AES")) {
					System.out.println(JMEncryptBox.encryptToBase64(source, 1));
				} else {
					System.out.println(JMEncryptBox.encryptToBase64(source, 2));
				}
			} else if (miwen != null && !isEmpty(miwen)) {
				if(IsOneTimeSecret){
					if (method.equals("AES")) {
						// Only the decrypted text is printed; the other fields of ResultData are
						// dropped.
						ResultData resultdata = JMEncryptBoxByRandom.decryptFromBase64(miwen, 1);
						System.out.println(resultdata.getText());
					} else {
						ResultData resultdata = JMEncryptBoxByRandom.decryptFromBase64(miwen, 2);
						System.out.println(resultdata.getText());	
					}					
					return;
				}
				
				if (method.equals("AES")) {
					ResultData resultdata = JMEncryptBox.decryptFromBase64(miwen, 1);
					System.out.println(resultdata.getText());
				} else {
					ResultData resultdata = JMEncryptBox.decryptFromBase64(miwen, 2);
					System.out.println(resultdata.getText());
				}
			} else if (is_jiami) {
				// File modes need both paths; a missing one prints a hint and returns with normal
				// exit status.
				if (isEmpty(filepath)) {
					System.out.println("filepath==null,input -f xxxx.apk");
					return;
				}
				if (isEmpty(outputPath)) {
					System.out.println("outputPath==null,input -o xxxx.apk");
					return;
				}
				System.out.println("加密文件");
				
				if(IsOneTimeSecret){
					if (method.equals("AES")) {
						System.out.println(JMEncryptBoxByRandom.encryptFile(filepath, outputPath, 1));
					} else {
						System.out.println(JMEncryptBoxByRandom.encryptFile(filepath, outputPath, 2));
					}
						
					return;
				}
				
				if (method.equals("AES")) {
					System.out.println(JMEncryptBox.encryptFile(filepath, outputPath, 1));
				} else {
					System.out.println(JMEncryptBox.encryptFile(filepath, outputPath, 2));
				}
			} else if (is_jiemi) {
				// Same path checks as the encrypt branch, done before anything is printed or any
				// file is touched.
				if (isEmpty(filepath)) {
					System.out.println("filepath==null,input -f xxxx.apk");
					return;
				}
				if (isEmpty(outputPath)) {
					System.out.println("outputPath==null,input -o xxxx.apk");
					return;
				}
				System.out.println("解密文件");

				if(IsOneTimeSecret){
					if (method.equals("AES")) {
						System.out.println(JMEncryptBoxByRandom.decryptFile(filepath, outputPath, 1));
					} else {
						System.out.println(JMEncryptBoxByRandom.decryptFile(filepath, outputPath, 2));
					}
			
					return;
				}
				
				if (method.equals("AES")) {
					System.out.println(JMEncryptBox.decryptFile(filepath, outputPath, 1));
				} else {
					System.out.println(JMEncryptBox.decryptFile(filepath, outputPath, 2));
				}
			} else {
				showHelp();
			}
		} catch (Exception e) {
			// Prints only the exception's toString, with no stack trace.
			System.err.println(e);
			System.exit(1);
		}
	}

	/**
	 * True for null or length zero; a whitespace-only string counts as non-empty.
	 */
	private static boolean isEmpty(String obj) {
		if (obj == null || obj.length() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a string of length characters drawn uniformly from 36 lowercase letters and digits,
	 * e.g. length 3 makes three draws of nextInt(36), each an index from 0 to 35. Zero or negative
	 * length skips the loop and returns an empty string. A new Random is created on each call.
	 */
	public static String getRandomString(int length) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * Same alphabet and steps as getRandomString, so the result is made only of lowercase letters
	 * and digits.
	 */
	public static String getRandomChinese(int length) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	private static void test() {
		System.out.println(getRandomChinese(100));
		System.out.println(getRandomString(100));
	}

	/**
	 * Prints the version line first, then the option descriptions and sample invocations. Runs for
	 * -h and whenever no action flag is given.
	 */
	private static void showHelp() {
		showVersion();
		System.out.println("-e  将字符串进行加密并用Base64编码, 输入字符串数据");
		System.out.println("-d  将UTF-8编码的字符串解密, 输入加密后字符串");
		System.out.println("-f  对文件进行加密/解密操作时, 输入文件路径");
		System.out.println("-o  对文件进行加密/解密操作时, 输出文件路径");
		System.out.println("-m  AES/SM4  使用的算法");
		System.out.println("-x  对文件进行加密");
		System.out.println("-y  对文件进行解密");
		System.out.println("-p (-e参数输入的原数据多加一层base64编码,则开启该选项，为了支持php传参)");
		System.out.println("-t  开启一次一密,否则使用默认模式");
		System.out.println("demo:");
		System.out.println("java  -jar jme.jar -e dGVzdGRhdGE= -p");
		System.out.println("java  -jar jme.jar -e testdata");
		System.out.println("java  -jar jme.jar -d q8SwifipW/bBLGmgdA5wng==");
		System.out.println("java  -jar jme.jar -x -f d:/test.apk -o d:/test1.apk");
		System.out.println("java  -jar jme.jar -y -f d:/test1.apk -o d:/test2.apk");
		System.out.println("java  -jar jme.jar -t -e dGVzdGRhdGE= -p");
		System.out.println("java  -jar jme.jar -t -e testdata");
		System.out.println("java  -jar jme.jar -m SM4 -e testdata");
		System.out.println("java  -jar jme.jar -m AES -e testdata");
		
		System.out.println("java  -jar jme.jar -t -d vxIpgl4qJ+K93LOSNKpHt1Y=");
		System.out.println("java  -jar jme.jar -t -x -f d:/test.apk -o d:/test1.apk");
		System.out.println("java  -jar jme.jar -t -y -f d:/test1.apk -o d:/test2.apk");
	}

	/**
	 * Also printed for -v and for any unrecognised option code.
	 */
	private static void showVersion() {
		System.out.println("2019-06-03 JMEncryptBox 3.2.0_02");
	}

}
