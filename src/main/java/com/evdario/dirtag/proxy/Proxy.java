/*
 * Base class for one storage backend's connection. An instance is bound as a ServiceConnection to
 * a backend service; when the service connects, it registers itself with ProxyManager under its
 * server name, and it unregisters when the service goes away. The nested interfaces are the
 * capabilities a subclass may implement, and ProxyManager casts the registered instance to
 * whichever interface a call needs, so a subclass only answers the groups it implements. The
 * protected start methods launch a backend activity with the current theme and the call arguments
 * packed into Intent extras. The notify methods read the matching extras back from a result Intent
 * and forward them to NotifyProxy, tagged with this instance's server name.
 */
package com.evdario.dirtag.proxy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.data.serialize.DataSerializer;
import com.evdario.dirtag.msg.notify.NotifyProxy;
import com.evdario.dirtag.setting.SettingTheme;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.work.event.WorkServer;

/**
 * ProxyManager creates subclasses through Class.newInstance, so each one needs a public
 * no-argument constructor that passes its server name to the constructor here.
 */
public class Proxy implements ServiceConnection {
    //------------------------------------------------------------------------------------------------------
    //  interface.
    //------------------------------------------------------------------------------------------------------
    public interface Connecter {
        /**
         * Results are int codes from the backend; ProxyManager returns -1 for these calls when no
         * connected proxy for the server implements Connecter.
         */
        int connect(long id, PacketConnect param);
        int disconnect(long id);
        int getState(long id);
    }
    /**
     * Read calls are keyed by a connection id; ProxyManager returns null or false in their place
     * when the server has no connected proxy implementing Reader.
     */
    public interface Reader {
        String getHome(long id);
        PacketItemList getItemList(long id, String path);
        PacketItem getItem(long id, String path, String name);
        boolean readItem(long id, String path, String name, String destPath, String destName);
    }
    public interface Writer {
        boolean createItem(long id, String path, String name, boolean dir);
        boolean writeItem(long id, String path, String name, String destPath, String destName);
        boolean deleteItem(long id, String path, String name, boolean dir);
        boolean setItemName(long id, String path, String name, String newName);
        boolean setItemFlag(long id, String path, String name, int flag, int value);
    }
    /**
     * The only group that takes two id/path pairs, so one backend is asked about both locations at
     * once.
     */
    public interface Remoter {
        boolean isRemote(long id1, String path1, long id2, String path2);
        boolean copyItem(long id1, String path1, String name1, long id2, String path2, String name2);
    }
    /**
     * getImage takes a Context because the base helper below loads drawables from another
     * package's resources.
     */
    public interface Resource {
        String getText(int id);
        Drawable getImage(Context context, int id);
    }
    public interface Error {
        String getError();
    }
    /**
     * Add, Edit, Auth, Flag and Info take an Activity so the backend can start its own screen; the
     * protected start helpers below do that with Intent extras.
     */
    public interface Add {
        boolean startAdd(Activity context, String title);
    }
    public interface Edit {
        boolean startEdit(Activity context, long id, String title, PacketConnect param, String path);
    }
    public interface Auth {
        boolean startAuth(Activity context, long id, PacketConnect param, WorkServer event);
    }
    public interface Flag {
        boolean startFlag(Activity context, long id, int bit);
    }
    public interface Info {
        boolean startInfo(Activity context);
    }
    /**
     * Has no methods, so implementing it only marks a type.
     */
    public interface Direct {
    }
    //------------------------------------------------------------------------------------------------------
    //  variable.
    //------------------------------------------------------------------------------------------------------
    private final String _server;
    //------------------------------------------------------------------------------------------------------
    //  constructor.
    //------------------------------------------------------------------------------------------------------
    public Proxy(String server) {
        // Fixed for the life of the instance; it is the key under which ProxyManager stores and
        // finds this proxy.
        _server = server;
    }
    //------------------------------------------------------------------------------------------------------
    //  method (ServiceConnection).
    //------------------------------------------------------------------------------------------------------
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is not used; connecting only makes this instance reachable through
        // ProxyManager, where it counts toward the bound total.
        ProxyManager.onConnected(_server, this);
    }
    //------------------------------------------------------------------------------------------------------
    public void onServiceDisconnected(ComponentName name) {
        // Once the entry is removed, every ProxyManager call for this server falls back to its
        // default result, and ProxyMonitor's shutdown timer is armed.
        ProxyManager.onDisconnected(_server);
    }
    //------------------------------------------------------------------------------------------------------
    //  method (Start/Notify).
    //------------------------------------------------------------------------------------------------------
    protected boolean startAdd(Activity context, ComponentName activity, int request, String title) {
        // Returns true as soon as the launch is requested, not when the backend finishes; any
        // failure, such as no activity for the component, is logged and gives false.
        boolean rtn = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(activity);
            intent.putExtra("theme", getTheme());
            intent.putExtra("name", title);
            // request comes back to the caller's onActivityResult and lets it tell which backend
            // screen returned.
            context.startActivityForResult(intent, request);
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    protected boolean startEdit(Activity context, ComponentName activity, int request, long id, String title, PacketConnect param, String path) {
        boolean rtn = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(activity);
            intent.putExtra("theme", getTheme());
            intent.putExtra("id", id);
            intent.putExtra("name", title);
            // param travels as its string form, and the notify methods rebuild it with new
            // PacketConnect(String); a null param throws here, so nothing starts and false is
            // returned.
            intent.putExtra("param", param.toString());
            intent.putExtra("path", path);
            context.startActivityForResult(intent, request);
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    protected boolean startAuth(Activity context, ComponentName activity, int request, long id, PacketConnect param, WorkServer event) {
        boolean rtn = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(activity);
            intent.putExtra("theme", getTheme());
            intent.putExtra("id", id);
            intent.putExtra("param", param.toString());
            // The WorkServer object travels as a DataSerializer byte array, and notifyAuth turns
            // it back with unserialize and a cast.
            intent.putExtra("event", DataSerializer.serialize(event));
            context.startActivityForResult(intent, request);
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    protected boolean startFlag(Activity context, ComponentName activity, int request, long id, int bit) {
        boolean rtn = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(activity);
            intent.putExtra("theme", getTheme());
            intent.putExtra("id", id);
            // The bit goes out under the extra "value"; notifyFlag reads "flag", "value" and
            // "descend" from the result Intent.
            intent.putExtra("value", bit);
            context.startActivityForResult(intent, request);
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    protected boolean startInfo(Activity context, ComponentName activity) {
        boolean rtn = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(activity);
            intent.putExtra("theme", getTheme());
            // Started without a request code, so no result comes back and there is no notify
            // counterpart.
            context.startActivity(intent);
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    protected boolean notifyAdd(Intent intent) {
        boolean rtn = false;
        try {
            String title = intent.getStringExtra("name");
            String param = intent.getStringExtra("param");
            String path = intent.getStringExtra("path");
            // The add result carries no id, only title, param and path; these reach NotifyProxy
            // together with this proxy's server name.
            rtn = NotifyProxy.add(_server, title, new PacketConnect(param), path);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    protected boolean notifyEdit(Intent intent) {
        boolean rtn = false;
        try {
            // If the result Intent has no id extra, id reads as -1.
            long id = intent.getLongExtra("id", -1);
            String title = intent.getStringExtra("name");
            String param = intent.getStringExtra("param");
            String path = intent.getStringExtra("path");
            rtn = NotifyProxy.edit(_server, id, title, new PacketConnect(param), path);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    protected boolean notifyAuth(Intent intent) {
        boolean rtn = false;
        try {
            long id = intent.getLongExtra("id", -1);
            String param = intent.getStringExtra("param");
            byte[] event = intent.getByteArrayExtra("event");
            // A result that is not a WorkServer fails the cast; the exception is caught, logged,
            // and false is returned.
            rtn = NotifyProxy.auth(_server, id, new PacketConnect(param), (WorkServer)DataSerializer.unserialize(event));
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    protected boolean notifyFlag(Intent intent) {
        boolean rtn = false;
        try {
            long id = intent.getLongExtra("id", -1);
            int flag = intent.getIntExtra("flag", 0);
            int value = intent.getIntExtra("value", 0);
            // Missing extras read as flag 0, value 0 and descend false.
            boolean descend = intent.getBooleanExtra("descend", false);
            rtn = NotifyProxy.flag(_server, id, flag, value, descend);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    protected boolean notifyError(String error) {
        // Unlike the other notify methods, this one has no try block, so an exception from
        // NotifyProxy.error reaches the caller.
        return NotifyProxy.error(_server, error);
    }
    //------------------------------------------------------------------------------------------------------
    //  method.
    //------------------------------------------------------------------------------------------------------
    protected Drawable getImage(Context context, String server, int id) {
        Drawable rtn = null;
        try {
            // The server argument, not _server, is used as a package name, so id is resolved in
            // that package's resources rather than this app's. An unknown package or id is logged
            // and gives null.
            Context temp = context.createPackageContext(server, Context.CONTEXT_RESTRICTED);
            rtn = temp.getResources().getDrawable(id);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    //  method (private).
    //------------------------------------------------------------------------------------------------------
    private static final int getTheme() {
        // Maps the theme setting to the int extra that backend activities receive: DARK gives 0,
        // LIGHT gives 1, and any other value or a failure to read the setting leaves 0.
        int rtn  = 0;
        try {
            switch (SettingTheme.getValue()) {
                case DARK:
                    rtn = 0;
                    break;
                //---------------------------------------------------
                case LIGHT:
                    rtn = 1;
                    break;
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
}
