package com.evdario.dirtag.common.aidl;

/**
 * SFTP server plugin.
 */
interface IServerSFTP
{
	int connect(long serial, String connect);
	int disconnect(long serial);
	int getState(long serial);
	String getHome(long serial);
	String getItemList(long serial, String path);
	String getItem(long serial, String path, String name);
	boolean readItem(long serial, String path, String name, String localPath, String localName);
	boolean createItem(long serial, String path, String name, boolean folder);
	boolean writeItem(long serial, String path, String name, String localPath, String localName);
	boolean deleteItem(long serial, String path, String name, boolean force);
	boolean setItemName(long serial, String path, String name, String newName);
	boolean setItemFlag(long serial, String path, String name, int key, int value);
	boolean isRemote(long fromSerial, String fromPath, long toSerial, String toPath);
	boolean copyItem(long fromSerial, String fromPath, String fromName, long toSerial, String toPath, String toName);
	String getText(int key);
	String getImage(int key);
	String getError();
}
