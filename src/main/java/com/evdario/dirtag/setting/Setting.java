/*
 * Holds the application context and relays every change in the default shared preferences to
 * registered listeners. init must run first: it stores the Application and registers the
 * preference listener, and preferences() depends on that stored context. Each change reaches
 * _listener, which posts the key as a message to _handler, and the handler then calls
 * onSettingChanged on a snapshot of the listener set. The per-setting classes in this package read
 * and write through preferences(), so once init has run their commits reach these listeners.
 */
package com.evdario.dirtag.setting;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.evdario.dirtag.utility.UtilityLog;

import java.util.HashSet;

public class Setting {
	public interface OnNotifyListener {
		void onSettingChanged(String key);
	}
	private static Context _context = null;
	private static final HashSet<OnNotifyListener> _listeners = new HashSet<OnNotifyListener>();
	/**
	 * Kept in a static field because SharedPreferences holds registered listeners weakly, and a
	 * listener with no other strong reference could be collected and stop firing.
	 */
	private static final SharedPreferences.OnSharedPreferenceChangeListener _listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			try {
				// The message has what 0 and carries the changed key as obj; a failed send is
				// turned into an exception so it gets logged.
				final Message msg = _handler.obtainMessage(0, key);
				if(!_handler.sendMessage(msg))
					throw new RuntimeException();
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	};
	/**
	 * A Handler built with no Looper binds to the thread that initializes this class, so
	 * onSettingChanged runs on that thread, whichever thread committed the change.
	 */
	private static final Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String key = (String) msg.obj;
				// The loop runs over a copy, so a listener may register or unregister from inside
				// onSettingChanged.
				for (OnNotifyListener listener : new HashSet<OnNotifyListener>(_listeners))
					listener.onSettingChanged(key);
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	};
	public final static void init(Application context) {
		try {
			_context = context;
			preferences().registerOnSharedPreferenceChangeListener(_listener);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	public final static void register(OnNotifyListener listener) {
		try {
			// A listener already in the set is not added again, so it is notified once per change.
			if (!_listeners.contains(listener))
				_listeners.add(listener);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	public final static void unregister(OnNotifyListener listener) {
		try {
			if ( _listeners.contains(listener))
				_listeners.remove(listener);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	protected final static Context context() {
		return _context;
	}
	/**
	 * Looks up the default preferences on every call, using the context stored by init.
	 */
	protected final static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(_context);
	}
}
