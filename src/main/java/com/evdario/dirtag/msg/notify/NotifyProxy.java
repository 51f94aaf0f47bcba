/*
 * Relays proxy events (bind, add, edit, auth, flag, error) from any caller to registered
 * listeners. Each sender method packs its arguments into an Object array, tags the message with a
 * VALUE ordinal and posts it to one shared Handler; handleMessage later unpacks the array by
 * position and calls the matching listener method for each listener. Senders return whether the
 * message was queued, not whether anyone received it.
 */
package com.evdario.dirtag.msg.notify;

import android.os.Handler;
import android.os.Message;

import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.work.event.WorkServer;

import java.util.HashSet;

public class NotifyProxy {

    public interface OnNotifyListener {
        public void onProxyBind();
        public void onProxyAdd(String host, String name, PacketConnect param, String message);
        public void onProxyEdit(String host, long module, String name, PacketConnect param, String message);
        public void onProxyAuth(String host, long module, PacketConnect param, WorkServer event);
        public void onProxyFlag(String host, long module, int flag, int code, boolean result);
        public void onProxyError(String host, String message);
    }

    private static final HashSet<OnNotifyListener> _listeners;
    private static final Handler _handler;

    static {
        _listeners = new HashSet<OnNotifyListener>();
        // Created without a Looper argument, so it is bound to the Looper of the thread that first
        // loads this class and every callback runs there.
        _handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                try {
                    final int value = message.what;
                    // The try encloses the loop, so a listener that throws stops delivery to the
                    // listeners after it for that message. The loop runs over a copy, so a listener
                    // may unregister from its callback (a dialog that closes on its flag result).
                    for (OnNotifyListener listener : new HashSet<OnNotifyListener>(_listeners)) {
                        if (VALUE.BIND.ordinal() == value) {
                            listener.onProxyBind();
                        } else if (VALUE.ADD.ordinal() == value) {
                            // Array positions must match the order used in the sender: add() packs
                            // host, name, param, code, so index 3 arrives as the listener's
                            // message argument. A mismatch gives a ClassCastException, caught
                            // below.
                            final Object[] object = (Object[]) message.obj;
                            listener.onProxyAdd((String) object[0], (String) object[1], (PacketConnect) object[2], (String) object[3]);
                        } else if (VALUE.EDIT.ordinal() == value) {
                            final Object[] object = (Object[]) message.obj;
                            // The long module was autoboxed to Long when packed; the cast and
                            // unboxing restore it.
                            listener.onProxyEdit((String) object[0], (Long) object[1], (String) object[2], (PacketConnect) object[3], (String) object[4]);
                        } else if (VALUE.AUTH.ordinal() == value) {
                            final Object[] object = (Object[]) message.obj;
                            listener.onProxyAuth((String) object[0], (Long) object[1], (PacketConnect) object[2], (WorkServer) object[3]);
                        } else if (VALUE.FLAG.ordinal() == value) {
                            final Object[] object = (Object[]) message.obj;
                            // flag, code and result come back from Integer and Boolean the same
                            // way; for example flag("h", 7L, 2, 0, true) arrives as
                            // onProxyFlag("h", 7, 2, 0, true).
                            listener.onProxyFlag((String) object[0], (Long) object[1], (Integer) object[2], (Integer) object[3], (Boolean) object[4]);
                        } else if (VALUE.ERROR.ordinal() == value) {
                            final Object[] object = (Object[]) message.obj;
                            listener.onProxyError((String) object[0], (String) object[1]);
                        }
                    }
                } catch (Exception e) {
                    UtilityLog.error(e);
                }
            }
        };
    }

    /**
     * The ordinal of each constant is the message code; reordering the constants changes the codes
     * but stays consistent, since senders and handleMessage use the same enum.
     */
    private static enum VALUE {
        BIND,
        ADD,
        EDIT,
        AUTH,
        FLAG,
        ERROR,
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
     * BIND carries no payload, so it is sent as an empty message and its listener method takes no
     * arguments.
     */
    public static final boolean bind() {
        boolean rtn = false;
        try {
            // false means the Handler's queue did not accept the message; an exception also leaves
            // false after logging.
            rtn = _handler.sendEmptyMessage(VALUE.BIND.ordinal());
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    /**
     * The code parameter reaches listeners as the message argument of onProxyAdd.
     */
    public static final boolean add(String host, String name, PacketConnect param, String code) {
        boolean rtn = false;
        try {
            final Message message = _handler.obtainMessage(VALUE.ADD.ordinal(), new Object[]{host, name, param, code});
            rtn = _handler.sendMessage(message);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    /**
     * module is boxed into the array at index 1, between host and name, matching the EDIT branch.
     */
    public static final boolean edit(String host, long module, String name, PacketConnect param, String code) {
        boolean rtn = false;
        try {
            final Message message = _handler.obtainMessage(VALUE.EDIT.ordinal(), new Object[]{host, module, name, param, code});
            rtn = _handler.sendMessage(message);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    /**
     * The WorkServer object is passed through as is and arrives as the event argument of
     * onProxyAuth.
     */
    public static final boolean auth(String host, long module, PacketConnect param, WorkServer work) {
        boolean rtn = false;
        try {
            final Message message = _handler.obtainMessage(VALUE.AUTH.ordinal(), new Object[]{host, module, param, work});
            rtn = _handler.sendMessage(message);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final boolean flag(String host, long module, int flag, int code, boolean result) {
        boolean rtn = false;
        try {
            final Message message = _handler.obtainMessage(VALUE.FLAG.ordinal(), new Object[]{host, module, flag, code, result});
            rtn = _handler.sendMessage(message);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    /**
     * Like add(), code is delivered as the listener's message argument.
     */
    public static final boolean error(String host, String code) {
        boolean rtn = false;
        try {
            final Message message = _handler.obtainMessage(VALUE.ERROR.ordinal(), new Object[]{host, code});
            rtn = _handler.sendMessage(message);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

}
