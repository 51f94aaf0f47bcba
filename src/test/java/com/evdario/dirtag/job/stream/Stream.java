package com.evdario.dirtag.job.stream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.job.local.Local;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.stream.StreamUri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The steps the stream jobs share: a plugin tag on Main, the other app, the notification. */
final class Stream {
  private Stream() {
  }

  /** The SFTP stand-in's folder, with a file a.txt holding "hello". */
  static File folder() throws Exception {
    File rtn = Host.plugin("sftp");
    rtn.mkdirs();
    Files.write(new File(rtn, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
    return rtn;
  }

  /** Launches Main and adds an SFTP tag as the plugin's Add screen hands it back. */
  static Main sftp() {
    Main main = Local.launch(Intent.ACTION_MAIN);
    Local.menu(main, R.id.action_tag_add).getSubMenu().getItem(1).getActionProvider().onPerformDefaultAction();
    shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().putExtra("name", "Box").putExtra("param", "{\"u\":1}").putExtra("path", "/"));
    Host.work();
    return main;
  }

  /** The stream URI of a file at the top of the selected tag. */
  static String uri(String name) {
    return StreamUri.getUri(SettingTag.getValue(), "/", name);
  }

  /** The other app opens the uri from its own thread, as a binder call runs; null when refused. */
  static ParcelFileDescriptor open(String uri, String mode) throws Exception {
    ExecutorService app = Executors.newSingleThreadExecutor();
    Future<ParcelFileDescriptor> call = app.submit(() -> {
      try {
        return RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(Uri.parse(uri), mode);
      } catch (FileNotFoundException e) {
        return null;
      }
    });
    while (!call.isDone()) {
      Host.idle();
    }
    app.shutdown();
    return call.get();
  }

  /** What the other app reads. */
  static String read(ParcelFileDescriptor fd) throws Exception {
    return new String(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), StandardCharsets.UTF_8);
  }

  /** The other app opens the uri with "w", writes the text and closes it. */
  static void write(String uri, String text) throws Exception {
    ParcelFileDescriptor fd = open(uri, "w");
    new FileOutputStream(fd.getFileDescriptor()).write(text.getBytes(StandardCharsets.UTF_8));
    close(fd);
  }

  /** The other app closes its descriptor; the provider's stream thread then handles the close. */
  static void close(ParcelFileDescriptor fd) throws Exception {
    Host.close(fd);
    drain();
  }

  /** Waits until the provider's stream thread has handled what was sent to it. */
  static void drain() {
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      if ("stream".equals(looper.getThread().getName())) {
        shadowOf(looper).idle();
      }
    }
    Host.idle();
  }

  /** The text of the notification that shows. */
  static String text() {
    return notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
  }

  /** Taps the notification: the screen it opens. */
  static Activity screen() throws Exception {
    Intent intent = shadowOf(notification().contentIntent).getSavedIntent();
    Class<? extends Activity> clazz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity rtn = Robolectric.buildActivity(clazz, intent).setup().get();
    Host.work();
    return rtn;
  }

  private static Notification notification() {
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    return shadowOf(manager).getAllNotifications().get(0);
  }
}
