/*
 * Forwards file and connection calls for an SFTP back end to a bound remote service through the
 * IServerSFTP binder interface, and opens that back end's own add, edit, auth, flag and info
 * screens. After onServiceConnected turns the binder into _server and registers this object for
 * four request codes, each forwarding method makes one remote call. Text replies are turned into
 * packet objects, and on any exception the method logs it and returns -1, null or false.
 * onActivityResult sends OK results from the screens back through the base class notify methods.
 */
package com.evdario.dirtag.proxy.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.evdario.dirtag.common.aidl.IServerSFTP;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.common.packet.PacketImage;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.msg.notify.NotifyActivity;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.work.event.WorkServer;

public class ProxySFTP
				extends Proxy
				implements Proxy.Connecter,
				           Proxy.Reader,
				           Proxy.Writer,
				           Proxy.Remoter,
				           Proxy.Add,
				           Proxy.Edit,
				           Proxy.Auth,
				           Proxy.Flag,
				           Proxy.Info,
				           Proxy.Resource,
				           Proxy.Error,
				           NotifyActivity.OnNotifyListener {

	// Value
	public static final String PACKAGE = "com.evdario.dirtag.sftp";
	/**
	 * SERVER goes to the base constructor, and PACKAGE is the prefix of every component name in
	 * ACTIVITY.
	 */
	public static final String SERVER  = "com.evdario.dirtag.sftp.Server";

	// Server
	private IServerSFTP _server;

	// Contructor
	public ProxySFTP() {
		super(SERVER);
	}

	// Service
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The base class handles the connection first; if asInterface or one registration throws,
		// the later registrations are skipped and only a log entry remains.
		super.onServiceConnected(name, service);
		try {
			_server = IServerSFTP.Stub.asInterface(service);
			// The four codes registered here are the same ones onActivityResult tests.
			NotifyActivity.register(REQUEST.ADD, this);
			NotifyActivity.register(REQUEST.EDIT, this);
			NotifyActivity.register(REQUEST.AUTH, this);
			NotifyActivity.register(REQUEST.FLAG, this);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
			// With _server cleared, every forwarding method falls into its catch and returns its
			// default until the service connects again.
			_server = null;
			NotifyActivity.unregister(REQUEST.ADD);
			NotifyActivity.unregister(REQUEST.EDIT);
			NotifyActivity.unregister(REQUEST.AUTH);
			NotifyActivity.unregister(REQUEST.FLAG);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		// This call is outside the try, so the base class hears of the disconnect even if an
		// unregister call throws.
		super.onServiceDisconnected(name);
	}

	// Connect
	@Override
	public int connect(long serial, PacketConnect connect) {
		// Callers get -1 when _server is null or the remote call throws.
		int rtn = -1;
		try {
			// The connection packet crosses the binder as its toString text, and a null packet is
			// sent as null.
			rtn = _server.connect(serial, (connect != null) ? connect.toString() : null);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	@Override
	public int disconnect(long serial) {
		int rtn = -1;
		try {
			rtn = _server.disconnect(serial);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	@Override
	public int getState(long serial) {
		int rtn = -1;
		try {
			rtn = _server.getState(serial);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	@Override
	public String getHome(long serial) {
		String rtn = null;
		try {
			rtn = _server.getHome(serial);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	// Read
	@Override
	public PacketItemList getItemList(long serial, String path) {
		PacketItemList rtn = null;
		try {
			// The list arrives as text; a null reply stays a null result without parsing, and a
			// parse failure is caught like a remote failure.
			String text = _server.getItemList(serial, path);
			if (text != null) {
				rtn = new PacketItemList(text);
			}
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	@Override
	public PacketItem getItem(long serial, String path, String name) {
		PacketItem rtn = null;
		try {
			// This is the same text-to-packet step as getItemList, for the single entry name in
			// path.
			String text = _server.getItem(serial, path, name);
			if (text != null) {
				rtn = new PacketItem(text);
			}
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	@Override
	public boolean readItem(long serial, String path, String name, String localPath, String localName) {
		boolean rtn = false;
		try {
			// The server's boolean is returned as is; false also covers a missing binder or a
			// thrown exception.
			rtn = _server.readItem(serial, path, name, localPath, localName);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	// Write
	@Override
	public boolean createItem(long serial, String path, String name, boolean folder) {
		boolean rtn = false;
		try {
			rtn = _server.createItem(serial, path, name, folder);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	@Override
	public boolean writeItem(long serial, String path, String name, String localPath, String localName) {
		boolean rtn = false;
		try {
			rtn = _server.writeItem(serial, path, name, localPath, localName);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	@Override
	public boolean deleteItem(long serial, String path, String name, boolean force) {
		boolean rtn = false;
		try {
			rtn = _server.deleteItem(serial, path, name, force);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	@Override
	public boolean setItemName(long serial, String path, String name, String newName) {
		boolean rtn = false;
		try {
			rtn = _server.setItemName(serial, path, name, newName);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	@Override
	public boolean setItemFlag(long serial, String path, String name, int key, int value) {
		boolean rtn = false;
		try {
			// The key and value reach the server unchanged, and any failure gives false.
			rtn = _server.setItemFlag(serial, path, name, key, value);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	// Remote
	@Override
	public boolean isRemote(long fromSerial, String fromPath, long toSerial, String toPath) {
		boolean rtn = false;
		try {
			// Both endpoints go to the server as given, and its answer is returned, or false on
			// failure.
			rtn = _server.isRemote(fromSerial, fromPath, toSerial, toPath);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	@Override
	public boolean copyItem(long fromSerial, String fromPath, String fromName, long toSerial, String toPath, String toName) {
		boolean rtn = false;
		try {
			rtn = _server.copyItem(fromSerial, fromPath, fromName, toSerial, toPath, toName);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	// Resource
	@Override
	public String getText(int key) {
		String rtn = null;
		try {
			rtn = _server.getText(key);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	@Override
	public Drawable getImage(Context context, int key) {
		Drawable rtn = null;
		try {
			// The server names an image as a text packet holding a package and a resource id. The
			// base class getImage turns that pair into a Drawable, and a failure at any step gives
			// null.
			String text = _server.getImage(key);
			PacketImage image = new PacketImage(text);
			String pack = image.getPackage();
			int id = image.getId();
			rtn = getImage(context, pack, id);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	// Error
	@Override
	public String getError() {
		String rtn = null;
		try {
			rtn = _server.getError();
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		return (rtn);
	}

	//Add
	@Override
	public boolean startAdd(Activity activity, String name) {
		// The REQUEST.ADD code passed here is the one onActivityResult later matches.
		return (startAdd(activity, ACTIVITY.ADD, REQUEST.ADD, name));
	}

	//Edit
	@Override
	public boolean startEdit(Activity activity, long serial, String name, PacketConnect connect, String path) {
		return (startEdit(activity, ACTIVITY.EDIT, REQUEST.EDIT, serial, name, connect, path));
	}

	//Auth
	@Override
	public boolean startAuth(Activity activity, long serial, PacketConnect connect, WorkServer event) {
		return (startAuth(activity, ACTIVITY.AUTH, REQUEST.AUTH, serial, connect, event));
	}

	//Flag
	@Override
	public boolean startFlag(Activity activity, long serial, int value) {
		return (startFlag(activity, ACTIVITY.FLAG, REQUEST.FLAG, serial, value));
	}

	//Info
	@Override
	public boolean startInfo(Activity activity) {
		// Info takes no request code, so onActivityResult has no branch for its screen.
		return (startInfo(activity, ACTIVITY.INFO));
	}

	// OnActivityResult
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled screen does nothing. With OK, an unknown
		// request code and a false notify result both leave result false and lead to
		// notifyError(null). For example, an OK reply for REQUEST.FLAG whose notifyFlag returns
		// false calls notifyError once.
		boolean result = false;
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST.ADD) {
				result = notifyAdd(data);
			} else if (requestCode == REQUEST.EDIT) {
				result = notifyEdit(data);
			} else if (requestCode == REQUEST.AUTH) {
				result = notifyAuth(data);
			} else if (requestCode == REQUEST.FLAG) {
				result = notifyFlag(data);
			}
			if (!result) {
				notifyError(null);
			}
		}
	}

	// Constant
	private static final class ACTIVITY {

		/**
		 * For example, ADD names the class "com.evdario.dirtag.sftp.Add" in the package
		 * "com.evdario.dirtag.sftp".
		 */
		public static final ComponentName ADD = new ComponentName(PACKAGE, PACKAGE + ".Add");
		/**
		 * Each name is PACKAGE plus a class suffix, as with ADD; INFO has no matching request
		 * code.
		 */
		public static final ComponentName EDIT = new ComponentName(PACKAGE, PACKAGE + ".Edit");
		public static final ComponentName AUTH = new ComponentName(PACKAGE, PACKAGE + ".Auth");
		public static final ComponentName FLAG = new ComponentName(PACKAGE, PACKAGE + ".Flag");
		public static final ComponentName INFO = new ComponentName(PACKAGE, PACKAGE + ".Info");

	}

	// Request
	private static final class REQUEST {

		/**
		 * Each constant takes the value of its own NotifyActivity.code() call when REQUEST is
		 * initialised; onActivityResult checks them in the order ADD, EDIT, AUTH, FLAG, so the
		 * first equal code wins.
		 */
		public static final int ADD = NotifyActivity.code();
		public static final int EDIT = NotifyActivity.code();
		public static final int AUTH = NotifyActivity.code();
		public static final int FLAG = NotifyActivity.code();

	}

}
