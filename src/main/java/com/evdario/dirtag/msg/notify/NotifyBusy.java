/*
 * Broadcasts a busy or idle flag to every registered listener. Calls are synchronous: busy()
 * invokes each listener on the caller's thread before returning, in HashSet order, which is
 * unspecified.
 */
package com.evdario.dirtag.msg.notify;

import com.evdario.dirtag.utility.UtilityLog;

import java.util.HashSet;

public class NotifyBusy {

    public interface OnNotifyListener {
        public void onBusy(boolean busy);
    }

    private static final HashSet<OnNotifyListener> _listeners;

    static {
        _listeners = new HashSet<OnNotifyListener>();
    }

    public static final void register(OnNotifyListener listener) {
        try {
            // Adding the same listener twice leaves one entry, so it is notified once.
            if (!_listeners.contains(listener)) {
                _listeners.add(listener);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    public static final void unregister(OnNotifyListener listener) {
        try {
            if (_listeners.contains(listener)) {
                _listeners.remove(listener);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * One try surrounds the loop, so a listener that throws skips those after it; the exception is
     * only logged.
     */
    public static final void busy(boolean busy) {
        try {
            for (OnNotifyListener listener : _listeners) {
                listener.onBusy(busy);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

}
