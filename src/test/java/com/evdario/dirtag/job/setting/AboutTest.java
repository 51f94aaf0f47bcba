/*
 * Checks the About dialog reached through Main's menu: the version it shows, the web and mail
 * intents its links start, and the row of icons under it. Main is launched first, then an app that
 * takes https views and one that takes mailto sends are installed so the link taps have somewhere
 * to go. Ui.tap walks the menu path, and each dialog is read back as the latest one shown.
 */
package com.evdario.dirtag.job.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.win.dialog.DialogInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
  @Test
  public void aboutShowsTheVersionLinksAndIcons() throws Exception {
    Main main = Ui.launch(Intent.ACTION_MAIN).get();
    // Registers handlers for both link intents before the taps, so the web and mail taps each find
    // an app that takes them.
    install(main, Intent.ACTION_VIEW, "https");
    install(main, Intent.ACTION_SENDTO, "mailto");
    Ui.tap(main, R.id.action_others, R.id.action_about);
    Dialog about = ShadowDialog.getLatestDialog();
    // The dialog's version text is "1.0"; the mail subject checked below repeats the same version.
    assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

    about.findViewById(R.id.web).performClick();
    Intent web = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, web.getAction());
    // The web link's data is exactly the URL string resource, compared as the intent's data
    // string.
    assertEquals(main.getString(R.string.dialog_about_web_url), web.getDataString());
    about.findViewById(R.id.mail).performClick();
    Intent mail = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    // The mail data is the address string resource with "mailto:" in front.
    assertEquals("mailto:" + main.getString(R.string.dialog_about_mail_address), mail.getDataString());
    assertEquals("Feedback (Version 1.0)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

    // The app's icon, then one per bound server, the local server first: it has no info screen.
    ViewGroup icons = about.findViewById(R.id.info);
    icons.getChildAt(0).performClick();
    Dialog info = ShadowDialog.getLatestDialog();
    assertEquals(DialogInfo.class, info.getClass());
    // The info dialog's text must equal the whole raw info resource, decoded with the platform's
    // default charset; try-with-resources closes the stream afterwards.
    try (InputStream in = main.getResources().openRawResource(R.raw.info)) {
      assertEquals(new String(in.readAllBytes()), ((TextView) info.findViewById(R.id.text)).getText().toString());
    }
    ImageView server = icons.getChildAt(1).findViewById(R.id.icon);
    // The shadow records which resource a drawable came from, so the second icon must have been
    // made from icon_server.
    assertEquals(R.drawable.icon_server, shadowOf(server.getDrawable()).getCreatedFromResId());
    assertFalse(icons.getChildAt(1).isClickable());
  }

  /** Installs an app that takes the action on the scheme (a browser, a mail app). */
  private static void install(Main main, String action, String scheme) throws Exception {
    ShadowPackageManager manager = shadowOf(main.getPackageManager());
    // Builds the component names from the scheme, so "https" gives package https.app with activity
    // https.app.Main.
    ComponentName app = new ComponentName(scheme + ".app", scheme + ".app.Main");
    IntentFilter filter = new IntentFilter(action);
    filter.addDataScheme(scheme);
    // Adds the activity, then a filter that routes the action on that scheme to it.
    manager.addActivityIfNotPresent(app);
    manager.addIntentFilterForActivity(app, filter);
  }
}
