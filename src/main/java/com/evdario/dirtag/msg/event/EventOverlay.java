/*
 * Delivers a flick, made of an item id, a point and a bitmap, to registered listeners. flick packs
 * the three values into one Object array sent through a static Handler. handleMessage unpacks it
 * on that Handler's thread and calls onOverlayFlick on each listener in the shared set.
 */
package com.evdario.dirtag.msg.event;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.evdario.dirtag.utility.UtilityLog;

import java.util.HashSet;

public class EventOverlay {
    /** イベント */
    public enum VALUE {
        FLICK
    }

    /** 通知先リスト */
    static private final HashSet<OnEventListener> _listeners = new HashSet<OnEventListener>();

    /** イベント応答先 */
    static private final Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                int what = msg.what;
                for (OnEventListener listener : _listeners) {
                    if (VALUE.FLICK.ordinal() == what) {
                        // The indexes must match the order item, point, bitmap used in flick.
                        // obj[0] is a boxed Long, unboxed for the long parameter.
                        Object[] obj = (Object[])msg.obj;
                        listener.onOverlayFlick((Long)obj[0], (Point)obj[1], (Bitmap)obj[2]);
                    }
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

    /** イベント実行(フリック) */
    static public final boolean flick(long item, Point point, Bitmap bitmap) {
        boolean rtn = false;

        try {
            // The item is boxed to a Long. The point and bitmap references go in as they are, so
            // listeners receive the same objects after this method has returned.
            Object[] obj = new Object[] {item, point, bitmap};
            Message msg = _handler.obtainMessage(VALUE.FLICK.ordinal(), obj);
            // Returns false when the message could not be queued or an exception was caught.
            rtn = _handler.sendMessage(msg);
        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }

    /** イベント通知 */
    public interface OnEventListener {
        public void onOverlayFlick(long item, Point point, Bitmap bitmap);
    }
}
