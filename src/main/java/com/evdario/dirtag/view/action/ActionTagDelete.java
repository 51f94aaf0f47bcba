/*
 * A menu action that posts the TAG_DELETE event. It is always visible, but enabled only while
 * SettingTag.getValue() is something other than -1.
 */
package com.evdario.dirtag.view.action;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.evdario.dirtag.msg.event.EventMain;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.utility.UtilityLog;

public class ActionTagDelete extends ActionProvider implements ActionMain.Item {




    public ActionTagDelete (final Context context) {

        super(context);

    }




    @Override
    public View onCreateActionView () {

        return null;

    }




    @Override
    public boolean onPerformDefaultAction () {

        try {

            EventMain.event(EventMain.VALUE.TAG_DELETE);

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

        // No try wraps this, so an exception from SettingTag reaches the caller; inside
        // ActionMenu's preparation loop it is logged.
        return (SettingTag.getValue() != -1);

    }

}
