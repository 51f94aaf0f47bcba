/*
 * Stand-in for the plugin apps (SFTP, CIFS, Dropbox, Google Drive, SkyDrive), which are other apps
 * that can't be had here. It answers the five plugin actions, each with a binder of its IServer*
 * stub, and keeps each plugin's files in a folder of this machine: <root>/sftp, <root>/cifs, ...,
 * the root given in the bind intent's "root" extra. Paths are taken from that folder, "/" being
 * its top. A tag connects once its connect packet holds something. The plugins' own screens (Add,
 * Edit, Auth, Flag, Info) are not here: their results are handed back as Android would.
 */
package com.evdario.dirtag.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.aidl.IServerCIFS;
import com.evdario.dirtag.common.aidl.IServerDropbox;
import com.evdario.dirtag.common.aidl.IServerGDrive;
import com.evdario.dirtag.common.aidl.IServerSFTP;
import com.evdario.dirtag.common.aidl.IServerSkyDrive;
import com.evdario.dirtag.common.packet.PacketImage;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

public class PluginServer extends Service
{
	public static final String ROOT = "root";

	@Override
	public IBinder onBind(Intent intent)
	{
		String action = intent.getAction();
		File root = new File(intent.getStringExtra(ROOT));
		if (action.equals("com.evdario.dirtag.sftp.Server")) return new SFTP(new State("SFTP", new File(root, "sftp")));
		if (action.equals("com.evdario.dirtag.cifs.service.Server")) return new CIFS(new State("CIFS", new File(root, "cifs")));
		if (action.equals("com.evdario.dirtag.dropbox.Server")) return new Dropbox(new State("Dropbox", new File(root, "dropbox")));
		if (action.equals("com.evdario.dirtag.gdrive.Server")) return new GDrive(new State("Google Drive", new File(root, "gdrive")));
		if (action.equals("com.evdario.dirtag.skydrive.Server")) return new SkyDrive(new State("SkyDrive", new File(root, "skydrive")));
		return null;
	}

	private static final class SFTP extends IServerSFTP.Stub implements Part
	{
		private final State _state;
		SFTP(State state) { _state = state; }
		public State state() { return _state; }
	}

	private static final class CIFS extends IServerCIFS.Stub implements Part
	{
		private final State _state;
		CIFS(State state) { _state = state; }
		public State state() { return _state; }
	}

	private static final class Dropbox extends IServerDropbox.Stub implements Part
	{
		private final State _state;
		Dropbox(State state) { _state = state; }
		public State state() { return _state; }
	}

	private static final class GDrive extends IServerGDrive.Stub implements Part
	{
		private final State _state;
		GDrive(State state) { _state = state; }
		public State state() { return _state; }
	}

	private static final class SkyDrive extends IServerSkyDrive.Stub implements Part
	{
		private final State _state;
		SkyDrive(State state) { _state = state; }
		public State state() { return _state; }
	}

	/** One plugin: its name, its folder, the connected tags and the last error. */
	static final class State
	{
		final String name;
		final File folder;
		final Set<Long> connected = new HashSet<Long>();
		String error;

		State(String name, File folder)
		{
			this.name = name;
			this.folder = folder;
			folder.mkdirs();
		}

		File file(String path, String name)
		{
			return (name != null) ? new File(new File(folder, path), name) : new File(folder, path);
		}

		<T> T fail(Exception e, T rtn)
		{
			error = (e.getMessage() != null) ? e.getMessage() : e.toString();
			return rtn;
		}
	}

	/** The part the five plugins share: the 17 calls, done on the plugin's folder. */
	interface Part extends IServerSFTP, IServerCIFS, IServerDropbox, IServerGDrive, IServerSkyDrive
	{
		State state();

		default int connect(long id, String packet)
		{
			State s = state();
			s.error = null;
			// An empty packet has no credentials yet: 1 asks for the plugin's auth screen.
			if (TextUtils.isEmpty(packet))
			{
				s.error = "Authentication needed";
				return 1;
			}
			s.connected.add(id);
			return 2;
		}

		default int disconnect(long id)
		{
			state().connected.remove(id);
			return 0;
		}

		default int getState(long id)
		{
			return state().connected.contains(id) ? 2 : 0;
		}

		default String getHome(long id)
		{
			return "/";
		}

		default String getItemList(long id, String path)
		{
			try
			{
				File[] files = state().file(path, null).listFiles();
				if (files == null) throw new RuntimeException("Not a folder: " + path);
				PacketItemList rtn = new PacketItemList();
				for (File file : files)
					rtn.addItem(item(file));
				return rtn.toString();
			}
			catch (Exception e)
			{
				return state().fail(e, null);
			}
		}

		default String getItem(long id, String path, String name)
		{
			File file = state().file(path, name);
			return file.exists() ? item(file).toString() : state().fail(new RuntimeException("No such item: " + name), null);
		}

		default boolean readItem(long id, String path, String name, String localPath, String localName)
		{
			return copy(state().file(path, name), new File(localPath, localName));
		}

		default boolean writeItem(long id, String path, String name, String localPath, String localName)
		{
			return copy(new File(localPath, localName), state().file(path, name));
		}

		default boolean createItem(long id, String path, String name, boolean folder)
		{
			try
			{
				File file = state().file(path, name);
				return folder ? file.mkdir() : file.createNewFile();
			}
			catch (Exception e)
			{
				return state().fail(e, false);
			}
		}

		default boolean deleteItem(long id, String path, String name, boolean force)
		{
			return delete(state().file(path, name));
		}

		default boolean setItemName(long id, String path, String name, String next)
		{
			File file = state().file(path, name);
			File dest = state().file(path, next);
			return (!dest.exists() && file.renameTo(dest)) || state().fail(new RuntimeException("Can't rename: " + name), false);
		}

		/** Sets the bits of flag (READ, WRITE) that value holds and clears the others. */
		default boolean setItemFlag(long id, String path, String name, int flag, int value)
		{
			try
			{
				File file = state().file(path, name);
				Set<PosixFilePermission> mode = Files.getPosixFilePermissions(file.toPath());
				if ((flag & PacketItem.FLAG.READ) != 0) set(mode, PosixFilePermission.OWNER_READ, (value & PacketItem.FLAG.READ) != 0);
				if ((flag & PacketItem.FLAG.WRITE) != 0) set(mode, PosixFilePermission.OWNER_WRITE, (value & PacketItem.FLAG.WRITE) != 0);
				Files.setPosixFilePermissions(file.toPath(), mode);
				return true;
			}
			catch (Exception e)
			{
				return state().fail(e, false);
			}
		}

		/** Both tags are of this plugin, so their files share its folder. */
		default boolean isRemote(long id1, String path1, long id2, String path2)
		{
			return true;
		}

		/** As the interface names them: copies the first item (the source) onto the second. */
		default boolean copyItem(long id1, String path1, String name1, long id2, String path2, String name2)
		{
			return copy(state().file(path1, name1), state().file(path2, name2));
		}

		default String getText(int kind)
		{
			return (kind == 0) ? state().name : null;
		}

		default String getImage(int kind)
		{
			PacketImage rtn = new PacketImage();
			rtn.setPackage("com.evdario.dirtag");
			rtn.setId(R.drawable.icon_server);
			return (kind == 0) ? rtn.toString() : null;
		}

		default String getError()
		{
			return state().error;
		}

		/** The entry of a file, with the local server's flag bits; read and write are the owner's. */
		private PacketItem item(File file)
		{
			PacketItem rtn = new PacketItem();
			try
			{
				Set<PosixFilePermission> mode = Files.getPosixFilePermissions(file.toPath());
				int flag = 0;
				if (file.isFile()) flag |= PacketItem.FLAG.FILE;
				if (file.isDirectory()) flag |= PacketItem.FLAG.DIR;
				if (Files.isSymbolicLink(file.toPath())) flag |= PacketItem.FLAG.LINK;
				if (file.isHidden()) flag |= PacketItem.FLAG.HIDE;
				if (mode.contains(PosixFilePermission.OWNER_READ)) flag |= PacketItem.FLAG.READ;
				if (mode.contains(PosixFilePermission.OWNER_WRITE)) flag |= PacketItem.FLAG.WRITE;
				rtn.setName(file.getName());
				rtn.setFlag(flag);
				rtn.setTime(file.lastModified());
				if (file.isFile()) rtn.setSize(file.length());
			}
			catch (Exception e)
			{
				state().fail(e, null);
			}
			return rtn;
		}

		private boolean copy(File from, File to)
		{
			try
			{
				Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
				return true;
			}
			catch (Exception e)
			{
				return state().fail(e, false);
			}
		}

		private boolean delete(File file)
		{
			File[] files = file.listFiles();
			if (files != null && !Files.isSymbolicLink(file.toPath()))
				for (File child : files)
					delete(child);
			return file.delete() || state().fail(new RuntimeException("Can't delete: " + file.getName()), false);
		}

		private static void set(Set<PosixFilePermission> mode, PosixFilePermission bit, boolean on)
		{
			if (on) mode.add(bit);
			else mode.remove(bit);
		}
	}
}
