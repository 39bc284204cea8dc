package org.gartelix.luozhuang.mht2html;

import android.app.Activity;

import java.io.File;

/**
 * Background job that converts one file into an .html file beside it.
 */
class ConvertTask implements Runnable {
	final ConvertChoiceListener owner;
	private final File file;
	private final Activity activity;
	
	ConvertTask(ConvertChoiceListener owner, File file, Activity activity) {
		this.owner = owner;
		this.file = file;
		this.activity = activity;
		// Clears any earlier cancel so it does not stop this run. This runs on the UI thread
		// before the worker starts, so a Cancel tapped right after the start is not lost.
		owner.mainActivity.converter.cancelRequested = false;
	}

	public void run() {
		boolean success = false;
		try {
			// Replaces the last extension, e.g. "/sdcard/a.mht" becomes "/sdcard/a.html". A path
			// with no dot makes substring throw, which the catch handles.
			final int i = file.getPath().lastIndexOf(".");
			final String filename = file.getPath().substring(0, i) + ".html";
			owner.mainActivity.converter.convert(file.getPath(), filename);
			success = true;
		} catch (Exception e) {
			// Toasts and view changes must run on the UI thread, so results are posted there.
			activity.runOnUiThread(new ShowErrorRunnable(this, activity,
					e.getMessage(), file));
		}
		if (success) {
			owner.mainActivity.runOnUiThread(new ShowSuccessRunnable(this, owner.mainActivity, file));
		}else{
			activity.runOnUiThread(new ShowFailureRunnable(this, activity, file));
		}
	}
}
