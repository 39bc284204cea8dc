/*
 * Closes the activity when the chooser's exit button is tapped.
 */
package org.gartelix.luozhuang.mht2html;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final mht2htmlMainActivity activity;
	
	FinishClickListener(mht2htmlMainActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.finish();
	}
}
