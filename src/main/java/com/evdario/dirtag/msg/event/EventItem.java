/*
 * Broadcasts item-list events to registered listeners through one static Handler. Each event
 * becomes a message whose code is the enum ordinal and whose object is an optional payload: a long
 * id, or the Boolean clear flag for UPDATE. handleMessage runs on the Handler's thread after the
 * sender has returned. It reads the listener set as it is at that moment and calls the matching
 * callback on each listener.
 */
package com.evdario.dirtag.msg.event;

import android.os.Handler;
import android.os.Message;

import com.evdario.dirtag.utility.UtilityLog;

import java.util.HashSet;

public class EventItem {
    /** イベント */
    public enum VALUE {
        UPDATE,     //更新
        UP,         //上へ
        HOME,       //ホーム
        PICK,       //選択
        OPEN,       //開く
        SEND,       //送る
        MORE        //メニュー
    }

    /** 通知先リスト */
    static private final HashSet<OnEventListener> _listeners = new HashSet<OnEventListener>();

    /** イベント応答先 */
    static private final Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                int what = msg.what;
                for (OnEventListener listener : _listeners) {
                    // UPDATE unboxes a Boolean, while PICK, OPEN, SEND and MORE unbox a Long. A
                    // message lacking that object, such as one from event(VALUE.UPDATE), throws on
                    // the null. The catch logs it, and any listeners not yet called miss the
                    // message.
                    if (VALUE.UPDATE.ordinal() == what)
                        listener.onItemUpdate((boolean)msg.obj);
                    else if (VALUE.UP.ordinal() == what)
                        listener.onItemUp();
                    else if (VALUE.HOME.ordinal() == what)
                        listener.onItemHome();
                    else if (VALUE.PICK.ordinal() == what)
                        listener.onItemPick((long)msg.obj);
                    else if (VALUE.OPEN.ordinal() == what)
                        listener.onItemOpen((long)msg.obj);
                    else if (VALUE.SEND.ordinal() == what)
                        listener.onItemSend((long)msg.obj);
                    else if (VALUE.MORE.ordinal() == what)
                        listener.onItemMore((long)msg.obj);
                }
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };

    /** イベント通知先登録 */
    static public final void register(OnEventListener listener) {
        try {
            // A listener already in the set is left alone, so registering twice still yields one
            // callback per event.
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
            // The long id is boxed to a Long as the message object; the handler unboxes it again
            // before calling the listener.
            Message msg = _handler.obtainMessage(value.ordinal(), id);
            rtn = _handler.sendMessage(msg);
        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }

    /** イベント実行(更新) */
    static public final boolean update(boolean clear) {
        boolean rtn = false;

        try {
            // Sends UPDATE with the clear flag boxed as a Boolean, which is the object the UPDATE
            // branch unboxes.
            Message msg = _handler.obtainMessage(VALUE.UPDATE.ordinal(), clear);
            rtn = _handler.sendMessage(msg);
        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }

    /** イベント通知 */
    public interface OnEventListener {
        public void onItemUpdate(boolean clear);
        public void onItemUp();
        public void onItemHome();
        public void onItemPick(long id);
        public void onItemOpen(long id);
        public void onItemSend(long id);
        public void onItemMore(long id);
    }
}
