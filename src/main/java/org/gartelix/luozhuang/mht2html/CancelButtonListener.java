/*
 * Ends the running conversion when Cancel is tapped: it raises the converter's cancel flag, then
 * shows the file list of the storage root's parent folder.
 */
package org.gartelix.luozhuang.mht2html;

import android.view.View;

import java.io.File;

class CancelButtonListener implements View.OnClickListener {
	final mht2htmlMainActivity activity;
	
	CancelButtonListener(mht2htmlMainActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.cancelConversion();
		activity.showFileChooserFor(new File(activity.helper.getRootPath()));
	}
}
