/*
 * Drives mht2htmlMainActivity under Robolectric against an external storage directory mounted
 * through ShadowEnvironment. Helpers build the activity with setup, read the file list's adapter
 * rows after populateItems, and tap a row by its visible text. The convert helper taps a document
 * and picks the second dialog item. It then joins the activity's convertThread and idles the main
 * looper, so the toasts and list refresh posted by the worker have run before any assertion. Test
 * files are written as ISO-8859-1, so each char below U+0100 becomes exactly one byte.
 */
package org.gartelix.luozhuang.mht2html;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's jobs, driven through the launcher activity on a card made at test time.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private File root;
	private mht2htmlMainActivity activity;

	@Before
	public void mountCard() {
		// Runs before every test, so start finds a card unless a test changes the state before
		// calling start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
	}

	private void start() {
		activity = Robolectric.buildActivity(mht2htmlMainActivity.class).setup().get();
	}

	private ListView list() {
		ListView view = (ListView) activity.findViewById(R.id.filelistview);
		// Makes the ListView build its rows, so the adapter and performItemClick reflect what the
		// activity put in the list.
		shadowOf(view).populateItems();
		return view;
	}

	private List<String> rows() {
		ListView view = list();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			names.add((String) view.getAdapter().getItem(i));
		return names;
	}

	private void tap(String row) {
		shadowOf(list()).performItemClick(rows().indexOf(row));
	}

	private File write(String name, String text) throws Exception {
		File file = new File(root, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return file;
	}

	private void convert(String row) throws Exception {
		tap(row);
		// Item 1 is the second entry, the HTML conversion choice; the cancel button proves the
		// waiting layout shows while the worker runs.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertNotNull("waiting layout", activity.findViewById(R.id.buttonCancel));
		activity.convertThread.join();
		// Without idling, toasts and the refreshed list posted back by the worker would not be
		// visible yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startListsCardRoot() {
		new File(root, "docs").mkdir();
		start();
		assertEquals(Collections.singletonList("docs"), rows());
	}

	@Test
	public void startWithoutCardToastsAndShowsNoLayout() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		assertEquals("No sdcard Found", ShadowToast.getTextOfLatestToast());
		assertNull(activity.findViewById(R.id.filelistview));
	}

	@Test
	public void browseFoldersRefreshAndExit() throws Exception {
		new File(root, "docs").mkdir();
		write("docs/a.mht", "");
		start();
		tap("docs");
		// Inside a folder, two back rows come first: one back to the card root path and one to the
		// parent, then the folder's entries.
		assertEquals(Arrays.asList("Back to " + root.getPath(), "Back to ../", "a.mht"), rows());
		tap("Back to " + root.getPath());
		assertEquals(Collections.singletonList("docs"), rows());
		tap("docs");
		// From inside docs, refresh is expected to show the root listing again, not docs.
		activity.findViewById(R.id.buttonrefresh).performClick();
		assertEquals(Collections.singletonList("docs"), rows());
		activity.findViewById(R.id.Buttonexit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pickDocumentOpensDialogAndOtherFileToasts() throws Exception {
		write("page.MHT", "");
		write("notes.txt", "");
		start();
		// An upper-case extension still counts as a document; the .txt tap below only toasts and
		// opens no new dialog, so the latest dialog stays the same.
		tap("page.MHT");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "返回(return)", "转换为=>HTML" },
				shadowOf(dialog).getItems());
		dialog.dismiss();
		tap("notes.txt");
		assertEquals("Not a document  file 不是有效的文档文件", ShadowToast.getTextOfLatestToast());
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void convertInlinesImagesAndListsTheHtml() throws Exception {
		String png = "--b\nContent-Type: image/png\nContent-Transfer-Encoding: base64\n";
		// One image is matched by its Content-Location URL; the other by its Content-ID, whose
		// angle brackets are stripped before "cid:logo@ex" is replaced.
		write("page.mht", "MIME-Version: 1.0\n"
				+ "Content-Type: multipart/related; boundary=\"b\"; type=\"text/html\"\n\n"
				+ "--b\nContent-Type: text/html; charset=\"utf-8\"\n"
				+ "Content-Transfer-Encoding: quoted-printable\n\n"
				+ "<html><meta charset=3D\"utf-8\">=E4=BD=A0=E5=A5=BD"
				+ "<img src=3D\"http://ex.org/a.png\"><img src=3D\"cid:logo@ex\"></html>\n"
				+ png + "Content-Location: http://ex.org/a.png\n\niVBORw0KGgo=\n"
				+ png + "Content-ID: <logo@ex>\n\niVBORw0KGgo=\n--b--\n");
		start();
		convert("page.mht");
		assertEquals("sucess!保存完毕", ShadowToast.getTextOfLatestToast());
		assertTrue(rows().contains("page.html"));
		String html = new String(Files.readAllBytes(new File(root, "page.html").toPath()),
				StandardCharsets.UTF_8);
		assertEquals("<html><meta charset=\"utf-8\">你好"
				+ "<img src=\"data:image/png;base64,iVBORw0KGgo=\">"
				+ "<img src=\"data:image/png;base64,iVBORw0KGgo=\"></html>", html.trim());
	}

	@Test
	public void convertOfNonMimeFileShowsErrorAndWritesNothing() throws Exception {
		// The first line has no header name and colon, so the strict parser throws; the test
		// expects an error toast, then a fail toast, and no html row.
		write("mail.msg", "\u00d0\u00cf\u0011\u00e0\u00a1\u00b1\u001a\u00e1 binary\nline two\n\nbody\n");
		start();
		convert("mail.msg");
		assertTrue(ShadowToast.showedToast("  error 错误Invalid header encountered"));
		assertEquals("fail!失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("mail.msg"), rows());
	}

	@Test
	public void cancelShowsChooserAndStopsConversion() throws Exception {
		File mht = write("page.mht", "Content-Type: text/plain\n\nhello\n");
		start();
		tap("page.mht");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The join lets this conversion finish first, so the cancel click here only sets the flag
		// and returns to the chooser.
		activity.convertThread.join();
		activity.findViewById(R.id.buttonCancel).performClick();
		assertTrue(activity.converter.cancelRequested);
		assertNotNull(activity.findViewById(R.id.filelistview));
		// The chooser shows the root's parent; its "Back to ../" rows lead up to "/" and stay there.
		for (File dir = root.getParentFile(); dir.getParent() != null; dir = dir.getParentFile())
			tap("Back to ../");
		// This is the listing at "/"; another back tap must leave it unchanged.
		List<String> top = rows();
		tap("Back to ../");
		assertEquals(top, rows());
		File html = new File(root, "other.html");
		try {
			// cancelRequested is never reset, so a fresh convert on the same converter throws at
			// its first checkCancelled, before the output file is opened.
			activity.converter.convert(mht.getPath(), html.getPath());
			fail("convert went on after cancel");
		} catch (Exception e) {
			assertEquals("The conversion was cancelled", e.getMessage());
		}
		assertFalse(html.exists());
	}
}
