/*
 * A menu action, always visible and enabled, that posts the UPDATE event to the main channel and
 * then calls EventItem.update(true). If the first call throws, the second is skipped and the error
 * is logged.
 */
package com.evdario.dirtag.view.action;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.evdario.dirtag.msg.event.EventItem;
import com.evdario.dirtag.msg.event.EventMain;
import com.evdario.dirtag.utility.UtilityLog;

public class ActionUpdate extends ActionProvider implements ActionMain.Item {




    public ActionUpdate (final Context context) {

        super(context);

    }




    @Override
    public View onCreateActionView () {

        return null;

    }




    @Override
    public boolean onPerformDefaultAction () {

        try {

            EventMain.event(EventMain.VALUE.UPDATE);

            EventItem.update(true);

        } catch (Exception e) {

            UtilityLog.error(e);

        }

        return true;

    }




    @Override
    public boolean isVisible () {

        return true;

    }




    @Override
    public boolean isEnabled () {

        return true;

    }

}
