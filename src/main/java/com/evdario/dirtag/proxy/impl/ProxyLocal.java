/*
 * Forwards item operations to a bound service through the IServerLocal interface, turning string
 * replies into packet objects. Every call is wrapped in a try block that logs through UtilityLog
 * and returns null or false on any exception. It follows the same pattern as ProxyGDrive but has
 * no connect, state, remote or copy calls, and it handles a flag activity in place of auth. The
 * service-connection callbacks set and clear the stub and register or unregister the ADD, EDIT and
 * FLAG request codes with NotifyActivity. onActivityResult sends OK results to the matching notify
 * method.
 */
package com.evdario.dirtag.proxy.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.evdario.dirtag.common.aidl.IServerLocal;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.common.packet.PacketImage;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.msg.notify.NotifyActivity;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.utility.UtilityLog;

public class ProxyLocal
	extends Proxy implements Proxy.Reader, Proxy.Writer, Proxy.Direct, Proxy.Add, Proxy.Edit, Proxy.Flag, Proxy.Resource, Proxy.Error, NotifyActivity.OnNotifyListener
{
	// サーバーインターフェース
	public static final String SERVER = "com.evdario.dirtag.local.Server";

	// サーバーインスタンス
	private IServerLocal _server;
	
	
	public ProxyLocal()
	{
		super(SERVER);
	}
	
	
	@Override
	public void onServiceConnected( ComponentName name, IBinder binder )
	{
		// Base handling runs first. If creating the stub or registering then fails, the error is
		// only logged.
		super.onServiceConnected(name, binder);
		
		try {
			_server = IServerLocal.Stub.asInterface(binder);
			
			NotifyActivity.register(REQUEST.ADD, this);
			NotifyActivity.register(REQUEST.EDIT, this);
			// FLAG takes the place of the AUTH code used by ProxyGDrive; the first use of REQUEST
			// here fixes all three codes.
			NotifyActivity.register(REQUEST.FLAG, this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
	@Override
	public void onServiceDisconnected (ComponentName name)
	{
		try {
			// The stub is cleared first, and super runs after the try block, so it still runs if
			// unregistering throws.
			_server = null;
			
			NotifyActivity.unregister(REQUEST.ADD);
			NotifyActivity.unregister(REQUEST.EDIT);
			NotifyActivity.unregister(REQUEST.FLAG);
		} catch (Exception e) {
			UtilityLog.error(e);
		}

		super.onServiceDisconnected(name);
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
			// A null reply is returned as null without being parsed; a constructor failure is
			// logged and also gives null.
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
			// As in getItemList, only a non-null reply is wrapped, here in a PacketItem.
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
			// Only the id from the packet is used; any package it carries is ignored. The id is
			// resolved against the caller context's own resources, so it must exist in this app.
			// Otherwise Resources.getDrawable throws NotFoundException, which is logged, and null
			// is returned.
			String text = _server.getImage(kind);
			PacketImage packet = new PacketImage(text);
			int id = packet.getId();
			rtn = context.getResources().getDrawable(id);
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
		return startAdd(context, ACTIVITY.ADD, REQUEST.ADD, name);
	}
	
	@Override
	public boolean startEdit(Activity context, long id, String name, PacketConnect param, String path)
	{
		return startEdit(context, ACTIVITY.EDIT, REQUEST.EDIT, id, name, param, path);
	}
	
	@Override
	public boolean startFlag(Activity context, long id, int value)
	{
		// The connection id and the flag value go to the inherited startFlag; the result comes
		// back under REQUEST.FLAG.
		return startFlag(context, ACTIVITY.FLAG, REQUEST.FLAG, id, value);
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Only RESULT_OK is handled. An unknown request code, or a notify method that returns
		// false, leaves rtn false and triggers notifyError(null). For example, an OK result for
		// REQUEST.FLAG whose notifyFlag fails reports an error.
		boolean rtn = false;
		if ( resultCode == Activity.RESULT_OK ) {
			if ( requestCode == REQUEST.ADD ) {
				rtn = notifyAdd(data);
			} else if ( requestCode == REQUEST.EDIT ) {
				rtn = notifyEdit(data);
			} else if ( requestCode == REQUEST.FLAG ) {
				rtn = notifyFlag(data);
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
		 * These activities live in the com.evdario.dirtag package, even though their class names
		 * carry the local server prefix.
		 */
		public static final ComponentName ADD = new ComponentName("com.evdario.dirtag", "com.evdario.dirtag.local.ServerAdd");
		public static final ComponentName EDIT = new ComponentName("com.evdario.dirtag", "com.evdario.dirtag.local.ServerEdit");
		public static final ComponentName FLAG = new ComponentName("com.evdario.dirtag", "com.evdario.dirtag.local.ServerFlag");
	}	
	// リクエスト用コード
	private static final class REQUEST
	{	
		/**
		 * Values come from NotifyActivity.code() in declaration order, when REQUEST is first
		 * loaded.
		 */
		public static final int ADD = NotifyActivity.code();
		public static final int EDIT = NotifyActivity.code();
		public static final int FLAG = NotifyActivity.code();
	}
}
