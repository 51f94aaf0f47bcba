/*
 * Runs provider events on one background HandlerThread named "stream". close, write and overwrite
 * each pack the Uri and File into a Message whose what is a VALUE ordinal, and the handler
 * delivers it to every registered OnEventListener. One looper handles all messages, so events run
 * one at a time in the order they were sent.
 */
package com.evdario.dirtag.stream;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.evdario.dirtag.utility.UtilityLog;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

public class StreamThread
{
	private static final HandlerThread _thread = new HandlerThread("stream");

	/**
	 * A set, so a listener registered twice is called once. Registered from other threads while
	 * this one delivers, so each delivery runs over a snapshot.
	 */
	private static final CopyOnWriteArraySet<OnEventListener> _listeners = new CopyOnWriteArraySet<OnEventListener>();

	private static final Handler _handler;

	static
	{
		_thread.start();
		// The thread is started just above, so getLooper has a looper to return.
		_handler = new Handler(_thread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The try wraps the whole loop, so an exception from one listener also skips the
				// remaining listeners for that message.
				try
				{
					int what = msg.what;
					Object[] param = null;
					for (OnEventListener listener : _listeners)
						if (VALUE.CLOSE.ordinal() == what)
						{
							param = (Object[])msg.obj;
							listener.onClose((Uri)param[0], (File)param[1]);
						}
						else if (VALUE.WRITE.ordinal() == what)
						{
							param = (Object[])msg.obj;
							listener.onWrite((Uri)param[0], (File)param[1]);
						}
						else if (VALUE.OVERWRITE.ordinal() == what)
						{
							param = (Object[])msg.obj;
							listener.onOverwrite((Uri)param[0], (File)param[1]);
						}
				}
				catch (Exception e)
				{
					UtilityLog.error(e);
				}
			}
		};
	}

	public static final void register(OnEventListener listener)
	{
		try
		{
			if (_listeners.contains(listener) == false)
				_listeners.add(listener);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}

	public static final void unregister(OnEventListener listener)
	{
		try
		{
			if (_listeners.contains(listener) == true)
				_listeners.remove(listener);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}

	/**
	 * Returns sendMessage's result; it is false when the message was not queued, or when an
	 * exception was logged.
	 */
	public static final boolean close(Uri uri, File temp)
	{
		boolean rtn = false;

		try
		{
			Message msg = _handler.obtainMessage(VALUE.CLOSE.ordinal(), new Object[]{uri, temp});
			rtn = _handler.sendMessage(msg);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return (rtn);
	}

	public static final boolean write(Uri uri, File temp)
	{
		boolean rtn = false;

		try
		{
			Message msg = _handler.obtainMessage(VALUE.WRITE.ordinal(), new Object[]{uri, temp});
			rtn = _handler.sendMessage(msg);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return (rtn);
	}

	public static final boolean overwrite(Uri uri, File temp)
	{
		boolean rtn = false;

		try
		{
			Message msg = _handler.obtainMessage(VALUE.OVERWRITE.ordinal(), new Object[]{uri, temp});
			rtn = _handler.sendMessage(msg);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return (rtn);
	}

	/**
	 * Used only through ordinal(), both when sending and when matching, so codes stay consistent
	 * within this class.
	 */
	private static enum VALUE
	{
		CLOSE, WRITE, OVERWRITE
	}

	public static interface OnEventListener
	{
		public abstract void onClose(Uri uri, File temp);

		public abstract void onWrite(Uri uri, File temp);

		public abstract void onOverwrite(Uri uri, File temp);
	}
}
