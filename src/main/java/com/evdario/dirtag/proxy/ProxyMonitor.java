/*
 * Idle-shutdown timer for the process. ProxyManager arms it when any backend disconnects and
 * cancels it once all bound backends are connected again. When it fires after ten seconds, it
 * re-arms itself while Busy reports busy, and otherwise kills this app's own process.
 */
package com.evdario.dirtag.proxy;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evdario.dirtag.Busy;
import com.evdario.dirtag.utility.UtilityLog;

public class ProxyMonitor {
    //------------------------------------------------------------------------------------------------------
    //  variable.
    //------------------------------------------------------------------------------------------------------
    private static final String NAME = "com.evdario.dirtag.proxy.ProxyMonitor";
    /**
     * 10 * 1000 = 10000 ms between arming and the check.
     */
    private static final long TIMEOUT = (10 * 1000);
    //------------------------------------------------------------------------------------------------------
    //  variable.
    //------------------------------------------------------------------------------------------------------
    private static final Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                timeout();
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };
    //------------------------------------------------------------------------------------------------------
    //  method.
    //------------------------------------------------------------------------------------------------------
    protected static final void set(boolean enable) {
        log("set(%s)", enable);
        //---------------------------------------------------
        _handler.removeMessages(0);
        if (enable) {
            _handler.sendEmptyMessageDelayed(0, TIMEOUT);
        }
    }
    //------------------------------------------------------------------------------------------------------
    //  method (private).
    //------------------------------------------------------------------------------------------------------
    private static final void timeout() {
        if (Busy.isBusy()) {
            set(true);
        }
        else {
            log("--- timeout() kill");
            // Ends the whole app process, not just its service bindings.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    //------------------------------------------------------------------------------------------------------
    //  method (log).
    //------------------------------------------------------------------------------------------------------
    private static final void log(String format, Object... args) {
        try {
            // Logging failures, such as arguments that don't match the format, are ignored.
            Log.v(NAME, String.format(format, args));
        } catch (Exception e) {
        }
    }
}
