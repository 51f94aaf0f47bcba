/*
 * Serves remote items as files by staging each one in a single shared temp file. openFile checks
 * the busy flag, thread, URI, mode and stream setting, then connects to the tag's server through
 * ProxyManager. For "r" it downloads the item into the temp file, and for either mode it returns a
 * descriptor on that file and starts a StreamObserver on it. Later events arrive from StreamThread
 * on its own thread: onWrite uploads the temp file, asking first when the item already exists, and
 * onOverwrite or onClose end the stream. Results and failures are posted through StreamNotify.
 */
package com.evdario.dirtag.stream;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempParam;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.setting.SettingStream;
import com.evdario.dirtag.stream.dialog.DialogBusy;
import com.evdario.dirtag.stream.dialog.DialogNotify;
import com.evdario.dirtag.stream.dialog.DialogOverwrite;
import com.evdario.dirtag.utility.UtilityActivity;
import com.evdario.dirtag.utility.UtilityFile;
import com.evdario.dirtag.utility.UtilityLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamProvider extends ContentProvider implements StreamThread.OnEventListener
{
	/**
	 * Every open calls UtilityFile.getTemp with this same name, so all streams share one temp
	 * file; that is why _busy turns a second open away.
	 */
	private static final String TEMP = "stream";

	/**
	 * True from the start of an openFile that is not refused as busy until the matching close, write
	 * or overwrite handler finishes (an upload that waits for the overwrite confirmation keeps it).
	 * openFile clears it again when it fails.
	 */
	private final AtomicBoolean _busy = new AtomicBoolean();

	/**
	 * Watcher for the open temp file. A successful openFile sets it, and onClose or onWrite stop
	 * and clear it.
	 */
	private StreamObserver _observer;

	@Override
	public boolean onCreate()
	{
		// From here on, close, write and overwrite events reach this provider on the StreamThread
		// thread, not on the binder thread that called openFile.
		StreamThread.register(this);
		return (true);
	}

	/**
	 * Only openFile serves data; the other ContentProvider calls return null or 0.
	 */
	@Override
	public String getType(Uri uri)
	{
		return (null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return (null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return (null);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return (0);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return (0);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		// Every exception is caught below, so on failure the caller receives null instead of an
		// exception.
		ParcelFileDescriptor rtn = null;
		Context context = getContext();
		File temp = UtilityFile.getTemp(context, TEMP);

		try
		{
			StreamNotify.clear(context);
			// Refused first, so the open stream's temp file is left alone. Checked and taken at once,
			// so of two requests on binder threads only one goes on.
			if (_busy.compareAndSet(false, true) == false)
				throw (new BusyException());
			// On the UI thread, RuntimeException() carries a null message, which the generic catch
			// turns into the stream_err_1 text, clearing _busy as well.
			if (UtilityActivity.isUIThread())
				throw (new RuntimeException());
			StreamUri.Param param = StreamUri.getParam(uri);
			if (param == null)
				throw (new RuntimeException(context.getString(R.string.stream_err_uri)));
			// Only "r" and "w" pass; "rw" or "wt" fall to the else and fail with stream_err_mode,
			// so exactly one of read and write ends true.
			boolean read = true;
			boolean write = true;
			if (mode.equals("r"))
			{
				read = true;
				write = false;
			}
			else if (mode.equals("w"))
			{
				read = false;
				write = true;
			}
			else
				throw (new RuntimeException(context.getString(R.string.stream_err_mode)));
			// delete returns true when the file is already absent, so this fails only when a
			// leftover file cannot be removed.
			if (delete(temp) == false)
				throw (new RuntimeException());

			if (SettingStream.getValue() == false)
				throw (new RuntimeException(context.getString(R.string.stream_flag)));

			String name = DataResolverMainTag.getServer(param.tag);
			if (name == null)
				throw (new RuntimeException(context.getString(R.string.stream_err_uri)));
			// States 0 and 1 throw ConnectException, which has its own catch that points the user
			// to Main instead of the error dialog.
			connect(context, param, name);
			// The download finishes before the descriptor is opened, so a reader gets the complete
			// item.
			if (read == true)
				read(context, param, name, temp);
			// For "w", delete above removed the file, so MODE_CREATE makes it empty; flags end up
			// CREATE|READ_ONLY for "r" and CREATE|WRITE_ONLY for "w".
			int flags = ParcelFileDescriptor.MODE_CREATE;
			if (read == true)
				flags |= ParcelFileDescriptor.MODE_READ_ONLY;
			if (write == true)
				flags |= ParcelFileDescriptor.MODE_WRITE_ONLY;
			ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(temp, flags);
			_observer = new StreamObserver(uri, temp);
			_observer.startWatching();
			if (read == true)
				notifyNormal(context, uri, R.string.stream_read);
			if (write == true)
				notifyNormal(context, uri, R.string.stream_write_1);
			rtn = descriptor;
		}
		catch (BusyException e)
		{
			// Neither deletes temp nor clears _busy, since both belong to the stream already in
			// progress.
			notifyBusy(context, uri, temp);
		}
		catch (ConnectException e)
		{
			notifyConnect(context, uri);
			if (temp != null)
				delete(temp);
			_busy.set(false);
		}
		catch (Exception e)
		{
			notifyError(context, uri, e.getMessage());
			if (temp != null)
				delete(temp);
			_busy.set(false);
		}
		return (rtn);
	}

	/**
	 * _busy is cleared in finally, so the next openFile can go ahead even if stopping the observer
	 * fails.
	 */
	@Override
	public void onClose(Uri uri, File temp)
	{
		Context context = getContext();

		try
		{
			if (_observer != null)
			{
				_observer.stopWatching();
				_observer = null;
			}
		}
		catch (Exception e)
		{
			notifyError(context, uri, e.getMessage());
		}
		finally
		{
			if (temp != null)
				delete(temp);
			_busy.set(false);
		}
	}

	@Override
	public void onWrite(Uri uri, File temp)
	{
		Context context = getContext();
		boolean keep = false;

		try
		{
			if (_observer != null)
			{
				_observer.stopWatching();
				_observer = null;
			}
			// Keeps openFile refusing new opens for the whole upload.
			_busy.set(true);
			StreamUri.Param param = StreamUri.getParam(uri);
			// An invalid URI gives a null param, and the resulting NullPointerException reaches
			// the generic catch, which shows stream_err_1.
			String name = DataResolverMainTag.getServer(param.tag);
			write(context, param, name, temp, true);
			notifyNormal(context, uri, R.string.stream_write_2);
		}
		catch (OverwriteException e)
		{
			notifyOverwrite(context, uri, temp);
			// the temp file is still needed for the overwrite confirmation, so the provider stays
			// busy until the answer's overwrite or close
			keep = true;
		}
		catch (Exception e)
		{
			notifyError(context, uri, e.getMessage());
		}
		finally
		{
			if (temp != null && keep == false)
				delete(temp);
			if (keep == false)
				_busy.set(false);
		}
	}

	/**
	 * Runs after the overwrite confirmation: check is false, so the existing item is replaced. The
	 * temp file is deleted and _busy cleared whatever the outcome.
	 */
	@Override
	public void onOverwrite(Uri uri, File temp)
	{
		Context context = getContext();

		try
		{
			_busy.set(true);
			StreamUri.Param param = StreamUri.getParam(uri);
			String name = DataResolverMainTag.getServer(param.tag);
			write(context, param, name, temp, false);
			notifyNormal(context, uri, R.string.stream_write_2);
		}
		catch (Exception e)
		{
			notifyError(context, uri, e.getMessage());
		}
		finally
		{
			if (temp != null)
				delete(temp);
			_busy.set(false);
		}
	}

	private static final void connect(Context context, StreamUri.Param param, String name)
	{
		// 0 and 1 abort with ConnectException. 2 connects with the PacketConnect stored for the
		// tag and needs connect to return 2. Any other state fails with the proxy's error text.
		int state = ProxyManager.getState(name, param.tag);
		switch (state)
		{
			case 0:
			case 1:
				throw (new ConnectException());
			case 2:
				PacketConnect packet = DataResolverTempParam.get(param.tag);
				if (ProxyManager.connect(name, param.tag, packet) != 2)
					throw (new RuntimeException(ProxyManager.getError(name)));
				break;
			default:
				throw (new RuntimeException(ProxyManager.getError(name)));
		}
	}

	/**
	 * readItem takes the target directory and file name separately, so temp is split here; a false
	 * result becomes a RuntimeException with the proxy's error.
	 */
	private static final void read(Context context, StreamUri.Param param, String name, File temp)
	{
		String path = temp.getParent();
		String file = temp.getName();
		if (ProxyManager.readItem(name, param.tag, param.path, param.name, path, file) == false)
			throw (new RuntimeException(ProxyManager.getError(name)));
	}

	private static final void write(Context context, StreamUri.Param param, String name, File temp, boolean check)
	{
		String path = temp.getParent();
		String file = temp.getName();
		// With check true, an existing item (getItem not null) stops the upload before writing;
		// onOverwrite passes false to skip this.
		if (check == true)
			if (ProxyManager.getItem(name, param.tag, param.path, param.name) != null)
				throw (new OverwriteException());
		if (ProxyManager.writeItem(name, param.tag, param.path, param.name, path, file) == false)
			throw (new RuntimeException(ProxyManager.getError(name)));
	}

	/**
	 * True when the file was deleted or was already absent; false when delete fails or throws.
	 */
	private static final boolean delete(File temp)
	{
		boolean rtn = false;

		try
		{
			if (temp.exists())
				rtn = temp.delete();
			else
				rtn = true;
		}
		catch (Exception e)
		{
		}
		return (rtn);
	}

	private static final void notifyNormal(Context context, Uri uri, int r_string)
	{
		// Each notify method logs and swallows its own exceptions, so a failed notification never
		// replaces the caller's result.
		try
		{
			String caption = context.getString(r_string);
			Intent intent = new Intent(context, DialogNotify.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("uri", uri.toString());
			intent.putExtra("icon", R.drawable.common_icon_information);
			intent.putExtra("text", caption);
			StreamNotify.post(context, caption, intent);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}

	private static final void notifyConnect(Context context, Uri uri)
	{
		try
		{
			// A null param here throws on param.tag, so the notification is skipped and only
			// logged.
			StreamUri.Param param = StreamUri.getParam(uri);
			String caption = context.getString(R.string.stream_connect);
			Intent intent = new Intent(context, Main.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("tag", param.tag);
			StreamNotify.post(context, caption, intent);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}

	private static final void notifyBusy(Context context, Uri uri, File temp)
	{
		try
		{
			String caption = context.getString(R.string.stream_busy);
			Intent intent = new Intent(context, DialogBusy.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Uri and File are passed as objects here, while notifyNormal and notifyError pass the
			// URI as a string.
			intent.putExtra("uri", uri);
			intent.putExtra("temp", temp);
			StreamNotify.post(context, caption, intent);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}

	private static final void notifyOverwrite(Context context, Uri uri, File temp)
	{
		try
		{
			String caption = context.getString(R.string.stream_overwrite);
			Intent intent = new Intent(context, DialogOverwrite.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("uri", uri);
			intent.putExtra("temp", temp);
			StreamNotify.post(context, caption, intent);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}

	private static final void notifyError(Context context, Uri uri, String caption)
	{
		try
		{
			// Messages from bare exceptions are null and fall back to stream_err_1.
			if (TextUtils.isEmpty(caption))
				caption = context.getString(R.string.stream_err_1);
			Intent intent = new Intent(context, DialogNotify.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("uri", uri.toString());
			intent.putExtra("icon", R.drawable.common_icon_caution);
			intent.putExtra("text", caption);
			StreamNotify.post(context, caption, intent);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}

	/**
	 * Marker thrown only in openFile to reach the busy branch.
	 */
	private static final class BusyException extends RuntimeException
	{
	}

	/**
	 * Thrown only by connect and caught only in openFile.
	 */
	private static final class ConnectException extends RuntimeException
	{
	}

	/**
	 * Thrown only by write when check is true, so only onWrite can receive it.
	 */
	private static final class OverwriteException extends RuntimeException
	{
	}
}
