/*
 * Tracks which loaders are running and tells listeners when each starts and ends. start() and
 * end() update the shared _loader set at once and post a message; the Handler later delivers
 * onLoaderStart or onLoaderEnd on its Looper thread, so isBusy() can already differ from what a
 * listener is being told.
 */
package com.evdario.dirtag.msg.notify;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;

import com.evdario.dirtag.App;
import com.evdario.dirtag.utility.UtilityLog;

import java.util.HashSet;

public class NotifyLoader {

    public interface OnNotifyListener {
        public void onLoaderStart(Loader<?> loader);
        public void onLoaderEnd(Loader<?> loader);
    }

    private static final HashSet<OnNotifyListener> _listeners;
    private static final HashSet<Loader<?>> _loader;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that first loads
     * this class.
     */
    private static final Handler _handler;

    static {
        _listeners = new HashSet<OnNotifyListener>();
        _loader = new HashSet<Loader<?>>();
        _handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                try {
                    // The message code is a VALUE ordinal set by start() or end(); any other code
                    // reaches no callback.
                    final int value = message.what;
                    for (OnNotifyListener listener : _listeners) {
                        if (VALUE.START.ordinal() == value) {
                            listener.onLoaderStart((Loader<?>) message.obj);
                        } else if (VALUE.END.ordinal() == value) {
                            listener.onLoaderEnd((Loader<?>) message.obj);
                        }
                    }
                } catch (Exception e) {
                    UtilityLog.error(e);
                }
            }
        };
    }

    private static enum VALUE {
        START,
        END,
    }

    /**
     * True from the first successful start() of a loader until its end(); each loader counts once
     * however often start() is called.
     */
    public static final boolean isBusy() {
        return _loader.size() > 0;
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

    public static final boolean start(Loader<?> loader) {
        boolean rtn = false;
        try {
            try {
                // A loader already running is not announced again; SkipException leads to true
                // with nothing posted.
                if (_loader.contains(loader)) {
                    throw new App.SkipException();
                }
                final Message message = _handler.obtainMessage(VALUE.START.ordinal(), loader);
                // If the queue rejects the message, the thrown RuntimeException is logged, false
                // is returned and the loader stays untracked, so isBusy() is unchanged.
                if (!_handler.sendMessage(message)) {
                    throw new RuntimeException();
                }
                _loader.add(loader);
                rtn = true;
            } catch (App.SkipException e) {
                rtn = true;
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final boolean end(Loader<?> loader) {
        boolean rtn = false;
        try {
            try {
                // Ending a loader that was never started, or was already ended, reports true and
                // posts nothing.
                if (!_loader.contains(loader)) {
                    throw new App.SkipException();
                }
                final Message message = _handler.obtainMessage(VALUE.END.ordinal(), loader);
                if (!_handler.sendMessage(message)) {
                    throw new RuntimeException();
                }
                _loader.remove(loader);
                rtn = true;
            } catch (App.SkipException e) {
                rtn = true;
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

}
