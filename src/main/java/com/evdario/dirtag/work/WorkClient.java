/*
 * Runs one background job at a time, as a bridge between callers and the WorkThread service.
 * request serializes a WorkEvent into an intent, starts the service, then sets a shared busy flag
 * and notifies that work started. After each event the service calls response, which broadcasts
 * the event back inside the app. The receiver registered by init clears the flag and notifies the
 * end. init must run before any request, or the flag is never cleared and every later request is
 * refused.
 */
package com.evdario.dirtag.work;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.evdario.dirtag.App;
import com.evdario.dirtag.msg.notify.NotifyWork;
import com.evdario.dirtag.utility.UtilityLog;

import java.io.Serializable;

public class WorkClient
{
	public static final void init(Application context) {
		try {
			// The same action names both the request intent and the reply broadcast. Requests set
			// their class, so only the service receives them, and this receiver catches the reply.
			// The reply stays inside the app, so another app's broadcast never reaches it.
			IntentFilter filter = new IntentFilter(ACTION.EVENT);
			LocalBroadcastManager.getInstance(context).registerReceiver(onResponse, filter);
		}
		catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Returns true only when the service was started; false while busy, when startService returns
	 * null, or on any exception.
	 */
	public static final boolean request(Context context, WorkEvent event) {
		boolean rtn = false;
		try {
			// SkipException leaves quietly without a log entry, since being busy is not an error.
			if(isBusy()) throw new App.SkipException();
			Intent intent = new Intent(ACTION.EVENT);
			intent.setClass(context, WorkThread.class);
			intent.putExtra(EXTRA.EVENT, event);
			ComponentName res = context.startService(intent);
			// startService returns null when no matching service exists; that case is treated as
			// failure.
			if(res == null) throw new RuntimeException();
			// Set only after the start succeeded, so a failed start never leaves the client stuck
			// busy.
			setBusy(true);
			NotifyWork.start(event);
			rtn = true;
		}
		catch(App.SkipException e) {}
		catch(Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	/**
	 * Asks the running job to stop. Returns false when nothing is running. The busy flag is not
	 * cleared here; it clears when the stopped event's reply arrives.
	 */
	public static final boolean break_(Context context) {
		boolean rtn = false;
		try {
			if(!isBusy()) throw new App.SkipException();
			Intent intent = new Intent(ACTION.BREAK);
			intent.setClass(context, WorkThread.class);
			ComponentName res = context.startService(intent);
			if(res == null) throw new RuntimeException();
			rtn = true;
		}
		catch(App.SkipException e) {}
		catch(Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	/**
	 * Called by the service after every event, failed ones included, so the event's error state
	 * reaches the receiver.
	 */
	protected static final void response(Context context, WorkEvent event) {
		try {
			Intent intent = new Intent(ACTION.EVENT);
			intent.putExtra(EXTRA.EVENT, event);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Returns null when the extra is missing or is not a WorkEvent.
	 */
	public static final WorkEvent getEvent(Intent intent) {
		WorkEvent event = null;
		try {
			Serializable value = intent.getSerializableExtra(EXTRA.EVENT);
			if(value instanceof WorkEvent) event = (WorkEvent)value;
		}
		catch(Exception e) {
			UtilityLog.error(e);
		}
		return event;
	}

	/**
	 * Synchronized on the class, like isBusy, so the flag written on one thread is seen by callers
	 * on another.
	 */
	private static final synchronized void setBusy(boolean enable) {
		_busy = enable;
	}

	public static final synchronized boolean isBusy() {
		return _busy;
	}

	/**
	 * True only for the BREAK action; a null intent throws inside, is logged, and gives false.
	 */
	protected static final boolean isBreak(Intent intent) {
		boolean rtn = false;
		try {
			rtn = ACTION.BREAK.equals(intent.getAction());
		}
		catch(Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	private static final BroadcastReceiver onResponse = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Cleared first, so new requests are accepted even if the end notification fails.
				setBusy(false);
				WorkEvent event = getEvent(intent);
				NotifyWork.end(event);
			}
			catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};
	/**
	 * True from a successful request until its reply broadcast is received.
	 */
	private static boolean _busy;

	//==============================================================================================
	public static final class ACTION
	{
		/**
		 * EVENT names both requests and replies; BREAK names stop requests.
		 */
		public static final String EVENT = "com.evdario.dirtag.work.EVENT";
		public static final String BREAK = "com.evdario.dirtag.work.BREAK";
	}

	private static final class EXTRA
	{
		/**
		 * Extra key under which the serialized event travels in both directions.
		 */
		public static final String EVENT = "event";
	}
}
