/*
 * Stand-in for org.ebookdroid.R, the resource index of the EBookDroid PDF reader library (no
 * registry serves it). Only the two R.xml ids that analytics/SDKDemo names are here. Their type
 * number (0x20) is beyond any type aapt gives this app, so they never equal an R.id of the app in
 * SDKDemo's switch.
 */
package org.ebookdroid;

public final class R {

	private R() {
	}

	public static final class xml {
		public static final int books_prefs = 0x7f200000;
		public static final int preferences = 0x7f200001;

		private xml() {
		}
	}
}
