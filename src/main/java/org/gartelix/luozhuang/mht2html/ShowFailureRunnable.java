/*
 * Posted to the UI thread whenever the conversion did not return normally. It shows a long failure
 * toast and lists again the source file's folder.
 */
package org.gartelix.luozhuang.mht2html;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;

class ShowFailureRunnable implements Runnable {
	final ConvertTask owner;
	private final Activity activity;
	private final File file;

	ShowFailureRunnable(ConvertTask owner,
			Activity activity, File file) {
		this.owner = owner;
		this.activity = activity;
		this.file = file;
	}

	public void run() {
		// show failure message
		Toast.makeText(this.activity, "fail!" + "失败", Toast.LENGTH_LONG).show();
		// back to file chooser
		owner.owner.mainActivity.showFileChooserFor(file);
	}
}
