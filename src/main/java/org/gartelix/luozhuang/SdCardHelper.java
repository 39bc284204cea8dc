package org.gartelix.luozhuang;

import android.app.Activity;
import android.os.Environment;

/**
 * Tells whether the SD card can be used and where its root is.
 */
public class SdCardHelper {
	public SdCardHelper(Activity activity) {
	}
	
	public boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public String getRootPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
