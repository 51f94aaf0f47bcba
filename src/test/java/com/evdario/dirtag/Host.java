package com.evdario.dirtag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.evdario.dirtag.local.Server;
import com.evdario.dirtag.msg.notify.NotifyWork;
import com.evdario.dirtag.plugin.PluginServer;
import com.evdario.dirtag.proxy.impl.ProxyLocal;
import com.evdario.dirtag.work.WorkClient;
import com.evdario.dirtag.work.WorkEvent;
import com.evdario.dirtag.work.WorkThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFileObserver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InaccessibleObjectException;
import java.util.ArrayList;
import java.util.List;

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

  private static final String PLUGIN = "plugins";
  private static ServiceController<WorkThread> _work;
  private static int _start;

  private Host() {
  }

  /**
   * Mounts the external storage and registers a real binder for each action a server answers:
   * the local server, and the plugin stand-in for the five plugin actions, its folders under
   * {@link #plugin(String)}.
   */
  static void bind(Application app) {
    _work = null;
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowApplication shadow = shadowOf(app);
    Intent intent = new Intent(ProxyLocal.SERVER);
    IBinder binder = Robolectric.buildService(Server.class, intent).create().get().onBind(intent);
    shadow.setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, Server.class), binder);
    for (String action : PLUGINS) {
      Intent plugin = new Intent(action).putExtra(PluginServer.ROOT, new File(app.getFilesDir(), PLUGIN).getPath());
      binder = Robolectric.buildService(PluginServer.class, plugin).create().get().onBind(plugin);
      shadow.setComponentNameAndServiceForBindServiceForIntent(plugin, new ComponentName(app, PluginServer.class), binder);
    }
  }

  /** The folder of a plugin stand-in's files, e.g. "sftp" ("" for their root). */
  public static File plugin(String name) {
    return new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), PLUGIN), name);
  }

  /** Runs the main looper until nothing is pending. */
  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Shows or hides an activity's window as the window manager does when the activity starts again
   * or stops (its views see the window GONE while hidden); Robolectric leaves the window as it is.
   */
  public static void window(Activity activity, boolean shown) {
    activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(shown);
    idle();
  }

  /**
   * Idles the main looper until the loaders' queries, which run on support-v4's own thread pool
   * (ModernAsyncTask), have all ended and been delivered, and nothing new is pending.
   */
  public static void load() {
    java.util.concurrent.ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(
        ReflectionHelpers.loadClass(Host.class.getClassLoader(), "android.support.v4.content.ModernAsyncTask"),
        "THREAD_POOL_EXECUTOR");
    until("loaders did not end", () -> {
      idle();
      return pool.getTaskCount() == pool.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle();
    });
  }

  /**
   * Runs the started work services and idles until the work client is free again, then stops the
   * service.
   */
  public static void work() {
    Application app = RuntimeEnvironment.getApplication();
    until("work did not end", () -> {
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
      return !WorkClient.isBusy() && shadowOf(app).peekNextStartedService() == null;
    });
    // Its queue is empty: the service stops, as on a device, and a later request starts a new one.
    if (_work != null) {
      _work.destroy();
      _work = null;
    }
  }

  /** Requests the work as the app does, runs it, and gives back the event as it ended. */
  public static WorkEvent run(WorkEvent event) {
    final WorkEvent[] rtn = new WorkEvent[1];
    NotifyWork.OnNotifyListener listener = new NotifyWork.OnNotifyListener() {
      @Override
      public void onWorkStart(WorkEvent event) {
      }

      @Override
      public void onWorkEnd(WorkEvent event) {
        rtn[0] = event;
      }
    };
    NotifyWork.register(listener);
    if (!WorkClient.request(RuntimeEnvironment.getApplication(), event)) {
      throw new AssertionError("work not started");
    }
    work();
    NotifyWork.unregister(listener);
    return rtn[0];
  }

  /** Runs the step until it answers true, for 30 seconds at most. */
  private static void until(String failure, java.util.function.BooleanSupplier step) {
    long end = System.currentTimeMillis() + 30000;
    while (!step.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError(failure);
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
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

  /**
   * Tells the views of the activity's window that it shows, as a device's window manager does once
   * the activity resumes (onWindowVisibilityChanged(VISIBLE)). Robolectric leaves the window hidden;
   * marking it visible instead would draw it, and an endless spinner would never let the looper idle.
   */
  public static void shown(Activity activity) {
    activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
    idle();
  }

  /**
   * Ends a view animation as a device's draw does: ViewGroup.finishAnimatingView calls the view's
   * onAnimationEnd(). Robolectric runs view animations itself and skips that call.
   */
  public static void animationEnd(android.view.View view) throws Exception {
    java.lang.reflect.Method end = android.view.View.class.getDeclaredMethod("onAnimationEnd");
    end.setAccessible(true);
    end.invoke(view);
    idle();
  }

  private static Activity _pending;
  private static ShadowActivity.IntentForResult _request;

  /**
   * Closes a descriptor as the app holding it does, and tells the observers of its file as the
   * kernel does: CLOSE_WRITE when it was opened for writing, CLOSE_NOWRITE otherwise. Robolectric's
   * FileObserver only reports create, modify and delete; tests that need the close events run with
   * {@code @Config(shadows = Host.Inotify.class)}.
   */
  public static void close(ParcelFileDescriptor fd) throws IOException {
    ParcelFileDescriptor opened = fd;
    while (ReflectionHelpers.getField(Shadow.extract(opened), "origFile") == null) {
      opened = ReflectionHelpers.getField(opened, "mWrapped");
    }
    File file = ReflectionHelpers.getField(Shadow.extract(opened), "origFile");
    int mode = ReflectionHelpers.getField(Shadow.extract(opened), "origMode");
    int event = (mode & ParcelFileDescriptor.MODE_WRITE_ONLY) != 0 ? FileObserver.CLOSE_WRITE : FileObserver.CLOSE_NOWRITE;
    try {
      fd.close();
    } catch (InaccessibleObjectException e) {
      // The file is closed by then; Java 17 only refuses Robolectric's move of the descriptor.
    }
    List<Inotify> observers;
    synchronized (Inotify.started) {
      observers = new ArrayList<Inotify>(Inotify.started);
    }
    for (Inotify observer : observers) {
      if (observer.files.contains(file) && (observer.mask & event) != 0) {
        observer.real.onEvent(event, null);
      }
    }
  }

  /** Robolectric's FileObserver, which also keeps the started observers for {@link #close}. */
  @Implements(FileObserver.class)
  public static class Inotify extends ShadowFileObserver {
    static final List<Inotify> started = new ArrayList<Inotify>();
    @RealObject FileObserver real;
    List<File> files;
    int mask;

    @Implementation
    @Override
    protected void __constructor__(String path, int mask) {
      __constructor__(List.of(new File(path)), mask);
    }

    @Implementation
    @Override
    protected void __constructor__(List<File> files, int mask) {
      super.__constructor__(files, mask);
      this.files = files;
      this.mask = mask;
    }

    @Implementation
    @Override
    protected synchronized void startWatching() throws IOException {
      super.startWatching();
      synchronized (started) {
        started.add(this);
      }
    }

    @Implementation
    @Override
    protected synchronized void stopWatching() {
      super.stopWatching();
      synchronized (started) {
        started.remove(this);
      }
    }
  }
}
