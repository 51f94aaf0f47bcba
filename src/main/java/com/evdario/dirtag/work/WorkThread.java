/*
 * Runs queued WorkEvents one at a time on the IntentService worker thread and sends each result
 * back through WorkClient. A stop request raises a break flag as soon as it arrives, so the
 * running event can poll isBreak and stop. The flag is lowered once the stop request reaches the
 * head of the queue.
 */
package com.evdario.dirtag.work;

import android.app.IntentService;
import android.content.Intent;

import com.evdario.dirtag.utility.UtilityLog;

public class WorkThread extends IntentService
{
	public WorkThread() {
		super("work");
	}

	@Override
	public void onStart(Intent intent, int id) {
		// onStart runs on arrival, before the intent is queued, so the event already running sees
		// the flag at once.
		if(WorkClient.isBreak(intent)) setBreak(true);
		super.onStart(intent, id);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(!WorkClient.isBreak(intent)) {
			WorkEvent event = WorkClient.getEvent(intent);
			onExec(event);
		}
		else {
			// Queued behind the event it stops, so that event has ended: later events run.
			setBreak(false);
		}
	}

	private void onExec(WorkEvent event) {
		try {
			event.onExec(this);
		}
		catch(Exception e) {
			UtilityLog.error(e);
		}
		// Sent even when onExec throws, so the client's busy flag is always released.
		WorkClient.response(this, event);
	}

	private void setBreak(boolean enable) {
		synchronized(this) {
			_break = enable;
		}
	}

	public boolean isBreak() {
		synchronized(this) {
			return _break;
		}
	}

	/**
	 * An interrupt ends the sleep early and is swallowed.
	 */
	public void sleep(long msec) {
		try {
			Thread.sleep(msec);
		}
		catch(Exception e) {}
	}

	private boolean _break;
}
