/*
 * A submenu provider that fills its submenu from the action_guide menu resource. It then lets
 * ActionMenu set each item's visibility and enabled state from that item's provider.
 */
package com.evdario.dirtag.view.action;

import android.content.Context;

import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.SubMenu;
import com.evdario.dirtag.R;
import com.evdario.dirtag.utility.UtilityLog;

public class ActionGuide extends ActionMenu {


    private final Context _context;




    public ActionGuide (final Context context) {

        super(context);

        _context = context;

    }




    @Override
    public void onPrepareSubMenu (final SubMenu menu) {

        try {

            // Inflation happens only while the submenu is empty, so items are not added again each
            // time it opens.
            if (menu.size() <= 0 )
                new MenuInflater(_context).inflate(R.menu.action_guide, menu);

           super.onPrepareSubMenu(menu);

        } catch (Exception e) {

            UtilityLog.error(e);

        }

    }

}
