/*
 * Runs a file browser over the storage root and offers supported documents for conversion to HTML.
 * listDirectory fills two parallel lists, row texts and full paths, and openEntry resolves a
 * tapped row through the same index. Choosing conversion swaps in a waiting screen and starts a
 * worker thread. Cancel only sets the converter's flag, and the worker's result runnables bring
 * the chooser back. onCreate must set rootPath before the first listing, because the navigation
 * rows depend on it.
 */
package org.gartelix.luozhuang.mht2html;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.gartelix.luozhuang.MhtConverter;
import org.gartelix.luozhuang.SdCardHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class mht2htmlMainActivity extends Activity {
	SdCardHelper helper;
	File rootFile;
	/**
	 * Index i here names the same entry as index i in displayPaths.
	 */
	private List<String> displayNames = null;
	private List<String> displayPaths = null;
	/**
	 * Holds "/" until onCreate replaces it with the helper's root path.
	 */
	private String rootPath = "/";
	Thread convertThread;
	/**
	 * Shared with the worker thread, which reads cancelRequested while this activity writes it.
	 */
	MhtConverter converter = new MhtConverter();	
	
	private void showFileChooserLayout() {
		// setContentView replaces every view, so the buttons are wired again each time the chooser
		// comes back.
		setContentView(R.layout.filechooser);
		findViewById(R.id.Buttonexit).setOnClickListener(new FinishClickListener(this));
		findViewById(R.id.buttonrefresh).setOnClickListener(new RefreshClickListener(this));
	}

	void showFileChooserFor(File file) {
		showFileChooserLayout();
		// A file with no parent leaves the new chooser with an empty list.
		String parent = file.getParent();
		if (parent != null)
			listDirectory(parent);
	}

	/**
	 * For root /sdcard, listing /sdcard/Docs gives the rows "Back to /sdcard" and "Back to ../"
	 * and then one row per entry. If listFiles returns null, for an unreadable or missing folder,
	 * the old lists and rows stay as they were.
	 */
	void listDirectory(String dirPath) {
		if (dirPath == null)
			return;
		File f = new File(dirPath);
		File[] files = f.listFiles();
		if (files != null) {
			// The paths are replaced only with the rows, so a tap never indexes another listing.
			displayNames = new ArrayList<String>();
			displayPaths = new ArrayList<String>();
			// Outside the starting path, two navigation rows come first: one to the start and one
			// to the parent, which is the folder itself at the filesystem root.
			if (!dirPath.equals(rootPath)) {
				displayNames.add("Back to " + rootPath);
				displayPaths.add(rootPath);
				displayNames.add("Back to ../");
				displayPaths.add(f.getParent() != null ? f.getParent() : dirPath);
			}
			for (File file : files) {
				displayNames.add(file.getName());
				displayPaths.add(file.getPath());
			}
			ArrayAdapter<String> fileList = new ArrayAdapter<String>(this, R.layout.file_row,
					displayNames);
			ListView lstView = findViewById(R.id.filelistview);
			lstView.setAdapter(fileList);
			lstView.setOnItemClickListener(new FileItemClickListener(this));
		}
	}

	final void showWaitingLayout() {
		setContentView(R.layout.waiting);
		findViewById(R.id.buttonCancel)
				.setOnClickListener(new CancelButtonListener(this));
	}

	private void showConvertDialog(File file) {
		// Only the extension is checked, not the file's content.
		if (detectDocType(file) == null) {
			Toast.makeText(this, "Not a document  file 不是有效的文档文件",
					Toast.LENGTH_LONG).show();
		} else {
			// Item 0 closes the dialog with no work, and item 1 starts the conversion in
			// ConvertChoiceListener.
			String[] menuOptions = { "返回(return)", "转换为=>HTML" };
			new AlertDialog.Builder(this)
					.setTitle("你要做甚麽?What would you like to do?")
					.setItems(menuOptions, new ConvertChoiceListener(this, file, this))
					.setPositiveButton("取消(Cancel)", new CancelDialogListener(this))
					.show();
		}
	}

	// returns null for unsupported file types
	private String detectDocType(File file) {
		String documentType = null;

		String extension = getFileExtension(file);
		// The extension arrives lowercased, so "Mail.EML" matches "eml".
		if (extension.equals("mht")) {
			documentType = "mht";
		}
		if (extension.equals("eml")) {
			documentType = "eml";
		}
		if (extension.equals("msg")) {
			documentType = "msg";
		}
		if (extension.equals("nws")) {
			documentType = "nws";
		}
		return documentType;
	}
	
	final void cancelConversion() {
		// The worker runs on until the converter checks the flag. ConvertTask's constructor clears
		// the flag before the next run.
		if (convertThread != null) {
			converter.cancelRequested = true;
		}
	}
	
	private String getFileExtension(File f) {
		String filename = f.getName();
		// For "Report.MHT", lastIndexOf gives 6, so i is 7 and the result is "mht". With no dot, i
		// is 0 and the whole lowercased name is returned.
		int i = filename.lastIndexOf(".") + 1;
		if (i < 0)
			return "*";
		else
			return filename.substring(i, filename.length()).toLowerCase();
	}

	protected void openEntry(final int position) {
		// position includes the two navigation rows, so it indexes displayPaths directly. A
		// directory is listed in place, and any other entry goes to the dialog.
		File f = new File(displayPaths.get(position));
		if (f.isDirectory())
			listDirectory(displayPaths.get(position));
			else
				showConvertDialog(f);
	}// openentry

	// ///////////////////OnCreate/////////////////////////////
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		helper = new SdCardHelper(this);
		// Returning here skips setContentView, so the activity shows no layout.
		if (!helper.isSdCardAvailable()) {
			Toast.makeText(this, "No sdcard Found", Toast.LENGTH_LONG).show();
			return;
		}
		if (convertThread != null) {
			showWaitingLayout();
		} else {
			showFileChooserLayout();
		}
		rootFile = new File(helper.getRootPath());
		rootPath = helper.getRootPath();
		// rootPath must already hold the helper's root here, so the root listing gets no
		// navigation rows.
		listDirectory(rootPath);
	}// oncreate
}
