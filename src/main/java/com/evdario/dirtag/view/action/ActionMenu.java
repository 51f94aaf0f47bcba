/*
 * A base provider for submenu actions. It reports having a submenu, and each time the submenu is
 * prepared, it asks every item's provider for its visible and enabled state. ActionGuide and
 * ActionOthers fill their menu first and then call this preparation.
 */
package com.evdario.dirtag.view.action;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.utility.UtilityLog;

public class ActionMenu extends ActionProvider implements ActionMain.Item {




    public ActionMenu (final Context context) {

        super(context);

    }




    @Override
    public View onCreateActionView () {

        return null;

    }




    @Override
    public boolean hasSubMenu () {

        return true;

    }




    @Override
    public void onPrepareSubMenu (final SubMenu menu) {

        try {

            for (int i = 0; i < menu.size(); ++i) {

                final MenuItem item = menu.getItem(i);
                final ActionProvider provider = item.getActionProvider();

                boolean visible = true;
                boolean enabled = true;

                // Items whose provider does not implement ActionMain.Item are reset to visible and
                // enabled. This includes items with no provider at all, since instanceof is false
                // for null.
                if (provider instanceof ActionMain.Item) {

                    final ActionMain.Item action = (ActionMain.Item)provider;

                    visible = action.isVisible();
                    enabled = action.isEnabled();

                }

                item.setVisible(visible);
                item.setEnabled(enabled);

            }

        } catch (Exception e) {

            UtilityLog.error(e);

        }

    }




    @Override
    public boolean isVisible () {

        return true;

    }




    @Override
    public boolean isEnabled () {

        // The submenu entry itself is enabled only while the app is not busy. The skip lands in
        // the empty catch and leaves the result false.
        boolean bln = false;

        try {

            if (Busy.isBusy())
                throw new App.SkipException();

            bln = true;

        } catch (Exception e) {}

        return bln;

    }

}
