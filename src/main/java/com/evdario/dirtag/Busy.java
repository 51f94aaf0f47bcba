/*
 * Keeps one busy flag that is true while WorkClient or NotifyLoader reports activity. init
 * registers listeners for work and loader start and end events. Each event recomputes the flag
 * from both sources and broadcasts it through NotifyBusy.
 */
package com.evdario.dirtag;

import android.support.v4.content.Loader;

import com.evdario.dirtag.msg.notify.NotifyBusy;
import com.evdario.dirtag.msg.notify.NotifyLoader;
import com.evdario.dirtag.msg.notify.NotifyWork;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.work.WorkClient;
import com.evdario.dirtag.work.WorkEvent;

public class Busy {
  private static final NotifyWork.OnNotifyListener onWork = new NotifyWork.OnNotifyListener() {
    @Override
    public void onWorkStart(WorkEvent event) {
      // Start and end events both recompute the flag, so the broadcast value reflects both sources
      // rather than the event kind.
      NotifyBusy.busy(isBusy());
    }
    @Override
    public void onWorkEnd(WorkEvent event) {
      NotifyBusy.busy(isBusy());
    }
  };
  private static final NotifyLoader.OnNotifyListener onLoader = new NotifyLoader.OnNotifyListener() {
    @Override
    public void onLoaderStart(Loader<?> loader) {
      NotifyBusy.busy(isBusy());
    }
    @Override
    public void onLoaderEnd(Loader<?> loader) {
      NotifyBusy.busy(isBusy());
    }
  };
  public static final void init() {
    try {
      NotifyWork.register(onWork);
      NotifyLoader.register(onLoader);
    } catch (Exception e) {
      UtilityLog.error(e);
    }
  }
  /**
   * Both checks always run, and either one alone makes the result true.
   */
  public static final boolean isBusy() {
    boolean rtn = false;
    if (WorkClient.isBusy()) rtn = true;
    if (NotifyLoader.isBusy()) rtn = true;
    return rtn;
  }
}
