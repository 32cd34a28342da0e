/*
 * Checks VerifyPfxFile, which scans a folder for PFX files, opens each with one password and logs
 * the outcome to verify.log in that folder through a replaced System.out. The test writes six
 * files covering a valid three-certificate chain, a short chain, an expired leaf, a leaf signed by
 * the wrong key, a different password, and a copy with a ".Pfx" extension. It then splits the log
 * into per-file sections. A second test runs the class in a child JVM with one argument and
 * expects the help text and exit code 1.
 */
package com.ixvolix.pki;

import static com.ixvolix.TestPki.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VerifyPfxFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The log is written in the platform charset: compare in it too. */
	static String cs(String s) {
		Charset c = Charset.defaultCharset();
		return new String(s.getBytes(c), c);
	}

	@Test
	public void verifiesEveryPfxInFolder() throws Exception {
		KeyPair rootK = rsa(), intK = rsa(), userK = rsa(), otherK = rsa();
		X509Certificate root = cert("CN=Root,C=UA", rootK.getPublic(), null, rootK.getPrivate(), 1, true);
		X509Certificate inter = cert("CN=Inter,C=UA", intK.getPublic(), root, rootK.getPrivate(), 2, true);
		X509Certificate user = cert("CN=User,C=UA", userK.getPublic(), inter, intK.getPrivate(), 3, false);
		X509Certificate direct = cert("CN=Direct,C=UA", userK.getPublic(), root, rootK.getPrivate(), 4, false);
		// Validity runs from 30 days ago to yesterday. SKI and AKI are given explicitly, as in the
		// forged certificate, to tie it to the intermediate.
		X509Certificate expired = cert("CN=Expired,C=UA", userK.getPublic(), inter, intK.getPrivate(),
				days(-30), days(-1), 5, false, ski(userK.getPublic()), aki(intK.getPublic()));
		// Claims the intermediate as issuer through its AKI but is signed with an unrelated key,
		// so only the signature check can catch it.
		X509Certificate forged = cert("CN=Forged,C=UA", userK.getPublic(), inter, otherK.getPrivate(),
				days(-1), days(30), 6, false, ski(userK.getPublic()), aki(intK.getPublic()));
		File dir = tmp.getRoot();
		char[] pw = "1234".toCharArray();
		pfx(new File(dir, "good.pfx"), "k", userK.getPrivate(), pw, user, inter, root);
		pfx(new File(dir, "two.PFX"), "k", userK.getPrivate(), pw, direct, root);
		pfx(new File(dir, "expired.pfx"), "k", userK.getPrivate(), pw, expired, inter, root);
		pfx(new File(dir, "forged.pfx"), "k", userK.getPrivate(), pw, forged, inter, root);
		// Written under another password, so opening it with "1234" must fail and its section
		// starts with the generic error line.
		pfx(new File(dir, "otherpw.pfx"), "k", userK.getPrivate(), "4321".toCharArray(), user, inter, root);
		// Same content as good.pfx, but the expected count of five sections shows that this
		// extension is not processed.
		Files.copy(new File(dir, "good.pfx").toPath(), new File(dir, "skipped.Pfx").toPath());

		// The constructor leaves System.out pointing at the log. Restoring it and closing the log
		// flushes the file before it is read.
		PrintStream out = System.out;
		try {
			new VerifyPfxFile(new String[] { "1234", dir.getPath() });
		} finally {
			PrintStream log = System.out;
			System.setOut(out);
			log.close();
		}

		// file name -> the lines logged for it
		Map<String, String> byFile = new HashMap<>();
		String current = null;
		// A line consisting only of a file name starts a section. Each later non-empty line is
		// added to that section, and lines before the first name are dropped.
		for (String line : Files.readAllLines(new File(dir, "verify.log").toPath(), Charset.defaultCharset())) {
			if (line.matches("\\w+\\.(pfx|PFX|Pfx)")) byFile.put(current = line, "");
			else if (current != null && !line.isEmpty()) byFile.put(current, byFile.get(current) + line + "\n");
		}
		assertEquals(byFile.toString(), 5, byFile.size());
		assertTrue(byFile.get("good.pfx"), byFile.get("good.pfx").endsWith("\nOK\n"));
		// Only root and the leaf are present, so the chain-length error reports 2.
		assertTrue(byFile.get("two.PFX").contains(cs("--Ошибка: Длина цепочки сертификатов < 3, и равна: 2")));
		assertTrue(byFile.get("expired.pfx").contains(cs("--Ошибка по сроку действия: ")));
		assertTrue(byFile.get("expired.pfx").contains(cs(" ; Сертификат: Expired")));
		assertTrue(byFile.get("forged.pfx").contains(cs("--Ошибка подписи: ")));
		assertTrue(byFile.get("forged.pfx").contains(cs(" ; Сертификат: Forged")));
		assertTrue(byFile.get("otherpw.pfx").startsWith(cs("--Ошибка: ")));
	}

	@Test
	public void wrongArgumentsPrintHelp() throws Exception {
		// A separate JVM because the help path ends the process with exit code 1; stderr is merged
		// into the captured output.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), VerifyPfxFile.class.getName(), "only-one")
				.redirectErrorStream(true).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String text = new String(p.getInputStream().readAllBytes(), Charset.defaultCharset());
		assertEquals(text, 1, p.exitValue());
		assertTrue(text, text.contains("com.ixvolix.pki.VerifyPfxFile \"password\""));
		assertTrue(text, text.contains(cs("Проверяет все PFX файлы в папке.")));
	}
}
