/*
 * Watches a single temp file and forwards its close and delete events, together with the
 * associated Uri, to StreamThread.
 */
package com.evdario.dirtag.stream;

import android.net.Uri;
import android.os.FileObserver;

import com.evdario.dirtag.utility.UtilityLog;

import java.io.File;

public class StreamObserver extends FileObserver {
	private final Uri _uri;
	private final File _temp;
	public StreamObserver(Uri uri, File temp) {
		// Only these three events are reported, and nothing is delivered until startWatching is
		// called.
		super(temp.toString(), FileObserver.CLOSE_WRITE | FileObserver.CLOSE_NOWRITE | FileObserver.DELETE_SELF);
		_uri = uri;
		_temp = temp;
	}
	/**
	 * Called on FileObserver's own background thread, not the main thread; path is not used.
	 */
	@Override
	public void onEvent(int event, String path) {
		try {
			// A write close calls StreamThread.write, while a read-only close or deletion of the
			// file itself calls StreamThread.close; event is compared for equality, so a value
			// with extra bits set matches no branch and is ignored.
			if (event == FileObserver.CLOSE_NOWRITE)
				StreamThread.close(_uri, _temp);
			else if (event == FileObserver.CLOSE_WRITE)
				StreamThread.write(_uri, _temp);
			else if (event == FileObserver.DELETE_SELF)
				StreamThread.close(_uri, _temp);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
