/*
 * Forwards file operations to a separately bound service through the IServerGDrive interface,
 * turning its string replies into packet objects. Every call runs inside a try block, so an
 * exception is logged through UtilityLog and the caller gets a fallback result instead: -1, false
 * or null. onServiceConnected stores the stub and registers this object with NotifyActivity for
 * three request codes. onServiceDisconnected clears the stub and unregisters those codes. The
 * start methods launch activities in the server package. onActivityResult passes OK results on to
 * notifyAdd, notifyEdit or notifyAuth, and calls notifyError when that handling fails.
 */
package com.evdario.dirtag.proxy.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.evdario.dirtag.common.aidl.IServerGDrive;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.common.packet.PacketImage;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.msg.notify.NotifyActivity;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.work.event.WorkServer;

public class ProxyGDrive
	extends Proxy implements Proxy.Connecter, Proxy.Reader, Proxy.Writer, Proxy.Remoter, Proxy.Add, Proxy.Edit, Proxy.Auth, Proxy.Info, Proxy.Resource, Proxy.Error, NotifyActivity.OnNotifyListener
{
	// パッケージ名
	public static final String PACKAGE = "com.evdario.dirtag.gdrive";
	// サーバーインターフェース
	public static final String SERVER = PACKAGE + ".Server";
	
	// サーバーインスタンス
	private IServerGDrive _server;

	
	public ProxyGDrive()
	{
		super(SERVER);
	}
	
	
	@Override
	public void onServiceConnected( ComponentName name, IBinder binder )
	{
		// Base handling runs first. If creating the stub or registering then throws, the error is
		// only logged and _server can stay null.
		super.onServiceConnected(name, binder);
		
		try {
			_server = IServerGDrive.Stub.asInterface(binder);
			
			// The first access to REQUEST here also initializes its three codes, which must match
			// the codes the start methods pass when launching activities.
			NotifyActivity.register(REQUEST.ADD, this);
			NotifyActivity.register(REQUEST.EDIT, this);
			NotifyActivity.register(REQUEST.AUTH, this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
	@Override
	public void onServiceDisconnected (ComponentName name)
	{
		try {
			// The stub is cleared before the codes are released, and super runs last, outside the
			// try block. It therefore still runs if unregistering throws.
			_server = null;
			
			NotifyActivity.unregister(REQUEST.ADD);
			NotifyActivity.unregister(REQUEST.EDIT);
			NotifyActivity.unregister(REQUEST.AUTH);
		} catch (Exception e) {
			UtilityLog.error(e);
		}

		super.onServiceDisconnected(name);
	}

	
	@Override
	public int connect(long id, PacketConnect param)
	{
		// Stays -1 when the server is unbound or the remote call throws, so callers cannot tell
		// that apart from a -1 sent by the server.
		int rtn = -1;
		try {
			// PacketConnect crosses the binder in its string form. A null param is sent as null
			// rather than as the text of a null object.
			rtn = _server.connect(id, param != null ? param.toString() : null);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public int disconnect(long id)
	{
		int rtn = -1;
		try {
			rtn = _server.disconnect(id);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public int getState(long id)
	{
		int rtn = -1;
		try {
			rtn = _server.getState(id);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public String getHome(long id)
	{
		String rtn = null;	
		try {
			rtn = _server.getHome(id);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public PacketItemList getItemList(long id, String path)
	{
		PacketItemList rtn = null;
		try {
			String text = _server.getItemList(id, path);
			// A null reply is returned as null without being parsed. If the PacketItemList
			// constructor throws, the error is logged and null is returned as well.
			if (text != null) {
				rtn = new PacketItemList(text);
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public PacketItem getItem(long id, String path, String name)
	{
		PacketItem rtn = null;
		try {
			String text = _server.getItem(id, path, name);
			// Same null handling as getItemList: only a non-null reply is wrapped in a PacketItem.
			if (text != null) {
				rtn = new PacketItem(text);
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public boolean readItem(long id, String path, String name, String destPath, String destName)
	{
		boolean rtn = false;
		try {
			rtn = _server.readItem(id, path, name, destPath, destName);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	@Override
	public boolean createItem(long id, String path, String name, boolean dir)
	{
		boolean rtn = false;
		try {
			rtn = _server.createItem(id, path, name, dir);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public boolean writeItem(long id, String path, String name, String destPath, String destName)
	{
		boolean rtn = false;
		try {
			rtn = _server.writeItem(id, path, name, destPath, destName);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public boolean deleteItem(long id, String path, String name, boolean force)
	{
		boolean rtn = false;
		try {
			rtn = _server.deleteItem(id, path, name, force);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public boolean setItemName(long id, String path, String name, String newName)
	{
		boolean rtn = false;
		try {
			rtn = _server.setItemName(id, path, name, newName);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public boolean setItemFlag(long id, String path, String name, int flag, int value)
	{
		boolean rtn = false;
		try {
			rtn = _server.setItemFlag(id, path, name, flag, value);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public boolean isRemote(long id, String path, long otherId, String otherPath)
	{
		boolean rtn = false;
		try {
			rtn = _server.isRemote(id, path, otherId, otherPath);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public boolean copyItem(long id, String path, String name, long destId, String destPath, String destName)
	{
		boolean rtn = false;
		try {
			// destId lets the copy target a second connection id; the server alone decides how the
			// copy is carried out.
			rtn = _server.copyItem(id, path, name, destId, destPath, destName);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	@Override
	public String getText(int kind)
	{
		String rtn = null;
		try {
			rtn = _server.getText(kind);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public Drawable getImage(Context context, int kind)
	{
		Drawable rtn = null;
		try {
			// The reply is parsed into a package name and a resource id. Both go to the inherited
			// getImage, whereas ProxyLocal looks the id up in the caller's own resources.
			String text  = _server.getImage(kind);
			PacketImage packet = new PacketImage(text);
			String pkg = packet.getPackage();
			int id = packet.getId();
			rtn = getImage(context, pkg, id);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	@Override
	public String getError()
	{
		String rtn = null;
		try {
			rtn = _server.getError();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	
	
	@Override
	public boolean startAdd(Activity context, String name)
	{
		// REQUEST.ADD is the code registered in onServiceConnected, so the Add activity's result
		// is routed back to onActivityResult.
		return startAdd(context, ACTIVITY.ADD, REQUEST.ADD, name);
	}
	
	@Override
	public boolean startEdit(Activity context, long id, String name, PacketConnect param, String path)
	{
		return startEdit(context, ACTIVITY.EDIT, REQUEST.EDIT, id, name, param, path);
	}
	
	@Override
	public boolean startAuth(Activity context, long id, PacketConnect param, WorkServer event)
	{
		// event is passed through to the inherited startAuth unchanged; the result returns under
		// REQUEST.AUTH.
		return startAuth(context, ACTIVITY.AUTH, REQUEST.AUTH, id, param, event);
	}
	
	@Override
	public boolean startInfo(Activity context)
	{
		// No request code is given, so the Info activity has no branch in onActivityResult.
		return startInfo(context, ACTIVITY.INFO);
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Only RESULT_OK is handled; other result codes are ignored. Any request code other than
		// the three leaves rtn false and so still calls notifyError(null). For example, an OK
		// result for REQUEST.EDIT whose notifyEdit returns false also ends in notifyError(null).
		boolean rtn = false;
		if ( resultCode == Activity.RESULT_OK ) {
			if ( requestCode == REQUEST.ADD ) {
				rtn = notifyAdd(data);
			} else if ( requestCode == REQUEST.EDIT ) {
				rtn = notifyEdit(data);
			} else if ( requestCode == REQUEST.AUTH ) {
				rtn = notifyAuth(data);
			}
			if (rtn != true) {
				notifyError(null);
			}
		}
	}
	
	
	// アクティビティ名
	private static final class ACTIVITY
	{
		/**
		 * Each name is PACKAGE plus a suffix; ADD, for example, targets class
		 * "com.evdario.dirtag.gdrive.Add" in package "com.evdario.dirtag.gdrive".
		 */
		public static final ComponentName ADD = new ComponentName(PACKAGE, PACKAGE + ".Add");
		public static final ComponentName EDIT = new ComponentName(PACKAGE, PACKAGE + ".Edit");
		public static final ComponentName AUTH = new ComponentName(PACKAGE, PACKAGE + ".Auth");
		public static final ComponentName INFO = new ComponentName(PACKAGE, PACKAGE + ".Info");
	}
	// リクエスト用コード
	private static final class REQUEST
	{	
		/**
		 * Each field takes its value from NotifyActivity.code() in declaration order, when REQUEST
		 * is first loaded.
		 */
		public static final int ADD = NotifyActivity.code();
		public static final int EDIT = NotifyActivity.code();
		public static final int AUTH = NotifyActivity.code();
	}
}
