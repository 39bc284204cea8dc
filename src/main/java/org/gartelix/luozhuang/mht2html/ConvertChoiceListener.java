/*
 * Handles the conversion dialog's choice for one file. Item 0 ("return") only lets the dialog
 * close. Any other item shows the waiting screen and starts a worker thread running ConvertTask on
 * that file.
 */
package org.gartelix.luozhuang.mht2html;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

class ConvertChoiceListener implements DialogInterface.OnClickListener {
	final mht2htmlMainActivity mainActivity;
	private final File file;
	private final Activity activity;
	
	ConvertChoiceListener(mht2htmlMainActivity mainActivity, File file,
			Activity activity) {
		this.mainActivity = mainActivity;
		this.file = file;
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which != 0) {
			mainActivity.showWaitingLayout();
			// The thread is kept on the activity so that cancelConversion knows a run has been
			// started.
			mainActivity.convertThread = new Thread(new ConvertTask(this, file, activity));
			mainActivity.convertThread.start();
		} 
	}
}
