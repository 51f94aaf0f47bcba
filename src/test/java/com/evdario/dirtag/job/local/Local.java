package com.evdario.dirtag.job.local;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.local.ServerAdd;
import com.evdario.dirtag.view.SpinnerTag;
import com.evdario.dirtag.work.WorkClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The steps that the local storage jobs share, done as a user does them on Main. */
public final class Local {
  private Local() {
  }

  /**
   * Runs the work and the loaders that a step started, until all have ended and stay so for a
   * moment (replies and data changes come from other threads).
   */
  public static void run() {
    int quiet = 0;
    while (quiet < 2) {
      Host.work();
      Host.load();
      if (WorkClient.isBusy() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
        quiet = 0;
      } else {
        quiet++;
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
      }
    }
  }

  private static ActivityController<Main> _main;

  /**
   * Launches Main with the given action and closes a guide that opened over it; a Main launched
   * before stops, as the new one covers it.
   */
  public static Main launch(String action) {
    if (_main != null) {
      _main.pause().stop();
    }
    _main = Robolectric.buildActivity(Main.class, new Intent(action));
    Main main = _main.setup().get();
    Host.shown(main);
    run();
    Dialog guide = ShadowDialog.getLatestDialog();
    if (guide != null && guide.isShowing()) {
      guide.dismiss();
      Host.load();
    }
    return main;
  }

  /** Taps an action bar entry (one with a submenu gets it filled) and returns it. */
  public static MenuItem menu(Main main, int id) {
    MenuBuilder menu = new MenuBuilder(main);
    main.onCreateOptionsMenu(menu);
    MenuItem item = menu.findItem(id);
    if (item.isEnabled()) {
      menu.performItemAction(item, 0);
      Host.load();
    }
    return item;
  }

  /** Taps an entry of a submenu of the action bar. */
  public static void menu(Main main, int id, int sub) {
    menu(main, id).getSubMenu().findItem(sub).getActionProvider().onPerformDefaultAction();
    Host.load();
  }

  /** Adds a local tag: add entry, local storage, local.ServerAdd with the name, OK. */
  public static void addTag(Main main, String name) {
    menu(main, R.id.action_tag_add).getSubMenu().getItem(0).getActionProvider().onPerformDefaultAction();
    ServerAdd dialog = Host.started(main, ServerAdd.class);
    ((EditText) dialog.findViewById(R.id.name)).setText(name);
    dialog.findViewById(R.id.common_dialog_button_positive).performClick();
    Host.result(dialog);
    run();
  }

  /** Launches Main, adds a local tag and resets its home to the server's (external storage). */
  public static Main tagged(String action) {
    Main main = launch(action);
    addTag(main, "Home");
    pathPopup(main, R.id.popup_tool_reset);
    press(DialogInterface.BUTTON_POSITIVE);
    run();
    return main;
  }

  /** Taps the path and picks an entry of its popup. */
  public static void pathPopup(Main main, int id) {
    main.findViewById(R.id.path).performClick();
    popup(id);
  }

  /** Picks an entry of the popup that shows last. */
  public static void popup(int id) {
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    ListView list = (ListView) popup.getContentView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (list.getAdapter().getItemId(i) == id) {
        list.performItemClick(null, i, id);
      }
    }
    Host.load();
  }

  /** The tag spinner of the action bar. */
  public static SpinnerTag spinner(Main main) {
    return (SpinnerTag) main.getSupportActionBar().getCustomView().findViewById(R.id.tag);
  }

  /** The name of the tag the spinner shows. */
  public static String tag(Main main) {
    Host.load();
    View view = spinner(main).getSelectedView();
    return view != null ? ((TextView) view).getText().toString() : null;
  }

  /** The tag names the spinner offers, top to bottom. */
  public static List<String> tags(Main main) {
    Host.load();
    SpinnerTag spinner = spinner(main);
    List<String> rtn = new ArrayList<String>();
    for (int i = 0; i < spinner.getCount(); i++) {
      rtn.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
    }
    return rtn;
  }

  /** The item list. */
  public static ListView list(Main main) {
    Host.load();
    return (ListView) main.findViewById(R.id.list);
  }

  /** The names the item list shows, top to bottom. */
  public static List<String> rows(Main main) {
    ListView list = list(main);
    List<String> rtn = new ArrayList<String>();
    for (int i = 0; i < list.getCount(); i++) {
      rtn.add(text(list.getAdapter().getView(i, null, list), R.id.name));
    }
    return rtn;
  }

  /**
   * The name of the row the list selects once it has loaded its data again: a work's wish to
   * select its item applies at the next load, which may also come before the work's reply.
   */
  public static String selected(Main main) {
    RuntimeEnvironment.getApplication().getContentResolver().notifyChange(DataTemp.Item.URI, null);
    return rows(main).get(list(main).getSelectedItemPosition());
  }

  /** The row that shows the given name, laid out in the list. */
  public static View row(Main main, String name) {
    ListView list = list(main);
    int position = rows(main).indexOf(name);
    list.setSelection(position);
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    return list.getChildAt(position - list.getFirstVisiblePosition());
  }

  /** Taps the row that shows the given name. */
  public static void tap(Main main, String name) {
    ListView list = list(main);
    int position = rows(main).indexOf(name);
    list.performItemClick(row(main, name), position, list.getItemIdAtPosition(position));
    run();
  }

  /** Long-presses the row that shows the given name. */
  public static void longPress(Main main, String name) {
    ListView list = list(main);
    int position = rows(main).indexOf(name);
    list.getOnItemLongClickListener().onItemLongClick(list, row(main, name), position, list.getItemIdAtPosition(position));
    Host.load();
  }

  /** The text of a TextView. */
  public static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /** The dialog that shows last. */
  public static Dialog dialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  /** The text of the message that shows last, or null when none shows. */
  public static String message() {
    Dialog dialog = dialog();
    return dialog instanceof DialogMsg ? ((TextView) dialog.findViewById(R.id.text)).getText().toString() : null;
  }

  /** Presses a button of the dialog that shows last. */
  public static void press(int which) {
    ((DialogBase) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    Host.load();
  }

  /** Types a name into a dialog and presses its OK; returns the message that shows then. */
  public static String name(DialogBase dialog, String name) {
    ((EditText) dialog.findViewById(R.id.name)).setText(name);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Host.load();
    String rtn = message();
    if (rtn != null) {
      press(DialogInterface.BUTTON_POSITIVE);
    }
    return rtn;
  }

  /** A string of the app. */
  public static String string(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }
}
