/*
 * Runs MhtConverter.convert end to end: each test writes message bytes into a JUnit temporary
 * folder, converts them and checks the bytes of the written page, or checks that nothing was
 * written. The tests cover which part becomes the page, how plain text is escaped, and how bytes
 * pass through when no charset is declared.
 */
package org.gartelix.luozhuang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The converter's rules for picking and writing the page.
 */
public class MhtConverterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * TemporaryFolder.newFile throws if a.eml already exists, so each test can call this helper
	 * only once.
	 */
	private byte[] convert(byte[] message) throws Exception {
		File source = folder.newFile("a.eml");
		Files.write(source.toPath(), message);
		File html = new File(folder.getRoot(), "a.html");
		new MhtConverter().convert(source.getPath(), html.getPath());
		return Files.readAllBytes(html.toPath());
	}

	@Test
	public void plainTextBecomesEscapedPre() throws Exception {
		byte[] html = convert("Subject: hi\nContent-Type: text/plain\n\na < b & c > d\n"
				.getBytes(StandardCharsets.US_ASCII));
		// The ampersand is replaced before the angle brackets, so the &lt; the converter produces
		// is not escaped again into &amp;lt;.
		assertEquals("<pre>a &lt; b &amp; c &gt; d\n</pre>", new String(html, StandardCharsets.US_ASCII));
	}

	@Test
	public void undeclaredCharsetPassesBytesThrough() throws Exception {
		// Two- and three-byte UTF-8 sequences are used here; with no charset declared, each byte
		// is read as one ISO-8859-1 char and written back as the same byte.
		byte[] page = "<p>caf\u00e9 \u4f60</p>".getBytes(StandardCharsets.UTF_8);
		byte[] head = "Content-Type: text/html\nContent-Transfer-Encoding: 8bit\n\n"
				.getBytes(StandardCharsets.US_ASCII);
		byte[] message = new byte[head.length + page.length];
		System.arraycopy(head, 0, message, 0, head.length);
		System.arraycopy(page, 0, message, head.length, page.length);
		assertArrayEquals(page, convert(message));
	}

	@Test
	public void messageWithoutTextThrowsAndWritesNothing() throws Exception {
		try {
			convert(("Content-Type: multipart/mixed; boundary=b\n\n--b\nContent-Type: image/png\n"
					+ "Content-Transfer-Encoding: base64\n\niVBORw0KGgo=\n--b--\n")
					.getBytes(StandardCharsets.US_ASCII));
			fail("no exception");
		} catch (Exception e) {
			assertEquals("No text to convert in " + new File(folder.getRoot(), "a.eml").getPath(),
					e.getMessage());
		}
		// The exception comes before the output stream is opened, so no empty a.html is left
		// behind.
		assertFalse(new File(folder.getRoot(), "a.html").exists());
	}
}
