/*
 * Static registry that binds each backend service at startup and routes calls to whichever proxy
 * has connected. init creates one Proxy subclass per registered service name, binds it, and counts
 * the successful binds; each proxy then adds itself to the map through onConnected and drops out
 * through onDisconnected, which also drive ProxyMonitor's idle shutdown. Every public call looks
 * the server name up in that map, casts the proxy to the capability interface it needs and
 * forwards to it. When the server is absent, lacks the interface or throws, the call returns -1,
 * null or false. Every method but the private lookup is synchronized on the class, so calls into
 * proxies run one at a time across the app.
 */
package com.evdario.dirtag.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.msg.notify.NotifyProxy;
import com.evdario.dirtag.proxy.impl.ProxyCIFS;
import com.evdario.dirtag.proxy.impl.ProxyDropbox;
import com.evdario.dirtag.proxy.impl.ProxyGDrive;
import com.evdario.dirtag.proxy.impl.ProxyLocal;
import com.evdario.dirtag.proxy.impl.ProxySFTP;
import com.evdario.dirtag.proxy.impl.ProxySkyDrive;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.work.event.WorkServer;

import java.util.ArrayList;
import java.util.HashMap;

public class ProxyManager {
    //------------------------------------------------------------------------------------------------------
    //  variable.
    //------------------------------------------------------------------------------------------------------
    private static final String[] _package = new String[] {
        "com.evdario.dirtag.sftp",
        "com.evdario.dirtag.cifs",
        "com.evdario.dirtag.cifs.service",
        "com.evdario.dirtag.dropbox",
        "com.evdario.dirtag.gdrive",
        "com.evdario.dirtag.skydrive",
    };
    /**
     * Kept in registration order, which is the order init binds in and getServer lists in. Each
     * pair is the Intent action used for bindService and the Proxy subclass created for it.
     */
    private static final ArrayList<Pair<String, Class<?>>> _clazz = new ArrayList<Pair<String, Class<?>>>();
    /**
     * Holds only proxies whose service is connected right now, keyed by the same server string; a
     * missing key is how every call detects an absent backend.
     */
    private static final HashMap<String, Proxy> _proxy = new HashMap<String, Proxy>();
    /**
     * Counts services for which bindService returned true; onConnected and isBind compare it with
     * the size of _proxy to decide whether every expected connection has arrived.
     */
    private static int _bind = 0;
    private static Context _context = null;
    //------------------------------------------------------------------------------------------------------
    //  register.
    //------------------------------------------------------------------------------------------------------
    static {
        // Runs once when the class loads. A new backend needs a pair here, and its class needs a
        // public no-argument constructor for init.
        _clazz.add(new Pair<String, Class<?>>("com.evdario.dirtag.local.Server", ProxyLocal.class));
        _clazz.add(new Pair<String, Class<?>>("com.evdario.dirtag.sftp.Server", ProxySFTP.class));
        _clazz.add(new Pair<String, Class<?>>("com.evdario.dirtag.cifs.service.Server", ProxyCIFS.class));
        _clazz.add(new Pair<String, Class<?>>("com.evdario.dirtag.dropbox.Server", ProxyDropbox.class));
        _clazz.add(new Pair<String, Class<?>>("com.evdario.dirtag.gdrive.Server", ProxyGDrive.class));
        _clazz.add(new Pair<String, Class<?>>("com.evdario.dirtag.skydrive.Server", ProxySkyDrive.class));
    }
    //------------------------------------------------------------------------------------------------------
    //  method.
    //------------------------------------------------------------------------------------------------------
    public static final synchronized void init(Application context) {
        try {
            // Stored before the loop because bindService is called on it for each entry.
            _context = context;
            //---------------------------------------------------
            for (Pair<String, Class<?>> pair : _clazz) {
                // A server that cannot be bound is logged and the others are still bound.
                try {
                    String server = pair.first;
                    Class<?> clazz = pair.second;
                    // Needs an accessible no-argument constructor; if instantiation fails, the
                    // exception is caught by the inner block, so only that entry is skipped.
                    Proxy proxy = (Proxy)clazz.newInstance();
                    // BIND_AUTO_CREATE creates the service if it is not running, and only a true
                    // return is counted. For example, if six entries are tried and four bind,
                    // _bind is 4, and the fourth connection triggers NotifyProxy.bind.
                    if (_context.bindService(new Intent(server), proxy, Context.BIND_AUTO_CREATE)) {
                        _bind++;
                    }
                } catch (Exception e) {
                    UtilityLog.error(e);
                }
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }
    //------------------------------------------------------------------------------------------------------
    //  method (public).
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean isBind() {
        // True once as many proxies are connected as were bound; before init, or when no bind
        // succeeded, _bind is 0 and this is true at once.
        return (_proxy.size() >= _bind);
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized String[] getPackage() {
        // Returns the static array itself, so writing into it changes what every later call
        // returns.
        return _package;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized String[] getServer() {
        // Builds a fresh array of the registered server names in registration order, whether or
        // not each one is bound or connected.
        String[] rtn = null;
        try {
            ArrayList<String> list = new ArrayList<String>();
            for (Pair<String, Class<?>> pair : _clazz) {
                list.add(pair.first);
            }
            rtn = list.toArray(new String[list.size()]);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean isActive(String server) {
        boolean rtn = false;
        try {
            // Every registered proxy is a Proxy, so the cast always succeeds and this only tests
            // whether the server is connected now.
            Proxy temp = get(server, Proxy.class);
            rtn = (temp != null) ? true: false;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized <T> boolean isActive(String server, Class<T> clazz) {
        boolean rtn = false;
        try {
            // With an interface class, this tells whether the connected proxy supports that
            // capability; for example, isActive(s, Proxy.Writer.class) is false for a proxy that
            // implements Reader but not Writer.
            T temp = get(server, clazz);
            rtn = (temp != null) ? true: false;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized int connect(String server, long id, PacketConnect param) {
        // -1 is returned when no connected proxy implements Connecter or the call throws;
        // otherwise the backend's own code is returned.
        int rtn = -1;
        try {
            Proxy.Connecter proxy = get(server, Proxy.Connecter.class);
            if (proxy != null) {
                rtn = proxy.connect(id, param);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized int disconnect(String server, long id) {
        int rtn = -1;
        try {
            Proxy.Connecter proxy = get(server, Proxy.Connecter.class);
            if (proxy != null) {
                rtn = proxy.disconnect(id);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized int getState(String server, long id) {
        int rtn = -1;
        try {
            Proxy.Connecter proxy = get(server, Proxy.Connecter.class);
            if (proxy != null) {
                rtn = proxy.getState(id);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized String getHome(String server, long id) {
        String rtn = null;
        try {
            Proxy.Reader proxy = get(server, Proxy.Reader.class);
            if (proxy != null) {
                rtn = proxy.getHome(id);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized PacketItemList getItemList(String server, long id, String path) {
        PacketItemList rtn = null;
        try {
            Proxy.Reader proxy = get(server, Proxy.Reader.class);
            if (proxy != null) {
                rtn = proxy.getItemList(id, path);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized PacketItem getItem(String server, long id, String path, String name) {
        PacketItem rtn = null;
        try {
            Proxy.Reader proxy = get(server, Proxy.Reader.class);
            if (proxy != null) {
                rtn = proxy.getItem(id, path, name);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean readItem(String server, long id, String path, String name, String destPath, String destName) {
        // A false here does not tell a missing proxy apart from a backend that failed; isActive
        // with Proxy.Reader.class separates the two.
        boolean rtn = false;
        try {
            Proxy.Reader proxy = get(server, Proxy.Reader.class);
            if (proxy != null) {
                rtn = proxy.readItem(id, path, name, destPath, destName);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean createItem(String server, long id, String path, String name, boolean dir) {
        boolean rtn = false;
        try {
            Proxy.Writer proxy = get(server, Proxy.Writer.class);
            if (proxy != null) {
                rtn = proxy.createItem(id, path, name, dir);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean writeItem(String server, long id, String path, String name, String destPath, String destName) {
        boolean rtn = false;
        try {
            Proxy.Writer proxy = get(server, Proxy.Writer.class);
            if (proxy != null) {
                rtn = proxy.writeItem(id, path, name, destPath, destName);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean deleteItem(String server, long id, String path, String name, boolean dir) {
        boolean rtn = false;
        try {
            Proxy.Writer proxy = get(server, Proxy.Writer.class);
            if (proxy != null) {
                rtn = proxy.deleteItem(id, path, name, dir);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean setItemName(String server, long id, String path, String name, String newName) {
        boolean rtn = false;
        try {
            Proxy.Writer proxy = get(server, Proxy.Writer.class);
            if (proxy != null) {
                rtn = proxy.setItemName(id, path, name, newName);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean setItemFlag(String server, long id, String path, String name, int flag, int value) {
        boolean rtn = false;
        try {
            Proxy.Writer proxy = get(server, Proxy.Writer.class);
            if (proxy != null) {
                rtn = proxy.setItemFlag(id, path, name, flag, value);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean isRemote(String server, long id1, String path1, long id2, String path2) {
        // Only the proxy named by server is asked, even though the two locations may belong to
        // different connections.
        boolean rtn = false;
        try {
            Proxy.Remoter proxy = get(server, Proxy.Remoter.class);
            if (proxy != null) {
                rtn = proxy.isRemote(id1, path1, id2, path2);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean copyItem(String server, long id1, String path1, String name1, long id2, String path2, String name2) {
        boolean rtn = false;
        try {
            Proxy.Remoter proxy = get(server, Proxy.Remoter.class);
            if (proxy != null) {
                rtn = proxy.copyItem(id1, path1, name1, id2, path2, name2);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized String getText(String server, int id) {
        String rtn = null;
        try {
            Proxy.Resource proxy = get(server, Proxy.Resource.class);
            if (proxy != null) {
                rtn = proxy.getText(id);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized Drawable getImage(String server, Context context, int id) {
        Drawable rtn = null;
        try {
            // The argument order differs from Proxy.Resource.getImage: server comes first here,
            // and context is passed through unchanged.
            Proxy.Resource proxy = get(server, Proxy.Resource.class);
            if (proxy != null) {
                rtn = proxy.getImage(context, id);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized String getError(String server) {
        String rtn = null;
        try {
            Proxy.Error proxy = get(server, Proxy.Error.class);
            if (proxy != null) {
                rtn = proxy.getError();
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean startAdd(String server, Activity context, String title) {
        boolean rtn = false;
        try {
            // With the helpers in Proxy, true means the launch was requested; the backend's answer
            // comes later through the caller's activity result and the notify methods.
            Proxy.Add proxy = get(server, Proxy.Add.class);
            if (proxy != null) {
                rtn = proxy.startAdd(context, title);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean startEdit(String server, Activity context, long id, String title, PacketConnect param, String path) {
        boolean rtn = false;
        try {
            Proxy.Edit proxy = get(server, Proxy.Edit.class);
            if (proxy != null) {
                rtn = proxy.startEdit(context, id, title, param, path);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean startAuth(String server, Activity context, long id, PacketConnect param, WorkServer event) {
        boolean rtn = false;
        try {
            Proxy.Auth proxy = get(server, Proxy.Auth.class);
            if (proxy != null) {
                rtn = proxy.startAuth(context, id, param, event);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean startFlag(String server, Activity context, long id, int bit) {
        boolean rtn = false;
        try {
            Proxy.Flag proxy = get(server, Proxy.Flag.class);
            if (proxy != null) {
                rtn = proxy.startFlag(context, id, bit);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    public static final synchronized boolean startInfo(String server, Activity context) {
        boolean rtn = false;
        try {
            Proxy.Info proxy = get(server, Proxy.Info.class);
            if (proxy != null) {
                rtn = proxy.startInfo(context);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }
    //------------------------------------------------------------------------------------------------------
    //  method (protected).
    //------------------------------------------------------------------------------------------------------
    protected static final synchronized void onConnected(String server, Proxy proxy) {
        try {
            // put replaces any earlier entry for the same server, so a reconnect does not grow the
            // map.
            _proxy.put(server, proxy);
            // Fires again on each later connection while the count stays at or above _bind, for
            // example when a service reconnects after a disconnect.
            if (_proxy.size() >= _bind) {
                NotifyProxy.bind();
                // Cancels the idle shutdown that onDisconnected may have armed.
                ProxyMonitor.set(false);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }
    //------------------------------------------------------------------------------------------------------
    protected static final synchronized void onDisconnected(String server) {
        try {
            // A single disconnect arms the timer even while other proxies stay connected; if the
            // count is back at _bind before it fires, onConnected cancels it.
            _proxy.remove(server);
            ProxyMonitor.set(true);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }
    //------------------------------------------------------------------------------------------------------
    //  method (private).
    //------------------------------------------------------------------------------------------------------
    private static final <T> T get(String server, Class<T> clazz) {
        T rtn = null;
        try {
            // Not synchronized itself; all its callers hold the class lock. A proxy that lacks the
            // interface makes clazz.cast throw ClassCastException, which is swallowed without
            // logging so that the caller sees null.
            if (_proxy.containsKey(server)) {
                rtn = clazz.cast(_proxy.get(server));
            }
        } catch (Exception e) {
        }
        return rtn;
    }
}
