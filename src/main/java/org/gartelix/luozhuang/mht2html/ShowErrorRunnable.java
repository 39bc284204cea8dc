/*
 * Posted to the UI thread when the converter throws. It shows the exception message in a long
 * toast, then lists again the folder that holds the source file.
 */
package org.gartelix.luozhuang.mht2html;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;

class ShowErrorRunnable implements Runnable {
	final ConvertTask owner;
	private final Activity activity;
	private final String message;
	private final File file;
	
	ShowErrorRunnable(ConvertTask owner, Activity activity, String message, File file) {
		this.owner = owner;
		this.activity = activity;
		this.message = message;
		this.file = file;
	}
	
	public void run() {
    	//show error message
    	Toast.makeText(this.activity, "  error "+ "错误"+this.message, Toast.LENGTH_LONG).show();
	    //back to file chooser
    	owner.owner.mainActivity.showFileChooserFor(file);
    }
}
