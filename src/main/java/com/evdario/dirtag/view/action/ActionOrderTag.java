/*
 * A menu action with no custom view. When chosen, it posts the ORDER_TAG event to the main
 * channel, logs any failure and reports the action as handled. It is always visible and enabled,
 * so ActionMenu never hides or disables its item.
 */
package com.evdario.dirtag.view.action;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.evdario.dirtag.msg.event.EventMain;
import com.evdario.dirtag.utility.UtilityLog;

public class ActionOrderTag extends ActionProvider implements ActionMain.Item {




    public ActionOrderTag (final Context context) {

        super(context);

    }




    @Override
    public View onCreateActionView () {

        return null;

    }




    @Override
    public boolean onPerformDefaultAction () {

        try {

            EventMain.event(EventMain.VALUE.ORDER_TAG);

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
