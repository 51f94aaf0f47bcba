package com.evdario.dirtag.common.aidl;

/**
 * Dropbox server plugin.
 */
interface IServerDropbox
{
	int connect(long id, String packet);
	int disconnect(long id);
	int getState(long id);
	String getHome(long id);
	String getItemList(long id, String item);
	String getItem(long id, String dir, String item);
	boolean readItem(long id, String client, String server, String dir, String item);
	boolean createItem(long id, String dir, String item, boolean folder);
	boolean writeItem(long id, String client, String server, String dir, String item);
	boolean deleteItem(long id, String dir, String item, boolean force);
	boolean setItemName(long id, String dir, String curr, String next);
	boolean setItemFlag(long id, String dir, String item, int mask, int flag);
	boolean isRemote(long source, String src, long target, String dst);
	boolean copyItem(long source, String src, String item, long target, String dst, String next);
	String getText(int kind);
	String getImage(int kind);
	String getError();
}
