/*
 * Lists the storage root again on refresh. It does nothing before onCreate sets rootFile.
 */
package org.gartelix.luozhuang.mht2html;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final mht2htmlMainActivity activity;
	
	RefreshClickListener(mht2htmlMainActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		if(activity.rootFile != null)
			activity.listDirectory(activity.rootFile.getPath());
	}
}
