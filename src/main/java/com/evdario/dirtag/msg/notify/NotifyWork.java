/*
 * Announces the start and end of WorkEvent objects to registered listeners through a shared
 * Handler. start() and end() only queue a message tagged with a VALUE ordinal and the event;
 * unlike NotifyLoader, nothing records which events are running, so each call posts again even for
 * the same event, and an end() without a start() still reaches listeners.
 */
package com.evdario.dirtag.msg.notify;

import android.os.Handler;
import android.os.Message;

import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.work.WorkEvent;

import java.util.HashSet;

public class NotifyWork {

    public interface OnNotifyListener {
        public void onWorkStart(WorkEvent event);
        public void onWorkEnd(WorkEvent event);
    }

    private static final HashSet<OnNotifyListener> _listeners;
    private static final Handler _handler;

    static {
        _listeners = new HashSet<OnNotifyListener>();
        // Delivery is deferred: listeners see the event after start() or end() returns. A listener
        // that throws ends delivery to the rest for that message. The loop runs over a copy, so a
        // listener may register or unregister from its callback.
        _handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                try {
                    // message.what is a VALUE ordinal; the event comes from message.obj unchanged,
                    // so listeners of a start and its end get the same object.
                    final int value = message.what;
                    for (OnNotifyListener listener : new HashSet<OnNotifyListener>(_listeners)) {
                        if (VALUE.START.ordinal() == value) {
                            listener.onWorkStart((WorkEvent) message.obj);
                        } else if (VALUE.END.ordinal() == value) {
                            listener.onWorkEnd((WorkEvent) message.obj);
                        }
                    }
                } catch (Exception e) {
                    UtilityLog.error(e);
                }
            }
        };
    }

    /**
     * The constants' ordinals serve as the message codes that handleMessage compares against.
     */
    private static enum VALUE {
        START,
        END,
    }

    public static final void register(OnNotifyListener listener) {
        try {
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
     * Returns true when the message was queued; false if the queue rejected it or an exception was
     * logged. A null event is still posted and delivered as null.
     */
    public static final boolean start(WorkEvent event) {
        boolean rtn = false;
        try {
            final Message message = _handler.obtainMessage(VALUE.START.ordinal(), event);
            rtn = _handler.sendMessage(message);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    /**
     * Same as start() but tagged END, so listeners get onWorkEnd.
     */
    public static final boolean end(WorkEvent event) {
        boolean rtn = false;
        try {
            final Message message = _handler.obtainMessage(VALUE.END.ordinal(), event);
            rtn = _handler.sendMessage(message);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

}
