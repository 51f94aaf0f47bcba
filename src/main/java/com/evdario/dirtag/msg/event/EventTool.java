/*
 * Posts toolbar events, which carry no data, as empty messages on a static Handler, and calls the
 * matching OnEventListener method for each registered listener when the Handler processes them.
 * register and unregister change one shared HashSet. An event is delivered only to the listeners
 * registered at the moment the message is handled, not when it was sent.
 */
package com.evdario.dirtag.msg.event;

import android.os.Handler;
import android.os.Message;

import com.evdario.dirtag.utility.UtilityLog;

import java.util.HashSet;

public class EventTool {
    /** イベント */
    public enum VALUE {
        HOME,   //タグアイコン
        ORDER,  //タグ順番
        FILTER, //フィルター
        MORE    //メニュー
    }

    /** 通知先リスト */
    static private final HashSet<OnEventListener> _listeners = new HashSet<OnEventListener>();

    /** イベント応答先 */
    static private final Handler _handler = new Handler() {
        // Runs on the Looper of the thread that first initialized this class.
        public void handleMessage(Message msg) {
            try {
                int what = msg.what;
                for (OnEventListener listener : _listeners) {
                    // A code matching no value calls nothing. An exception in one listener is
                    // logged and stops the loop, so later listeners miss that event.
                    if (VALUE.HOME.ordinal() == what)
                        listener.onToolHome();
                    else if (VALUE.ORDER.ordinal() == what)
                        listener.onToolOrder();
                    else if (VALUE.FILTER.ordinal() == what)
                        listener.onToolFilter();
                    else if (VALUE.MORE.ordinal() == what)
                        listener.onToolMore();
                }
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };

    /** イベント通知先登録 */
    static public final void register(OnEventListener listener) {
        try {
            if (!_listeners.contains(listener))
                _listeners.add(listener);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /** イベント通知先登録解除 */
    static public final void unregister(OnEventListener listener) {
        try {
            if (_listeners.contains(listener))
                _listeners.remove(listener);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /** イベント実行 */
    static public final boolean event(VALUE value) {
        boolean rtn = false;

        try {
            // Returns false when the message was not queued or when sending threw.
            rtn = _handler.sendEmptyMessage(value.ordinal());
        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }

    /** イベント通知 */
    public interface OnEventListener {
        public void onToolHome();
        public void onToolOrder();
        public void onToolFilter();
        public void onToolMore();
    }
}
