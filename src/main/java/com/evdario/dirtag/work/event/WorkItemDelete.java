/*
 * Deletes one item on a tag's server, removing its cart entry first and then reloading the parent
 * listing into the temporary item table. The static helpers hasItems and deleteItem are shared
 * with WorkCartDelete. deleteItem walks directories depth first through deleteItemList, so
 * children are deleted before their parent, and it treats a cancel request as a clean stop. Links
 * to directories are never descended into; they are only deleted as entries.
 */
package com.evdario.dirtag.work.event;

import com.evdario.dirtag.App;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPath;
import com.evdario.dirtag.win.dialog.DialogProgress;
import com.evdario.dirtag.work.WorkThread;

public class WorkItemDelete extends WorkServer implements DialogProgress.Event {

   private final long _tag;
   private final String _path;
   private final String _name;
   /**
    * When false, a directory that still holds items is refused before anything is changed.
    */
   private final boolean _force;

   public WorkItemDelete(long tag, String path, String name, boolean force) {
      super();
      _tag = tag;
      _path = path;
      _name = name;
      _force = force;
   }

   @Override
   protected void onExec(WorkThread thread) {
      try {
         String server = DataResolverMainTag.getServer(_tag);
         if (server == null) throw new RuntimeException();

         if (!connect(_tag, server)) throw new RuntimeException();

         if (!_force && hasItems(_tag, server, _path, _name)) {
            setError(thread, R.string.work_item_delete_err_1);
            throw new RuntimeException();
         }

         // The cart entry is removed before the server call, so it is gone even if the deletion
         // below fails.
         if (!DataResolverTempCart.delete(_tag, _path, _name)) throw new RuntimeException();

         if (!deleteItem(thread, _tag, server, _path, _name, _force)) {
            setError(_tag, server);
            throw new RuntimeException();
         }

         PacketItemList items = ProxyManager.getItemList(server, _tag, _path);
         if (items == null) {
            setError(_tag, server);
            throw new RuntimeException();
         }

         if (!DataResolverTempItem.insert(_tag, items, true)) throw new RuntimeException();

         // A cancelled run still reloads the listing, so the table shows what was deleted before
         // the stop; only then is the cancel reported.
         if (thread.isBreak()) setError(thread, R.string.work_event_err_4);

      } catch(Exception e) {
         setError(thread, R.string.work_event_err_1);
      }
   }

   /**
    * Returns true only for a real directory with at least one entry. A file, a link, a missing
    * item or any server failure gives false. Failures are logged, while files and links leave
    * silently through the skip exception.
    */
   protected static final boolean hasItems(long tag, String server, String path, String name) {
      boolean rtn = false;
      try {
         PacketItem item = ProxyManager.getItem(server, tag, path, name);
         if (item == null) throw new RuntimeException();
         int flag = item.getFlag();

         if (!isDir(flag)) throw new App.SkipException();

         String path2 = UtilityPath.add(path, name, true);

         PacketItemList items = ProxyManager.getItemList(server, tag, path2);
         if (items == null) throw new RuntimeException();

         if (items.length() > 0) rtn = true;
         else rtn = false;

      } catch(App.SkipException e) {

      } catch(Exception e) {
         UtilityLog.error(e);
      }
      return rtn;
   }

   /**
    * Deletes one item, first emptying it if it is a real directory. Returns true on success and
    * also when a cancel request stops the work early, so callers must check thread.isBreak
    * themselves. Any failure returns false without logging.
    */
   protected static final boolean deleteItem(
      WorkThread thread, long tag, String server, String path, String name, boolean force) {

      boolean rtn = false;
      try {
         PacketItem item = ProxyManager.getItem(server, tag, path, name);
         if (item == null) throw new RuntimeException();
         int flag = item.getFlag();

         // Delete the sub directories.
         if (isDir(flag)) {
            String path2 = UtilityPath.add(path, name, true);
            if (!deleteItemList(thread, tag, server, path2, force)) throw new RuntimeException();
         }

         // Checked after the children are gone, so a cancel during the recursion leaves the parent
         // directory in place.
         if (thread.isBreak()) throw new App.SkipException();

         if (!ProxyManager.deleteItem(server, tag, path, name, false)) throw new RuntimeException();

         rtn = true;

      } catch(App.SkipException e) {
         rtn = true;

      } catch(Exception e) {

      }

      return rtn;
   }

   /**
    * Deletes every entry under path, recursing into real subdirectories first so each one is empty
    * before it is removed. Without force, a non-empty listing fails at once. For example, with
    * force false and three entries it returns false before deleting any of them, so without force
    * it only succeeds on an empty directory.
    */
   private static final boolean deleteItemList(
      WorkThread thread, long tag, String server, String path, boolean force) {

      boolean rtn = false;
      try {
         if (thread.isBreak()) throw new App.SkipException();

         PacketItemList items = ProxyManager.getItemList(server, tag, path);
         if (items == null) throw new RuntimeException();

         if (!force) {
            if (items.length() > 0) throw new RuntimeException();
         }

         // Delete the items in the directory.
         for (int i = 0; i < items.length(); i++) {
            PacketItem item = items.getItem(i);

            int flag = item.getFlag();
            String name = item.getName();

            // Delete the sub directories.
            if (isDir(flag)) {
               String path2 = UtilityPath.add(path, name, true);
               if (!deleteItemList(thread, tag, server, path2, force)) throw new RuntimeException();
            }

            // Checked once per entry, so a cancel stops between entries and entries already
            // deleted stay deleted.
            if (thread.isBreak()) throw new App.SkipException();

            if (!ProxyManager.deleteItem(server, tag, path, name, false)) throw new RuntimeException();
         }

         rtn = true;

      } catch(App.SkipException e) {
         rtn = true;

      } catch(Exception e) {

      }

      return rtn;
   }

   // A directory flag (2) without the link flag (4).
   private static final boolean isDir(int flag) {
      boolean rtn = false;
      if ((flag & PacketItem.FLAG.DIR) != 0) {
         if ((flag & PacketItem.FLAG.LINK) == 0) rtn = true;
      }
      return rtn;
   }
}
