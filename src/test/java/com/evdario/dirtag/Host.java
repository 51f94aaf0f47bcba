package com.evdario.dirtag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.evdario.dirtag.local.Server;
import com.evdario.dirtag.proxy.impl.ProxyLocal;
import com.evdario.dirtag.work.WorkClient;
import com.evdario.dirtag.work.WorkThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Does Android's part that Robolectric leaves out: binding services by action, running started
 * services, and handing activity results back.
 */
public final class Host {
  public static final String[] PLUGINS = {
    "com.evdario.dirtag.sftp.Server",
    "com.evdario.dirtag.cifs.service.Server",
    "com.evdario.dirtag.dropbox.Server",
    "com.evdario.dirtag.gdrive.Server",
    "com.evdario.dirtag.skydrive.Server",
  };

  private static ServiceController<WorkThread> _work;
  private static int _start;

  private Host() {
  }

  /**
   * Mounts the external storage and registers a real binder for each action a server answers;
   * the plugins are not installed.
   */
  static void bind(Application app) {
    _work = null;
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowApplication shadow = shadowOf(app);
    Intent intent = new Intent(ProxyLocal.SERVER);
    IBinder binder = Robolectric.buildService(Server.class, intent).create().get().onBind(intent);
    shadow.setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, Server.class), binder);
    for (String action : PLUGINS) {
      shadow.declareActionUnbindable(action);
    }
  }

  /** Runs the main looper until nothing is pending. */
  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the started work services and idles until the work client is free again. */
  public static void work() {
    Application app = RuntimeEnvironment.getApplication();
    long end = System.currentTimeMillis() + 30000;
    do {
      Intent intent;
      while ((intent = shadowOf(app).getNextStartedService()) != null) {
        ComponentName component = intent.getComponent();
        if (component != null && WorkThread.class.getName().equals(component.getClassName())) {
          if (_work == null) {
            _work = Robolectric.buildService(WorkThread.class, intent).create();
          }
          _work.withIntent(intent).startCommand(0, ++_start);
        }
      }
      idle();
      if (!WorkClient.isBusy() && shadowOf(app).peekNextStartedService() == null) {
        return;
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    } while (System.currentTimeMillis() < end);
    throw new AssertionError("work did not end");
  }

  /**
   * Runs the activity that the given activity started for a result, lets the answer act on it
   * (clicks, fields), and hands its result back.
   */
  public static <T extends Activity> T started(Activity activity, Class<T> clazz) {
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    Intent intent = request.intent;
    T rtn = Robolectric.buildActivity(clazz, intent).setup().get();
    _pending = activity;
    _request = request;
    return rtn;
  }

  /** Hands the result of a finished activity back to the one that started it. */
  public static void result(Activity finished) {
    ShadowActivity shadow = shadowOf(finished);
    shadowOf(_pending).receiveResult(_request.intent, shadow.getResultCode(), shadow.getResultIntent());
    idle();
  }

  private static Activity _pending;
  private static ShadowActivity.IntentForResult _request;
}
