/*
 * A menu action that posts the DISCONNECT event. Its state comes from the tag id held by
 * SettingTag: the item shows only when that tag's server has an active Connecter proxy. It is
 * enabled only when the app is idle and the proxy reports state 2 for the tag.
 */
package com.evdario.dirtag.view.action;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.msg.event.EventMain;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.utility.UtilityLog;

public class ActionDisconnect extends ActionProvider implements ActionMain.Item {




    public ActionDisconnect (final Context context) {

        super(context);

    }




    @Override
    public View onCreateActionView () {

        return null;

    }




    @Override
    public boolean onPerformDefaultAction () {

        try {

            EventMain.event(EventMain.VALUE.DISCONNECT);

        } catch (Exception e) {

            UtilityLog.error(e);

        }

        return true;

    }




    @Override
    public boolean isVisible () {

        boolean bln = false;

        try {

            final long id = SettingTag.getValue();

            // An id of -1 throws SkipException. That exception, like any failed lookup, lands in
            // the empty catch and leaves the result false.
            if (id == -1)
                throw new App.SkipException();

            final String server = DataResolverMainTag.getServer(id);

            bln = ProxyManager.isActive(server, Proxy.Connecter.class);

        } catch (Exception e) {}

        return bln;

    }




    @Override
    public boolean isEnabled () {

        boolean bln = false;

        try {

            // The busy check runs first, so the item is greyed out during any running job whatever
            // the connection state is.
            if (Busy.isBusy())
                throw new App.SkipException();

            final long id = SettingTag.getValue();

            if (id == -1)
                throw new App.SkipException();

            final String server = DataResolverMainTag.getServer(id);

            // state 2: connected
            bln = (ProxyManager.getState(server, id) == 2);

        } catch (Exception e) {}

        return bln;

    }

}
