/*
 * Runs the command-line tool end to end. run passes arguments to TestMain.main after "-s src" and
 * captures System.out. runAlone starts a separate JVM so that the exit status of a failing run can
 * be checked. Each test compares the printed text with what it expects. Together they cover text
 * and file round trips in both ciphers, one-time keys, hints for missing paths, version and help
 * output, and the random string helpers.
 */
package com.dorrorix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives TestMain.main with the native library built into src/ and reads what it prints.
 */
public class TestMainTest {

	private static final String VERSION = "2019-06-03 JMEncryptBox 3.2.0_02\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs main with "-s src" and the given arguments, returning what it printed. */
	private static String run(String... args) throws Exception {
		String[] all = new String[args.length + 2];
		all[0] = "-s";
		all[1] = "src";
		System.arraycopy(args, 0, all, 2, args.length);
		return capture(() -> TestMain.main(all));
	}

	private interface Job {
		void run() throws Exception;
	}

	private static String capture(Job job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The stream autoflushes and uses UTF-8, so the Chinese output reaches the buffer intact.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			job.run();
		} finally {
			// Restores the real stream even when main throws, so later tests still print normally.
			System.setOut(out);
		}
		// Normalises line endings to "\n" so the expected strings hold on every platform.
		return bytes.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	/** Runs main in a JVM of its own, as the jar does; returns the exit status and the output. */
	private String runAlone(String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), TestMain.class.getName(), "-s", "src"));
		command.addAll(Arrays.asList(args));
		File out = folder.newFile();
		// Stderr is merged into the file, so an uncaught exception's text shows up next to the
		// exit status.
		int status = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start().waitFor();
		return status + " " + new String(Files.readAllBytes(out.toPath()), "UTF-8").trim();
	}

	private static String line(String output) {
		// Checks that the output is exactly one line ending in a newline, and reports the whole
		// output if it is not.
		assertTrue(output, output.endsWith("\n") && output.indexOf('\n') == output.length() - 1);
		return output.substring(0, output.length() - 1);
	}

	@Test
	public void textRoundTripsWithAesAndSm4() throws Exception {
		String aes = line(run("-e", "testdata"));
		String sm4 = line(run("-m", "sm4", "-e", "testdata"));
		assertNotEquals(aes, sm4);
		assertEquals("testdata\n", run("-d", aes));
		assertEquals("testdata\n", run("-m", "SM4", "-d", sm4));
		// An uncaught exception in a child JVM's main gives exit status 1, which run could not
		// observe.
		assertEquals("1 java.lang.IllegalArgumentException: decryption failed", runAlone("-d", "dGVzdGRhdGE="));
	}

	@Test
	public void phpBase64InputGivesSameOutput() throws Exception {
		assertEquals(run("-e", "testdata"), run("-e", "dGVzdGRhdGE=", "-p"));
	}

	@Test
	public void fileRoundTripAndHints() throws Exception {
		File in = folder.newFile();
		byte[] data = "文件 bytes\0\1\2".getBytes("UTF-8");
		Files.write(in.toPath(), data);
		String enc = new File(folder.getRoot(), "enc").getPath();
		String dec = new File(folder.getRoot(), "dec").getPath();

		// When -f or -o is missing, the tool prints a hint and writes no file, as the next
		// assertion confirms.
		assertEquals("filepath==null,input -f xxxx.apk\n", run("-x", "-o", enc));
		assertEquals("outputPath==null,input -o xxxx.apk\n", run("-y", "-f", in.getPath()));
		assertFalse(new File(enc).exists());

		assertEquals("加密文件\ntrue\n", run("-m", "SM4", "-x", "-f", in.getPath(), "-o", enc));
		assertEquals("解密文件\ntrue\n", run("-m", "SM4", "-y", "-f", enc, "-o", dec));
		assertArrayEquals(data, Files.readAllBytes(new File(dec).toPath()));
		// Decrypting a file that was never encrypted prints false rather than throwing.
		assertEquals("解密文件\nfalse\n", run("-y", "-f", in.getPath(), "-o", dec));
		assertEquals("加密文件\nfalse\n", run("-x", "-f", enc + ".none", "-o", dec));
	}

	@Test
	public void versionUnknownOptionAndHelp() throws Exception {
		assertEquals(VERSION, run("-v"));
		// An unknown letter (-q) and -e with no value both make GetOpt return '?', and either way
		// only the version line is printed.
		assertEquals(VERSION, run("-q"));
		assertEquals(VERSION, run("-e"));
		String help = run("-h");
		assertTrue(help.startsWith(VERSION + "-e  "));
		// With no arguments the tool prints the same text as -h.
		assertEquals(help, run());
	}

	@Test
	public void randomStringsHaveAskedLengthAndAlphabet() {
		assertTrue(TestMain.getRandomString(200).matches("[a-z0-9]{200}"));
		assertTrue(TestMain.getRandomChinese(200).matches("[a-z0-9]{200}"));
	}

	@Test
	public void oneTimeSecretDiffersEachTimeAndRoundTrips() throws Exception {
		String first = line(run("-t", "-m", "SM4", "-e", "testdata"));
		String second = line(run("-t", "-m", "SM4", "-e", "dGVzdGRhdGE=", "-p"));
		// Each run draws a new key, so equal input still encrypts differently.
		assertNotEquals(first, second);
		assertEquals("testdata\n", run("-t", "-m", "SM4", "-d", first));
		assertEquals("testdata\n", run("-t", "-m", "SM4", "-d", second));
		// Decrypting without "-m SM4" uses AES on SM4 data, so the child JVM fails with a
		// java.lang exception.
		assertTrue(runAlone("-t", "-d", first).startsWith("1 java.lang."));
	}

	@Test
	public void oneTimeSecretFileRoundTrip() throws Exception {
		File in = folder.newFile();
		byte[] data = new byte[1000];
		// A fixed seed keeps the 1000 input bytes the same on every run.
		new Random(1).nextBytes(data);
		Files.write(in.toPath(), data);
		String enc = new File(folder.getRoot(), "enc").getPath();
		String dec = new File(folder.getRoot(), "dec").getPath();
		assertEquals("加密文件\ntrue\n", run("-t", "-x", "-f", in.getPath(), "-o", enc));
		assertEquals("解密文件\ntrue\n", run("-t", "-y", "-f", enc, "-o", dec));
		assertArrayEquals(data, Files.readAllBytes(new File(dec).toPath()));
	}

	@Test
	public void main223RoundTripsBoth() throws Exception {
		String out = capture(() -> TestMain.main223(new String[0]));
		// The test expects the phrase to be printed twice, once for each round trip.
		assertEquals(2, Arrays.stream(out.split("\n")).filter("Android我是中国人呀"::equals).count());
	}

}
