/*
 * Routes activity results to callbacks keyed by request code. A caller takes a fresh code from
 * code(), registers a listener under it, and later result() calls that listener directly on the
 * calling thread; unregister() frees the code. All state is static and shared across the app.
 */
package com.evdario.dirtag.msg.notify;

import android.content.Intent;
import android.util.SparseArray;

import com.evdario.dirtag.utility.UtilityLog;

public class NotifyActivity {

    public interface OnNotifyListener {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static int _code = 0;
    private static final SparseArray<OnNotifyListener> _listeners;

    static {
        _listeners = new SparseArray<OnNotifyListener>();
    }

    /**
     * Cycles through 1 to 65535 and never returns 0: from 0 it gives 1, from 65534 it gives 65535,
     * and from 65535 it wraps back to 1.
     */
    public static final int code() {
        if (_code > 0 && _code < 65535) {
            ++_code;
        } else {
            _code = 1;
        }
        return _code;
    }

    public static final void register(int code, OnNotifyListener listener) {
        try {
            // The first listener for a code wins; registering again under a taken code is ignored
            // until unregister() frees it.
            if (_listeners.get(code) == null) {
                _listeners.put(code, listener);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    public static final void unregister(int code) {
        try {
            if (_listeners.get(code) != null) {
                _listeners.remove(code);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    public static final void result(int requestCode, int resultCode, Intent data) {
        try {
            final OnNotifyListener listener = _listeners.get(requestCode);
            if (listener != null) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

}
