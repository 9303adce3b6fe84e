/*
 * Stand-in for the application object of the EBookDroid PDF reader library (no registry serves
 * it). The reader here is a plain stand-in (ui.viewer.ViewerActivity): it renders nothing, so this
 * only keeps the context the app hands it and has no caches to free.
 */
package org.ebookdroid;

import android.content.Context;

public class EBookDroidApp {

	/** The application context, set by the app before onCreate. */
	public static Context context;

	public void onCreate(Context context) {
		EBookDroidApp.context = context.getApplicationContext();
	}

	public void onLowMemory() {
		// The stand-in reader keeps no pages or bitmaps in memory.
	}
}
