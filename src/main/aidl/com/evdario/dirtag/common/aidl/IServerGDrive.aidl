package com.evdario.dirtag.common.aidl;

/**
 * Google Drive server plugin.
 */
interface IServerGDrive
{
	int connect(long id, String param);
	int disconnect(long id);
	int getState(long id);
	String getHome(long id);
	String getItemList(long id, String path);
	String getItem(long id, String path, String name);
	boolean readItem(long id, String path, String name, String destPath, String destName);
	boolean createItem(long id, String path, String name, boolean dir);
	boolean writeItem(long id, String path, String name, String destPath, String destName);
	boolean deleteItem(long id, String path, String name, boolean force);
	boolean setItemName(long id, String path, String name, String newName);
	boolean setItemFlag(long id, String path, String name, int flag, int value);
	boolean isRemote(long id, String path, long otherId, String otherPath);
	boolean copyItem(long id, String path, String name, long destId, String destPath, String destName);
	String getText(int kind);
	String getImage(int kind);
	String getError();
}
