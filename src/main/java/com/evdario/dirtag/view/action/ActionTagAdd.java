/*
 * A submenu with one entry per proxy server, used to start adding a tag through any active proxy.
 * The server list is read once, when the class loads. On first preparation the submenu gets one
 * item per server. On every preparation, inactive servers are hidden and active ones get a title
 * and icon from per-instance caches. Choosing an entry asks that proxy to start its add flow with
 * a default tag name.
 */
package com.evdario.dirtag.view.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.utility.UtilityLog;

import java.util.HashMap;

public class ActionTagAdd extends ActionProvider implements ActionMain.Item {


    /**
     * Server names are read once in the static initializer and shared by every instance. Submenu
     * position i corresponds to _server[i].
     */
    private final static String[] _server;
    private final        Context  _context;

    /**
     * Per-server caches of the proxy's title and icon, so repeated menu openings skip ProxyManager
     * lookups. Null results are never stored.
     */
    private final HashMap<String, String>
                       _cache_name;
    private final HashMap<String, Drawable>
                       _cache_icon;




    static {


        // プロキシを取得

        _server = ProxyManager.getServer();


        }

    public ActionTagAdd (final Context context) {

        super(context);

        _context    = context;
        _cache_name = new HashMap<String, String>();
        _cache_icon = new HashMap<String, Drawable>();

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

            // メニューを作成

            if (menu.size() <= 0)
                for (final String value : _server) {

                    // Each item starts with an empty title. The update loop below sets the title
                    // and icon only for servers found active.
                    final MenuItem item = menu.add("");

                    item.setActionProvider(new Provider(_context, value));

                }

            // メニューを更新

            for (int i = 0; i < menu.size() && i < _server.length; ++i) {

                // The loop is bounded by both the menu size and the server count, so a mismatch
                // between them cannot index out of range.
                final MenuItem item   = menu.getItem(i);
                final String   server = _server[i];

                boolean visible = ProxyManager.isActive(server);

                item.setVisible(visible);

                // Hidden servers skip the title and icon lookups.
                if (!visible)
                    continue;

                item.setTitle(getName(server));
                item.setIcon(getIcon(server));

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

        boolean bln = false;

        try {

            if (Busy.isBusy())
                throw new App.SkipException();

            bln = true;

        } catch (Exception e) {}

        return bln;

    }




    private String getName (final String server) {

        String text = null;

        try {

            // A null or failed lookup returns null and is retried on the next call, because only
            // non-null texts are cached.
            if (!_cache_name.containsKey(server)) {

                text = ProxyManager.getText(server, 0);

                if (text != null)
                    _cache_name.put(server, text);

            }

            if (_cache_name.containsKey(server))
                text = _cache_name.get(server);

        } catch (Exception e) {

            UtilityLog.error(e);

        }

        return text;

    }




    private Drawable getIcon (final String server) {

        Drawable icon = null;

        try {

            // Same pattern as getName: the proxy's image at index 0 is cached only when it is
            // non-null.
            if (!_cache_icon.containsKey(server)) {

                icon = ProxyManager.getImage(server, _context, 0);

                if (icon != null)
                    _cache_icon.put(server, icon);

            }

            if (_cache_icon.containsKey(server))
                icon = _cache_icon.get(server);

        } catch (Exception e) {

            UtilityLog.error(e);

        }

        return icon;

    }




    /**
     * The action for one submenu entry, bound to a single server name.
     */
    private static final class Provider extends ActionProvider {


        private final Activity _context;
        private final String   _server;




        public Provider (final Context context,
                         final String  server) {

            super(context);

            // The cast needs an Activity context; any other context makes this constructor throw
            // ClassCastException.
            _context = (Activity) context;
            _server  = server;

        }




        @Override
        public View onCreateActionView () {

            return null;

        }




        @Override
        public boolean onPerformDefaultAction () {

            try {

                final String text = ProxyManager.getText(_server, 0);
                final String name = DataResolverMainTag.getDefaultName(text);

                // A false return from startAdd is turned into an exception. Refusal and any thrown
                // error therefore show the same error dialog.
                if (!ProxyManager.startAdd(_server, _context, name))
                    throw new RuntimeException();

            } catch (Exception e) {

                DialogMsg.notify(_context, R.string.action_tag_add_err_1, DialogMsg.ICON.ERROR, null);

            }

            return true;

        }

    }

}
