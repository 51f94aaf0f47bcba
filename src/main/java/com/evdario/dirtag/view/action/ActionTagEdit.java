/*
 * A menu action that starts the edit flow of the proxy owning the tag whose id SettingTag holds.
 * It loads that tag's record and passes its id, name, param and path to ProxyManager.startEdit.
 * The item is enabled only when the tag's server has an active Edit proxy.
 */
package com.evdario.dirtag.view.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.data.DataMain;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.setting.SettingTag;

public class ActionTagEdit extends ActionProvider implements ActionMain.Item {


    private final Activity _context;




    public ActionTagEdit (final Context context) {

        super(context);

        // The cast needs an Activity context; other contexts fail in this constructor.
        _context = (Activity) context;

    }




    @Override
    public View onCreateActionView () {

        return null;

    }




    @Override
    public boolean onPerformDefaultAction () {

        try {

            final long value = SettingTag.getValue();

            final DataMain.Tag.Record data = DataResolverMainTag.query(value);

            // A false return is rethrown, so refusal, a failed query or a null record all end in
            // the same error dialog.
            if (!ProxyManager.startEdit(data.server, _context, data.id, data.name, data.param, data.path))
                throw new RuntimeException();

        } catch (Exception e) {

            DialogMsg.notify(_context, R.string.action_tag_edit_err_1, DialogMsg.ICON.ERROR, null);

        }

        return true;

    }




    @Override
    public boolean isVisible () {

        return true;

    }




    @Override
    public boolean isEnabled () {

        boolean bln = false;

        try {

            final long id = SettingTag.getValue();

            // An id of -1 leaves the result false without any database lookup.
            if (id != -1) {

                final String server = DataResolverMainTag.getServer(id);

                bln = ProxyManager.isActive(server, Proxy.Edit.class);

            }

        } catch (Exception e) {}

        return bln;

    }

}
