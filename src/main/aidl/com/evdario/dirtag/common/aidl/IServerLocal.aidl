package com.evdario.dirtag.common.aidl;

/**
 * Local storage server. Same order as the remote servers, without the connection and remote
 * calls.
 */
interface IServerLocal
{
	String getHome(long id);
	String getItemList(long id, String path);
	String getItem(long id, String path, String name);
	boolean readItem(long id, String path, String name, String destPath, String destName);
	boolean createItem(long id, String path, String name, boolean dir);
	boolean writeItem(long id, String path, String name, String destPath, String destName);
	boolean deleteItem(long id, String path, String name, boolean force);
	boolean setItemName(long id, String path, String name, String newName);
	boolean setItemFlag(long id, String path, String name, int flag, int value);
	String getText(int kind);
	String getImage(int kind);
	String getError();
}
