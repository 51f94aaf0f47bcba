/*
 * Binder implementation of IServerLocal that serves the device's local file system to a client.
 * Each call first clears the stored error, checks that its paths are absolute, and then does the
 * File operation. On any exception the call stores the exception's message and returns null or
 * false instead of throwing. Listings and single entries go back as PacketItemList and PacketItem
 * strings, built by the private getItem, which turns a File's state into a flag bit mask. _error
 * is shared by all calls on the instance, so a client must read getError before making its next
 * call, which clears it.
 */
package com.evdario.dirtag.local;

import android.content.Context;
import android.os.Environment;
import android.os.RemoteException;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.aidl.IServerLocal;
import com.evdario.dirtag.common.packet.PacketImage;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ServerOperate extends IServerLocal.Stub {
    /**
     * Used only to load string resources in getText.
     */
    private final Context _context;
    /**
     * Message of the first failure since the last clearError; null after a success or after a
     * failure whose exception has no message.
     */
    private String _error;

    public ServerOperate(Context context) {
        _context = context;
    }

    @Override
    public String getHome(long id) throws RemoteException {
        String rtn = null;

        try {
            clearError();

            String state = Environment.getExternalStorageState();
            File path = null;

            // When external storage is not mounted, the method returns null but sets no error.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                path = Environment.getExternalStorageDirectory();
            }

            rtn = (path != null) ? path.getAbsolutePath() : null;
        } catch (Exception ex) {
            setError(ex);
        }

        return rtn;
    }

    @Override
    public String getItemList(long id, String path) throws RemoteException {
        String rtn = null;

        try {
            clearError();

            File dir = new File(path);
            // Relative paths and non-directories are rejected with exceptions that have no
            // message, so _error stays null and the caller sees only a null result.
            if (!dir.isAbsolute()) throw new RuntimeException();
            if (!dir.isDirectory()) throw new RuntimeException();

            PacketItemList items = new PacketItemList();

            // If the directory cannot be listed, listFiles gives null; the loop then throws, the
            // catch below records it, and the result is null.
            File[] files = dir.listFiles();
            for (File file : files) {
                PacketItem item = getItem(file);
                // An entry that getItem could not describe is left out, and the rest of the
                // listing is still returned.
                if (item != null) items.addItem(item);
            }

            rtn = items.toString();
        } catch (Exception ex) {
            setError(ex);
        }

        return rtn;
    }

    @Override
    public String getItem(long id, String path, String name) throws RemoteException {
        String rtn = null;

        try {
            clearError();

            File file = new File(path, name);
            if (!file.isAbsolute()) throw new RuntimeException();
            if (!file.exists()) throw new RuntimeException();

            // If getItem returns null, toString throws and the catch records it, so the result is
            // null.
            PacketItem item = getItem(file);

            rtn = item.toString();
        } catch (Exception ex) {
            setError(ex);
        }

        return rtn;

    }

    @Override
    public boolean readItem(long id, String path, String name, String toPath, String toName) throws RemoteException {
        boolean rtn = false;

        try {
            clearError();

            File from = new File(path, name);
            File to = new File(toPath, toName);
            if (!from.isAbsolute()) throw new RuntimeException();
            if (!to.isAbsolute()) throw new RuntimeException();

            // The target is opened with FileOutputStream, which truncates any existing file at
            // that path before the copy.
            copyItem(from, to);

            rtn = true;
        } catch (Exception ex) {
            setError(ex);
        }

        return rtn;
    }

    @Override
    public boolean createItem(long id, String path, String name, boolean flag) throws RemoteException {
        boolean rtn = false;

        try {
            clearError();

            File file = new File(path, name);
            if (!file.isAbsolute()) throw new RuntimeException();

            // flag true makes a directory (its parent must already exist); false makes an empty
            // file. Both give false without an error when the target already exists.
            rtn = (flag) ? file.mkdir() : file.createNewFile();
        } catch (Exception ex) {
            setError(ex);
        }

        return rtn;
    }

    @Override
    public boolean writeItem(long id, String toPath, String toName, String fromPath, String fromName) throws RemoteException {
        boolean rtn = false;

        try {
            clearError();

            File from = new File(fromPath, fromName);
            File to = new File(toPath, toName);
            if (!from.isAbsolute()) throw new RuntimeException();
            if (!to.isAbsolute()) throw new RuntimeException();

            // The same copy as readItem, but this method takes the destination first in its
            // arguments.
            copyItem(from, to);

            rtn = true;
        } catch (Exception ex) {
            setError(ex);
        }

        return rtn;
    }

    @Override
    public boolean deleteItem(long id, String path, String name, boolean flag) throws RemoteException {
        boolean rtn = false;

        try {
            clearError();

            File file = new File(path, name);
            if (!file.isAbsolute()) throw new RuntimeException();

            // delete removes a file or an empty directory; a non-empty directory gives false.
            rtn = file.delete();
        } catch (Exception ex) {
            setError(ex);
        }

        return rtn;
    }

    @Override
    public boolean setItemName(long id, String path, String name, String newName) throws RemoteException {
        boolean rtn = false;

        try {
            clearError();

            File file = new File(path, name);
            File newFile = new File(path, newName);
            if (!file.isAbsolute()) throw new RuntimeException();
            if (!newFile.isAbsolute()) throw new RuntimeException();
            // Refusing an existing target stops renameTo from replacing it; the new name stays in
            // the same parent directory.
            if (newFile.exists()) throw new RuntimeException();

            rtn = file.renameTo(newFile);
        } catch (Exception ex) {
            setError(ex);
        }

        return rtn;
    }

    @Override
    public boolean setItemFlag(long id, String path, String name, int flag, int value) throws RemoteException {
        boolean rtn = false;

        try {
            clearError();
        } catch (Exception ex) {
            setError(ex);
        }

        return rtn;
    }

    @Override
    public String getText(int kind) throws RemoteException {
        String rtn = null;

        try {
            clearError();

            // Kind 0 is the server's display name; any other kind gives null.
            if (kind == 0) rtn = _context.getString(R.string.server_name);

        } catch (Exception ex) {
            setError(ex);
        }

        return rtn;
    }

    @Override
    public String getImage(int kind) throws RemoteException {
        String rtn = null;

        try {
            clearError();

            int id = 0;
            if (kind == 0) id = R.drawable.icon_server;

            String text = null;

            if (id != 0) {
                PacketImage packet = new PacketImage();
                // The image is named by package and drawable id so that the client can load it
                // from this app's resources.
                packet.setPackage("com.evdario.dirtag");
                packet.setId(id);
                text = packet.toString();
            }

            rtn = text;
        } catch (Exception ex) {
            setError(ex);
        }

        return rtn;
    }

    @Override
    public String getError() throws RemoteException {
        return _error;
    }


    /**
     * Sets one flag bit for each true File test; for example, a readable and writable regular file
     * gets FILE|READ|WRITE, plus LINK if getLink finds a target. Size is set only for files. Any
     * exception gives null, which callers treat as a skipped entry.
     */
    private static final PacketItem getItem(File file) {
        PacketItem rtn = null;

        try {
            String link = getLink(file);
            int flag = 0;

            if (file.isFile()) flag |= PacketItem.FLAG.FILE;
            if (file.isDirectory()) flag |= PacketItem.FLAG.DIR;
            if (file.isHidden()) flag |= PacketItem.FLAG.HIDE;
            if (file.canRead()) flag |= PacketItem.FLAG.READ;
            if (file.canWrite()) flag |= PacketItem.FLAG.WRITE;

            if (link != null) flag |= PacketItem.FLAG.LINK;

            PacketItem item = new PacketItem();
            item.setName(file.getName());
            item.setFlag(flag);
            item.setTime(file.lastModified());

            if ((flag & PacketItem.FLAG.FILE) != 0) item.setSize(file.length());

            if (link != null) item.setLink(link);

            rtn = item;
        } catch (Exception ex) {
        }

        return rtn;
    }

    private static final void copyItem(File from, File to) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);

            // read returns -1 only at end of stream, which ends the loop; each other count,
            // including 0, is written as it comes.
            byte[] buffer = new byte[8192];

            for (; ; ) {
                int len = fis.read(buffer);

                if (len >= 0) {
                    fos.write(buffer, 0, len);
                } else {
                    break;
                }
            }
        } finally {
            if (fis != null) fis.close();
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }
    }

    /**
     * Reports a link when the absolute and canonical paths differ, returning the canonical path as
     * the target. For example, /sdcard/a that resolves to /storage/emulated/0/a gives that target.
     * A path with "." or ".." segments also differs, and a failure to resolve the path gives null.
     */
    private static final String getLink(File file) {
        String rtn = null;

        try {
            String path1 = file.getAbsolutePath();
            String path2 = file.getCanonicalPath();

            if (!path1.equals(path2)) rtn = path2;
        } catch (Exception ex) {
        }

        return rtn;
    }

    private void clearError() {
        _error = null;
    }

    private void setError(String text) {
        // Keeps only the first message; later ones are ignored until the next clearError.
        if (_error == null) _error = text;
    }

    private void setError(Throwable tr) {
        try {
            // If the message is null, _error stays null, so getError cannot tell this failure from
            // a success.
            setError(tr.getMessage());
        } catch (Exception ex) {
        }
    }

}
