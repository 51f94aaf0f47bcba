/*
 * Checks the theme dialog. Picking the dark row, which is already current, starts nothing and
 * leaves Main running. Picking light finishes Main and starts it again, and the new Main has a
 * light background. The theme is judged by the red channel of the theme's colorBackground: below
 * 0x80 counts as dark, above it as light.
 */
package com.evdario.dirtag.job.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.widget.ListView;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.win.dialog.DialogTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
  @Test
  public void pickingTheOtherThemeRestartsMainInIt() {
    Main main = Ui.launch(Intent.ACTION_MAIN).get();
    assertTrue(background(main) < 0x80);
    pick(main, 0);
    // Choosing the current theme starts no activity.
    assertNull(shadowOf(main).getNextStartedActivity());
    assertFalse(main.isFinishing());
    pick(main, 1);
    assertTrue(main.isFinishing());
    // Builds the Main that the restart intent asked for, so its theme is read from the new
    // activity.
    Main light = Robolectric.buildActivity(Main.class, shadowOf(main).getNextStartedActivity()).setup().get();
    assertTrue(background(light) > 0x80);
  }

  /** Opens the theme dialog from the menu and picks a row: 0 dark (the current one), 1 light. */
  private static void pick(Main main, int row) {
    Ui.tap(main, R.id.action_others, R.id.action_theme);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof DialogTheme);
    shadowOf((ListView) dialog.findViewById(R.id.list)).performItemClick(row);
    // Lets the row click and the dialog's dismissal run before the dialog is checked.
    Host.idle();
    assertFalse(dialog.isShowing());
  }

  /** The red part of the window's background colour. */
  private static int background(Main main) {
    TypedArray array = main.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
    // Color.red takes bits 16 to 23 of the colour; for example, 0xFF303030 gives 0x30 = 48, which
    // is dark. A missing attribute falls back to 0, which reads as dark.
    return Color.red(array.getColor(0, 0));
  }
}
