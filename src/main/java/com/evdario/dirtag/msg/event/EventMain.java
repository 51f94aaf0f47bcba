/*
 * Broadcasts main-screen events to registered listeners by posting them to one static Handler and
 * dispatching on the message code, which is the enum ordinal. Only GUIDE carries a payload, a
 * String name set by guide; every other event goes through event as an empty message. Callbacks
 * run later on the Handler's thread for each listener registered when the message is handled, not
 * when it was sent.
 */
package com.evdario.dirtag.msg.event;

import android.os.Handler;
import android.os.Message;

import com.evdario.dirtag.utility.UtilityLog;

import java.util.HashSet;

public class EventMain {
    /** イベント */
    public enum VALUE {
        ABOUT,      //情報
        GUIDE,      //使い方
        THEME,      //テーマ
        HOME,       //ホーム
        UPDATE,     //更新
        DISCONNECT, //未接続
        TAG_DELETE, //タグ削除
        ORDER_TAG,  //タグ順番
        STREAM      //サービス
    }

    /** 通知先リスト */
    static private final HashSet<OnEventListener> _listeners = new HashSet<OnEventListener>();

    /** イベント応答先 */
    static private final Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                int what = msg.what;
                for (OnEventListener listener : _listeners) {
                    // Only GUIDE reads the message object, as a String. Casting a null is allowed,
                    // so event(VALUE.GUIDE) reaches onMainGuide with a null name instead of
                    // throwing.
                    if (VALUE.ABOUT.ordinal() == what)
                        listener.onMainAbout();
                    else if (VALUE.GUIDE.ordinal() == what)
                        listener.onMainGuide((String)msg.obj);
                    else if (VALUE.THEME.ordinal() == what)
                        listener.onMainTheme();
                    else if (VALUE.HOME.ordinal() == what)
                        listener.onMainHome();
                    else if (VALUE.UPDATE.ordinal() == what)
                        listener.onMainUpdate();
                    else if (VALUE.DISCONNECT.ordinal() == what)
                        listener.onMainDisconnect();
                    else if (VALUE.TAG_DELETE.ordinal() == what)
                        listener.onMainTagDelete();
                    else if (VALUE.ORDER_TAG.ordinal() == what)
                        listener.onMainOrderTag();
                    else if (VALUE.STREAM.ordinal() == what)
                        listener.onMainStream();
                }
            } catch (Exception e) {
                // Any exception from a listener ends the loop here, so later listeners miss that
                // event.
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
            // The code is the ordinal, and it stays matched because the handler compares against
            // the same enum values.
            rtn = _handler.sendEmptyMessage(value.ordinal());
        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }

    /** イベント実行(ガイド) */
    static public final boolean guide(String name) {
        boolean rtn = false;

        try {
            // The name is the message object and reaches onMainGuide unchanged once the message is
            // handled.
            Message msg = _handler.obtainMessage(VALUE.GUIDE.ordinal(), name);
            rtn = _handler.sendMessage(msg);
        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }

    /** イベント通知 */
    public interface OnEventListener {
        public void onMainAbout();
        public void onMainGuide(String name);
        public void onMainTheme();
        public void onMainHome();
        public void onMainUpdate();
        public void onMainDisconnect();
        public void onMainTagDelete();
        public void onMainOrderTag();
        public void onMainStream();
    }
}
