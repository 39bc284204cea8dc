/*
 * Handles the conversion dialog's Cancel button. It does nothing itself; AlertDialog closes itself
 * when the button is pressed.
 */
package org.gartelix.luozhuang.mht2html;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final mht2htmlMainActivity activity;
	
	CancelDialogListener(mht2htmlMainActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}
}
