/*
 * Broadcasts cart events to registered listeners by posting them as messages to one static
 * Handler, so each listener runs later on that Handler's thread rather than inside the caller of
 * event. Callers register an OnEventListener. event then posts the enum ordinal as the message
 * code, optionally with an id as the message object. handleMessage maps the code back to the
 * matching callback and calls it on each listener in the shared set.
 */
package com.evdario.dirtag.msg.event;

import android.os.Handler;
import android.os.Message;

import com.evdario.dirtag.utility.UtilityLog;

import java.util.HashSet;

public class EventCart {
        /** イベント */
        public enum VALUE {
            ADD,        //カートに追加
            COPY,       //カートにコピー
            DELETE,     //カートから削除
            RELEASE_1,  //カートから解放(一覧)
            RELEASE_2,  //カートから解放(項目)
            MORE        //カートメニュー
        }

        /** 通知先リスト */
        static private final HashSet<OnEventListener> _listeners = new HashSet<OnEventListener>();

        /** イベント応答先 */
        static private final Handler _handler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    int what = msg.what;
                    for (OnEventListener listener : _listeners) {
                        // ADD, RELEASE_2 and MORE unbox the object as a long. If one of them is
                        // sent through event(VALUE) without an id, the null throws, the catch logs
                        // it, and the remaining listeners miss that message.
                        if (VALUE.ADD.ordinal() == what)
                            listener.onCartAdd((long)msg.obj);
                        else if (VALUE.COPY.ordinal() == what)
                            listener.onCartCopy();
                        else if (VALUE.DELETE.ordinal() == what)
                            listener.onCartDelete();
                        else if (VALUE.RELEASE_1.ordinal() == what)
                            listener.onCartRelease();
                        else if (VALUE.RELEASE_2.ordinal() == what)
                            listener.onCartRelease((long)msg.obj);
                        else if (VALUE.MORE.ordinal() == what)
                            listener.onCartMore((long)msg.obj);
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
                // Returns the Handler's result, which is false when the message was not queued or
                // when an exception was caught.
                rtn = _handler.sendEmptyMessage(value.ordinal());
            } catch (Exception e) {
                UtilityLog.error(e);
            }

            return rtn;
        }

        /** イベント実行 */
        static public final boolean event(VALUE value, long id) {
            boolean rtn = false;

            try {
                Message msg = _handler.obtainMessage(value.ordinal(), id);
                rtn = _handler.sendMessage(msg);
            } catch (Exception e) {
                UtilityLog.error(e);
            }

            return rtn;
        }

        /** イベント通知 */
        public interface OnEventListener {
            public void onCartAdd(long id);
            public void onCartCopy();
            public void onCartDelete();
            public void onCartMore(long id);
            public void onCartRelease();
            public void onCartRelease(long id);
        }
}
