/*
 * Sets a flag value on one item of a tag's server, optionally on everything below it, then reloads
 * the parent listing and records the item's temporary row id. The public static setItemFlag
 * handles the named item, and the private overload walks a directory listing depth first. Links
 * are skipped at every level, so neither their flag nor their contents change. A cancel request
 * stops the walk but counts as success, so onExec checks the break flag afterwards to report it.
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
import com.evdario.dirtag.utility.UtilityPath;
import com.evdario.dirtag.win.dialog.DialogProgress;
import com.evdario.dirtag.work.WorkThread;

public class WorkItemFlag extends WorkServer implements DialogProgress.Event {

   private final long _tag;
   private final String _path;
   private final String _name;
   private final int _flag;
   private final int _value;
   /**
    * When true, the change is applied recursively to everything inside a directory.
    */
   private final boolean _descend;
   private long _id;

   public WorkItemFlag(long tag, String path, String name, int flag, int value, boolean descend) {
      _tag = tag;
      _path = path;
      _name = name;
      _flag = flag;
      _value = value;
      _descend = descend;
      _id = -1;
   }

   public long getId() {
      return _id;
   }

   @Override
   protected void onExec(WorkThread thread) {
      try {
         // Reset so a failed run reports -1 rather than an earlier id.
         _id = -1;

         String server = DataResolverMainTag.getServer(_tag);
         if (server == null) throw new RuntimeException();

         if (!connect(_tag, server)) throw new RuntimeException();

         // Delete the item from the cart.
         if (!DataResolverTempCart.delete(_tag, _path, _name)) throw new RuntimeException();

         // Only a false result is an error; an early stop on cancel returns true and is reported
         // after the reload below.
         if (!setItemFlag(thread, _tag, server, _path, _name, _flag, _value, _descend)) {
            setError(_tag, server);
            throw new RuntimeException();
         }

         PacketItemList items = ProxyManager.getItemList(server, _tag, _path);
         if (items == null) {
            setError(_tag, server);
            throw new RuntimeException();
         }

         if (!DataResolverTempItem.insert(_tag, items, true)) throw new RuntimeException();

         // Looked up by name after the reload; it is kept even when a cancel is reported just
         // below.
         _id = DataResolverTempItem.getId(_name);

         if (thread.isBreak()) setError(thread, R.string.work_event_err_4);

      } catch(Exception e) {
         setError(thread, R.string.work_event_err_1);
      }
   }

   /**
    * Changes the flag of one named item and, if descend is set and the item is a directory, of its
    * contents. A link returns true with no change. The item itself is changed before its contents,
    * the reverse of deletion's bottom-up order. Any failure returns false without logging.
    */
   protected static final boolean setItemFlag(
      WorkThread thread, long tag, String server, String path, String name, int flag, int value, boolean descend) {

      boolean rtn = false;
      try {
         PacketItem item = ProxyManager.getItem(server, tag, path, name);
         if (item == null) throw new RuntimeException();
         int itemFlag = item.getFlag();

         // Skip links.
         if ((itemFlag & PacketItem.FLAG.LINK) != 0) throw new App.SkipException();

         if (!ProxyManager.setItemFlag(server, tag, path, name, flag, value)) throw new RuntimeException();

         // Descend into directories.
         if (descend && (itemFlag & PacketItem.FLAG.DIR) != 0) {
            String path2 = UtilityPath.add(path, name, true);
            if (!setItemFlag(thread, tag, server, path2, flag, value)) throw new RuntimeException();
         }

         if (thread.isBreak()) throw new App.SkipException();

         rtn = true;

      } catch(App.SkipException e) {
         rtn = true;

      } catch(Exception e) {

      }

      return rtn;
   }

   /**
    * Applies the flag to each entry of the listing at path, parent before children, recursing into
    * every subdirectory. An empty listing returns true. A link is passed over with continue
    * instead of ending the loop.
    */
   private static final boolean setItemFlag(
      WorkThread thread, long tag, String server, String path, int flag, int value) {

      boolean rtn = false;
      try {
         if (thread.isBreak()) throw new App.SkipException();

         PacketItemList items = ProxyManager.getItemList(server, tag, path);
         if (items == null) throw new RuntimeException();

         for (int i = 0; i < items.length(); i++) {
            PacketItem item = items.getItem(i);

            int itemFlag = item.getFlag();
            String name = item.getName();

            if ((itemFlag & PacketItem.FLAG.LINK) != 0) continue;
            if (!ProxyManager.setItemFlag(server, tag, path, name, flag, value)) throw new RuntimeException();

            if ((itemFlag & PacketItem.FLAG.DIR) != 0) {
               String path2 = UtilityPath.add(path, name, true);
               if (!setItemFlag(thread, tag, server, path2, flag, value)) throw new RuntimeException();
            }

            // Checked after each entry and its subtree, so a cancel leaves later entries unchanged
            // while still returning true.
            if (thread.isBreak()) throw new App.SkipException();
         }

         rtn = true;

      } catch(App.SkipException e) {
         rtn = true;

      } catch(Exception e) {

      }

      return rtn;
   }
}
