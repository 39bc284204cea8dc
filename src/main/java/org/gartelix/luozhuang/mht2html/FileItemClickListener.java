/*
 * Passes a tapped row's position to openEntry, which looks it up in the activity's current path
 * list.
 */
package org.gartelix.luozhuang.mht2html;

import android.view.View;
import android.widget.AdapterView;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final mht2htmlMainActivity activity;
	
	FileItemClickListener(mht2htmlMainActivity activity) {
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		activity.openEntry(position);
	}
}
