/*
 * Posted to the UI thread after convert returns. It toasts the result and lists again the source
 * file's folder, so the new .html file shows up.
 */
package org.gartelix.luozhuang.mht2html;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;

class ShowSuccessRunnable implements Runnable {
	final ConvertTask owner;
	private final Activity activity;
	private final File file;
	
	ShowSuccessRunnable(ConvertTask owner, Activity activity, File file) {
		this.owner = owner;
		this.activity = activity;
		this.file = file;
	}
	
	public void run() {
    	//show complete message
    	Toast.makeText(this.activity, "sucess!"+ "保存完毕", Toast.LENGTH_LONG).show();
	    //back to file chooser
    	owner.owner.mainActivity.showFileChooserFor(file);
    }
}
