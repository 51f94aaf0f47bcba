/*
 * Initializes the app's subsystems at process start, then registers itself for work notifications.
 * When a tag-delete work finishes without error, it stores that deleted tag's id in SettingTag.
 */
package com.evdario.dirtag;

import android.app.Application;

import com.evdario.dirtag.data.resolver.DataResolver;
import com.evdario.dirtag.msg.notify.NotifyWork;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.setting.Setting;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityTime;
import com.evdario.dirtag.work.WorkClient;
import com.evdario.dirtag.work.WorkEvent;
import com.evdario.dirtag.work.event.WorkTagDelete;

public class App extends Application implements NotifyWork.OnNotifyListener {
  @Override
  public void onCreate() {
    super.onCreate();
    // The order matters for Busy: WorkClient, which Busy.isBusy queries, is initialized before
    // Busy registers its listeners.
    Package.init(this);
    Setting.init(this);
    DataResolver.init(this);
    WorkClient.init(this);
    ProxyManager.init(this);
    UtilityTime.update(this);
    Guide.init(this);
    Busy.init();
    NotifyWork.register(this);
  }

  @Override
  public void onWorkStart(WorkEvent event) {
  }

  @Override
  public void onWorkEnd(WorkEvent event) {
    // Exceptions are caught and logged, so a failing setting write does not escape this listener
    // callback.
    try {
      if (event instanceof WorkTagDelete) {
        WorkTagDelete tagDelete = (WorkTagDelete) event;
        // Failed deletes leave the stored setting unchanged.
        if (!tagDelete.isError()) {
          SettingTag.setValue(tagDelete.getId());
        }
      }
    } catch (Exception e) {
      UtilityLog.error(e);
    }
  }

  public static final class SkipException extends RuntimeException {
  }
}
