/*
 * Base class for background jobs. A job is serialized into an intent and run by WorkThread through
 * onExec, and its error state then travels back to the client. Only the first error message is
 * kept, so a specific cause set early is not overwritten by a generic one set later. Helpers open
 * input streams for file, content and android.resource URIs through the ContentResolver and report
 * failures as errors instead of throwing.
 */
package com.evdario.dirtag.work;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.evdario.dirtag.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

public abstract class WorkEvent implements Serializable
{
	private boolean _error;
	private String _message;

	/**
	 * First error wins: later calls are ignored until clearError.
	 */
	protected void setError(String message) {
		if(!_error) {
			_error = true;
			_message = message;
		}
	}

	/**
	 * Same first-error rule, with the message taken from a string resource.
	 */
	protected void setError(Context context, int id) {
		if(!_error) {
			_error = true;
			_message = context.getString(id);
		}
	}

	protected void clearError() {
		_error = false;
		_message = null;
	}

	public boolean isError() {
		return _error;
	}

	public String getMessage() {
		return _message;
	}

	protected abstract void onExec(WorkThread context);

	/**
	 * Returns null on any failure, so callers must check for null. A plain path such as
	 * "/sdcard/a.txt" has no scheme, matches none of the three, and records err_2.
	 */
	protected InputStream openInputStream(Context context, String path) {
		InputStream rtn = null;
		try {
			Uri uri = Uri.parse(path);
			String scheme = uri.getScheme();
			if(SCHEME.FILE.equals(scheme)) rtn = openInputFile(context, path);
			else if(SCHEME.CONTENT.equals(scheme)) rtn = openInputFile(context, path);
			else if(SCHEME.ARES.equals(scheme)) rtn = openInputFile(context, path);
			else setError(context, R.string.work_event_err_2);
		}
		catch(Exception e) {
			setError(context, R.string.work_event_err_1);
		}
		return rtn;
	}

	/**
	 * A missing file records err_3; any other failure records the generic err_1.
	 */
	protected InputStream openInputFile(Context context, String path) {
		InputStream rtn = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			rtn = resolver.openInputStream(Uri.parse(path));
		}
		catch(FileNotFoundException e) {
			setError(context, R.string.work_event_err_3);
		}
		catch(Exception e) {
			setError(context, R.string.work_event_err_1);
		}
		return rtn;
	}

	//==============================================================================================
	private final static class SCHEME
	{
		public static final String FILE = "file";
		public static final String CONTENT = "content";
		public static final String ARES = "android.resource";
	}
}
