package org.aldatro.midlet.app;

import android.os.Handler;

/**
 * The activity's handler on the main thread.
 */
final class GEFHandler extends Handler {
	/**
	 * Uses the looper of the thread that builds it; activity is not kept.
	 */
	GEFHandler(GEFActivity activity) {
	}
}
