/*
 * Copies every cart entry into one destination folder. In this class "source" names the
 * destination and "target" names the cart entry. The job connects to the destination server,
 * resets every cart result to NONE and walks the cart rows in the chosen item order. For each
 * entry it connects to the entry's server, applies the overwrite policy, and rejects copying onto
 * itself or into its own subtree. It then copies a folder recursively or a single file, and marks
 * the entry OK or ERR. The first failure or break marks that entry ERR and ends the whole run, so
 * entries not reached keep NONE.
 */
package com.evdario.dirtag.work.event;

import android.database.Cursor;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.setting.SettingOrderItem;
import com.evdario.dirtag.setting.SettingOverwrite;
import com.evdario.dirtag.utility.UtilityFile;
import com.evdario.dirtag.utility.UtilityPath;
import com.evdario.dirtag.win.dialog.DialogProgress;
import com.evdario.dirtag.work.WorkThread;

import java.io.File;

public class WorkCartCopy extends WorkServer implements DialogProgress.Event
{
	/**
	 * Base name for the local temporary file used by non-remote file copies.
	 */
	private static final String TEMP = "temp";
	/**
	 * Number of numbered alternative names tried after the plain name, so four candidates in all.
	 */
	private static final int UNIQUE = 3;

	/**
	 * tag and path give the destination folder; overwrite decides what happens when a name already
	 * exists there.
	 */
	public WorkCartCopy(long tag, String path, SettingOverwrite.VALUE overwrite) {
		_tag = tag;
		_path = path;
		_overwrite = overwrite;
	}

	@Override
	protected void onExec(WorkThread context) {
		Cursor cursor = null;
		try {
			String server = DataResolverMainTag.getServer(_tag);
			if(server == null) throw new RuntimeException();
			if(!connect(_tag, server)) throw new RuntimeException();
			boolean direct = ProxyManager.isActive(server, Proxy.Direct.class);
			// Reset before the loop, so after an early stop the unreached entries read NONE rather
			// than results from an earlier run.
			if(!DataResolverTempCart.setResult(DataTemp.Cart.RESULT.NONE)) throw new RuntimeException();
			String order = DataResolverTempCart.getOrderText(SettingOrderItem.getValue());
			cursor = DataResolverTempCart.query(TEXT.COLUMN, null, order);
			if(cursor == null) throw new RuntimeException();
			// Column indexes are looked up once and reused for every row.
			int ID = cursor.getColumnIndex("_id");
			int TAG = cursor.getColumnIndex("tag");
			int PATH = cursor.getColumnIndex("path");
			int NAME = cursor.getColumnIndex("name");
			int FLAG = cursor.getColumnIndex("flag");
			for(int i = 0; i < cursor.getCount(); i ++) {
				cursor.moveToPosition(i);
				long id = cursor.getLong(ID);
				long targetTag = cursor.getLong(TAG);
				String targetPath = cursor.getString(PATH);
				String targetName = cursor.getString(NAME);
				int targetFlag = cursor.getInt(FLAG);
				boolean dir = isDir(targetFlag);
				String name = targetName;
				String targetServer = DataResolverMainTag.getServer(targetTag);
				if(targetServer == null) {
					// The entry is marked ERR before throwing. The generic err_1 set in the catch
					// below does not replace a specific message set earlier, because only the
					// first error is kept.
					DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
					throw new RuntimeException();
				}
				if(!connect(targetTag, targetServer)) {
					DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
					throw new RuntimeException();
				}
				// FORBID: any existing item with the same name in the destination stops the run.
				if(_overwrite == SettingOverwrite.VALUE.FORBID) {
					PacketItem item = ProxyManager.getItem(server, _tag, _path, name);
					if(item != null) {
						setError(context, R.string.work_cart_copy_err_2);
						DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
						throw new RuntimeException();
					}
				}
				else if(_overwrite == SettingOverwrite.VALUE.RENAME) {
					String unique = getUniqueName(context, server, _tag, _path, name);
					if(unique == null) {
						setError(context, R.string.work_cart_copy_err_2);
						DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
						throw new RuntimeException();
					}
					name = unique;
				}
				// Checked after renaming, so a renamed copy into the same folder is allowed. Paths of
				// two different servers never name the same item.
				if(server.equals(targetServer) && isIncompatible(_path, name, targetPath, targetName)) {
					setError(context, R.string.work_cart_copy_err_1);
					DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
					throw new RuntimeException();
				}
				// Decided per entry, since entries can come from different tags and servers.
				boolean remote = isRemote(_tag, server, _path, targetTag, targetServer, targetPath);
				boolean res = false;
				if(dir) res = copyDir(context, _tag, server, _path, name, direct, remote, targetTag, targetServer, targetPath, targetName, targetFlag);
				else res = copyFile(context, _tag, server, _path, name, direct, remote, targetTag, targetServer, targetPath, targetName, targetFlag);
				if(!res) {
					setError(_tag, server);
					setError(targetTag, targetServer);
					DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
					throw new RuntimeException();
				}
				// Checked after each entry. The entry whose copy just finished is still marked
				// ERR.
				if(context.isBreak()) {
					setError(context, R.string.work_event_err_4);
					DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
					throw new RuntimeException();
				}
				if(!DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.OK)) throw new RuntimeException();
			}
		}
		catch(Exception e) {
			setError(context, R.string.work_event_err_1);
		}
		finally {
			// Runs on every path, including early stops.
			if(cursor != null) cursor.close();
		}
	}

	/**
	 * Creates the destination folder if it is missing, lists the cart folder and recurses into it,
	 * keeping each child's name. A break ends the loop early and still returns true; onExec
	 * detects the break right after.
	 */
	private static final boolean copyDir(WorkThread context, long sourceTag, String sourceServer, String sourcePath, String sourceName, boolean direct, boolean remote, long targetTag, String targetServer, String targetPath, String targetName, int targetFlag) {
		boolean rtn = false;
		try {
			PacketItem sourceItem = ProxyManager.getItem(sourceServer, sourceTag, sourcePath, sourceName);
			if(sourceItem == null) {
				if(!ProxyManager.createItem(sourceServer, sourceTag, sourcePath, sourceName, true)) throw new RuntimeException();
			}
			String sourceChildPath = UtilityPath.add(sourcePath, sourceName, true);
			String targetChildPath = UtilityPath.add(targetPath, targetName, true);
			// A null listing counts as failure.
			PacketItemList items = ProxyManager.getItemList(targetServer, targetTag, targetChildPath);
			if(items == null) throw new RuntimeException();
			for(int i = 0; i < items.length() && !context.isBreak(); i ++) {
				PacketItem childItem = items.getItem(i);
				String childName = childItem.getName();
				int childFlag = childItem.getFlag();
				if(isDir(childFlag)) {
					if(!copyDir(context, sourceTag, sourceServer, sourceChildPath, childName, direct, remote, targetTag, targetServer, targetChildPath, childName, childFlag)) throw new RuntimeException();
				}
				else {
					if(!copyFile(context, sourceTag, sourceServer, sourceChildPath, childName, direct, remote, targetTag, targetServer, targetChildPath, childName, childFlag)) throw new RuntimeException();
				}
			}
			rtn = true;
		}
		catch(Exception e) {}
		return rtn;
	}

	/**
	 * When not remote, reads the cart item into a local temporary file and writes that file to the
	 * destination. When remote, asks the server to copy directly. The temporary file is deleted on
	 * every path.
	 */
	private static final boolean copyFile(WorkThread context, long sourceTag, String sourceServer, String sourcePath, String sourceName, boolean direct, boolean remote, long targetTag, String targetServer, String targetPath, String targetName, int targetFlag) {
		boolean rtn = false;
		File temp = null;
		try {
			if(!remote) {
				temp = UtilityFile.getTemp(context, TEMP);
				String path = temp.getParent();
				String name = temp.getName();
				if(!ProxyManager.readItem(targetServer, targetTag, targetPath, targetName, path, name)) throw new RuntimeException();
				if(!ProxyManager.writeItem(sourceServer, sourceTag, sourcePath, sourceName, path, name)) throw new RuntimeException();
			}
			else {
				if(!ProxyManager.copyItem(sourceServer, targetTag, targetPath, targetName, sourceTag, sourcePath, sourceName)) throw new RuntimeException();
			}
			rtn = true;
		}
		catch(Exception e) {}
		finally {
			if(temp != null) deleteFile(temp);
		}
		return rtn;
	}

	private static final boolean deleteFile(File item) {
		boolean rtn = false;
		try {
			rtn = item.delete();
		}
		catch(Exception e) {}
		return rtn;
	}

	/**
	 * Tries the name itself, then the resource prefix with " (1) " through " (3) " before the
	 * name. For example, if "a.txt" exists and "<prefix> (1) a.txt" does not, that second name is
	 * returned. Returns null when all four are taken.
	 */
	private static final String getUniqueName(WorkThread context, String server, long tag, String path, String name) {
		String rtn = null;
		for(int i = 0; i <= UNIQUE; i ++) {
			String uniqueName = name;
			try {
				if(i > 0) uniqueName = context.getString(R.string.work_cart_copy_unique) + " (" + String.valueOf(i) + ") " + name;
				PacketItem item = ProxyManager.getItem(server, tag, path, uniqueName);
				if(item != null) continue;
				rtn = uniqueName;
			}
			catch(Exception e) {}
			// Reached when a free name is found or a lookup throws; a taken name continues to the
			// next candidate instead. A throwing lookup therefore ends the search with null.
			break;
		}
		return rtn;
	}

	/**
	 * A server-side copy is considered only when both sides use the same server. The plugins take
	 * the cart entry (target*) first and the destination (source*) second.
	 */
	private static final boolean isRemote(long sourceTag, String sourceServer, String sourcePath, long targetTag, String targetServer, String targetPath) {
		boolean rtn = false;
		// Different servers always give false, without asking the plugin.
		if(sourceServer.equals(targetServer)) rtn = ProxyManager.isRemote(sourceServer, targetTag, targetPath, sourceTag, sourcePath);
		return rtn;
	}

	/**
	 * True when an entry would be copied onto itself (same folder and name). Also true when one
	 * full path, closed with "/" so that only whole names match, starts with the other, as with a
	 * folder copied into its own subtree.
	 */
	private static final boolean isIncompatible(String sourcePath, String sourceName, String targetPath, String targetName) {
		boolean rtn = false;
		try {
			String sourceParsed = UtilityPath.parse(sourcePath, true);
			String targetParsed = UtilityPath.parse(targetPath, true);
			// Same parent folder: only an identical name conflicts, so a renamed copy there
			// passes.
			if(sourceParsed.equals(targetParsed)) {
				if(sourceName.equals(targetName)) rtn = true;
			}
			else {
				// Example: copying folder "docs" from "/" into destination "/docs" gives
				// "/docs/docs/" and "/docs/". The first starts with the second, so the copy is
				// rejected. Any exception gives false.
				String sourceFull = UtilityPath.add(sourcePath, sourceName, true);
				String targetFull = UtilityPath.add(targetPath, targetName, true);
				if(sourceFull.startsWith(targetFull)) rtn = true;
				else if(targetFull.startsWith(sourceFull)) rtn = true;
			}
		}
		catch(Exception e) {}
		return rtn;
	}

	// A folder flag without the link flag marks a directory
	private static final boolean isDir(int flag) {
		boolean rtn = false;
		if((flag & PacketItem.FLAG.DIR) != 0) {
			if((flag & PacketItem.FLAG.LINK) == 0) rtn = true;
		}
		return rtn;
	}

	/**
	 * Destination folder tag and path, fixed for the whole run.
	 */
	private final long _tag;
	private final String _path;
	private final SettingOverwrite.VALUE _overwrite;

	//==============================================================================================
	private static final class TEXT
	{
		/**
		 * The names here are the ones onExec resolves to column indexes.
		 */
		public static final String[] COLUMN = { "_id", "tag", "path", "name", "flag" };
	}
}
