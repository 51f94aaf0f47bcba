/*
 * Forwards connection, browsing, item-editing, copy, text, image and error requests to a bound
 * service reached through IServerCIFS, and starts the Add, Edit, Auth, Flag and Info activities.
 * The handle _server is set in onServiceConnected and cleared in onServiceDisconnected, and every
 * forwarding method reads it, so calls only reach the service between those two callbacks. Each
 * forwarding method catches any exception, logs it and returns a fixed fallback: -1 for int
 * results, null for objects and false for booleans. The request codes registered on connect send
 * finished activities back to onActivityResult, which turns an unhandled OK result into an error
 * notification.
 */
package com.evdario.dirtag.proxy.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.evdario.dirtag.common.aidl.IServerCIFS;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.common.packet.PacketImage;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.msg.notify.NotifyActivity;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.work.event.WorkServer;

public class ProxyCIFS extends Proxy implements Proxy.Connecter, Proxy.Reader, Proxy.Writer, Proxy.Remoter, Proxy.Add, Proxy.Edit, Proxy.Auth, Proxy.Flag, Proxy.Info, Proxy.Resource, Proxy.Error, NotifyActivity.OnNotifyListener {
	/**
	 * The activities live in PACKAGE while the bound service lives in SERVICE_PACKAGE (see
	 * SERVER), so the two package names are not interchangeable.
	 */
	private static final class ACTIVITY {
		public static final ComponentName ADD = new ComponentName(PACKAGE, PACKAGE + ".Add");
		public static final ComponentName EDIT = new ComponentName(PACKAGE, PACKAGE + ".Edit");
		public static final ComponentName AUTH = new ComponentName(PACKAGE, PACKAGE + ".Auth");
		public static final ComponentName FLAG = new ComponentName(PACKAGE, PACKAGE + ".Flag");
		public static final ComponentName INFO = new ComponentName(PACKAGE, PACKAGE + ".Info");
		private ACTIVITY() {}
	}
	/**
	 * Codes that tag each started activity. Each is taken from NotifyActivity.code() once, when
	 * this class is initialized. onActivityResult compares against them by value. INFO has no code
	 * because startInfo passes none.
	 */
	private static final class REQUEST {
		public static final int ADD = NotifyActivity.code();
		public static final int EDIT = NotifyActivity.code();
		public static final int AUTH = NotifyActivity.code();
		public static final int FLAG = NotifyActivity.code();
		private REQUEST() {}
	}
	public static final String PACKAGE = "com.evdario.dirtag.cifs";
	public static final String SERVICE_PACKAGE = "com.evdario.dirtag.cifs.service";
	/**
	 * Full service class name handed to the Proxy constructor; it is built from SERVICE_PACKAGE,
	 * not PACKAGE.
	 */
	public static final String SERVER = SERVICE_PACKAGE + ".Server";
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; in that state every
	 * forwarding call throws a NullPointerException, which its catch block turns into the fallback
	 * value.
	 */
	private IServerCIFS _server = null;
	public ProxyCIFS() {
		super(ProxyCIFS.SERVER);
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		super.onServiceConnected(name, service);
		try {
			// If wrapping the binder throws, the registrations below are skipped and the exception
			// is only logged.
			_server = IServerCIFS.Stub.asInterface(service);
			// Registers this listener for all four codes, so results with these codes reach it
			// only while the service is bound.
			NotifyActivity.register(REQUEST.ADD, this);
			NotifyActivity.register(REQUEST.EDIT, this);
			NotifyActivity.register(REQUEST.AUTH, this);
			NotifyActivity.register(REQUEST.FLAG, this);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
			// Clearing the handle first makes any call that arrives during teardown fall into its
			// catch block and return the fallback.
			_server = null;
			NotifyActivity.unregister(REQUEST.ADD);
			NotifyActivity.unregister(REQUEST.EDIT);
			NotifyActivity.unregister(REQUEST.AUTH);
			NotifyActivity.unregister(REQUEST.FLAG);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		// Runs last, and still runs if an unregister call throws, because that exception is caught
		// and logged above.
		super.onServiceDisconnected(name);
	}
	/**
	 * The packet is sent in its string form, or as null when none is given; -1 comes back if the
	 * call throws.
	 */
	public int connect(long id, PacketConnect packet) {
		int rtn = -1;
		try {
			rtn = _server.connect(id, (packet != null) ? packet.toString() : null);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	public int disconnect(long id) {
		int rtn = -1;
		try {
			rtn = _server.disconnect(id);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	public int getState(long id) {
		int rtn = -1;
		try {
			rtn = _server.getState(id);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	public String getHome(long id) {
		String rtn = null;
		try {
			rtn = _server.getHome(id);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	/**
	 * The service answers with text that is parsed into a PacketItemList. Null text leaves the
	 * result null, and a parse exception is logged and also gives null, so null covers both cases.
	 */
	public PacketItemList getItemList(long id, String item) {
		PacketItemList rtn = null;
		try {
			String text = _server.getItemList(id, item);
			if (text != null) rtn = new PacketItemList(text);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	public PacketItem getItem(long id, String dir, String item) {
		PacketItem rtn = null;
		try {
			String text = _server.getItem(id, dir, item);
			// A null reply is not parsed and yields null, the same value a failed call returns.
			if (text != null) rtn = new PacketItem(text);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	/**
	 * All five arguments pass through unchanged; false means either the service returned false or
	 * the call threw.
	 */
	public boolean readItem(long id, String client, String server, String dir, String item) {
		boolean rtn = false;
		try {
			rtn = _server.readItem(id, client, server, dir, item);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	public boolean createItem(long id, String dir, String item, boolean folder) {
		boolean rtn = false;
		try {
			rtn = _server.createItem(id, dir, item, folder);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	public boolean writeItem(long id, String client, String server, String dir, String item) {
		boolean rtn = false;
		try {
			rtn = _server.writeItem(id, client, server, dir, item);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	public boolean deleteItem(long id, String dir, String item, boolean force) {
		boolean rtn = false;
		try {
			rtn = _server.deleteItem(id, dir, item, force);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	public boolean setItemName(long id, String dir, String curr, String next) {
		boolean rtn = false;
		try {
			rtn = _server.setItemName(id, dir, curr, next);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	/**
	 * mask and flag pass through unchanged; how they combine is decided by the service.
	 */
	public boolean setItemFlag(long id, String dir, String item, int mask, int flag) {
		boolean rtn = false;
		try {
			rtn = _server.setItemFlag(id, dir, item, mask, flag);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	/**
	 * Takes an id and path for each end, like copyItem below, so both calls can span two
	 * connections.
	 */
	public boolean isRemote(long source, String src, long target, String dst) {
		boolean rtn = false;
		try {
			rtn = _server.isRemote(source, src, target, dst);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	public boolean copyItem(long source, String src, String item, long target, String dst, String next) {
		boolean rtn = false;
		try {
			rtn = _server.copyItem(source, src, item, target, dst, next);
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	public String getText(int kind) {
		String rtn = null;
		try {
			switch (kind) {
			// The switch has only a default branch, so every kind goes to the service unchanged.
			default: rtn = _server.getText(kind);
			}
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	/**
	 * Resolves an image in two steps. The service returns a string that PacketImage parses into a
	 * package name and an id, and the inherited three-argument getImage turns that pair into a
	 * Drawable. A failure in either step is logged and yields null.
	 */
	public Drawable getImage(Context context, int kind) {
		Drawable rtn = null;
		try {
			switch (kind) {
			default: {
				String id = _server.getImage(kind);
				PacketImage packet = new PacketImage(id);
				String pkg = packet.getPackage();
				// kind is reused to hold the parsed id, so from here on it no longer holds the
				// caller's value.
				kind = packet.getId();
				rtn = getImage(context, pkg, kind);
			} break;
			}
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	public String getError() {
		String rtn = null;
		try {
			rtn = _server.getError();
		} catch (Exception exc) {
			UtilityLog.error(exc);
		}
		return rtn;
	}
	/**
	 * Each starter pairs its component name with its request code and delegates to the inherited
	 * overload.
	 */
	public boolean startAdd(Activity context, String name) {
		return startAdd(context, ACTIVITY.ADD, REQUEST.ADD, name);
	}
	public boolean startEdit(Activity context, long id, String name, PacketConnect packet, String path) {
		return startEdit(context, ACTIVITY.EDIT, REQUEST.EDIT, id, name, packet, path);
	}
	public boolean startAuth(Activity context, long id, PacketConnect packet, WorkServer work) {
		return startAuth(context, ACTIVITY.AUTH, REQUEST.AUTH, id, packet, work);
	}
	public boolean startFlag(Activity context, long id, int flag) {
		return startFlag(context, ACTIVITY.FLAG, REQUEST.FLAG, id, flag);
	}
	public boolean startInfo(Activity context) {
		return startInfo(context, ACTIVITY.INFO);
	}
	/**
	 * Only RESULT_OK results are handled; any other result code is ignored. For example, an OK
	 * result for REQUEST.ADD where notifyAdd returns false leaves rtn false and calls
	 * notifyError(null). So does an OK result whose request code matches none of the four.
	 */
	public void onActivityResult(int request, int result, Intent data) {
		boolean rtn = false;
		if (result == Activity.RESULT_OK) {
			if (request == REQUEST.ADD) {
				rtn = notifyAdd(data);
			} else if (request == REQUEST.EDIT) {
				rtn = notifyEdit(data);
			} else if (request == REQUEST.AUTH) {
				rtn = notifyAuth(data);
			} else if (request == REQUEST.FLAG) {
				rtn = notifyFlag(data);
			}
			if (rtn == false) notifyError(null);
		}
	}
}
