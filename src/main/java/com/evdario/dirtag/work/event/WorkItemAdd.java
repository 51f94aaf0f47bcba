/*
 * Creates a file or directory on a tag's server and then reloads the parent path's listing into
 * the temporary item table. After a successful run, getId returns the new item's temporary row id,
 * looked up by name. It stays -1 if any step fails.
 */
package com.evdario.dirtag.work.event;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.win.dialog.DialogProgress;
import com.evdario.dirtag.work.WorkThread;

public class WorkItemAdd extends WorkServer implements DialogProgress.Event {

   private final long _tag;
   private final String _path;
   private final String _name;
   private final boolean _dir;
   private long _id;

   public WorkItemAdd(long tag, String path, String name, boolean dir) {
      super();
      _tag = tag;
      _path = path;
      _name = name;
      _dir = dir;
      _id = -1;
   }

   public long getId() {
      return _id;
   }

   @Override
   protected void onExec(WorkThread thread) {
      try {
         // Reset first, so a run that fails does not report the id from an earlier run.
         _id = -1;

         String server = DataResolverMainTag.getServer(_tag);
         if (server == null) throw new RuntimeException();

         if (!connect(_tag, server)) throw new RuntimeException();

         if (!ProxyManager.createItem(server, _tag, _path, _name, _dir)) {
            setError(_tag, server);
            throw new RuntimeException();
         }

         // The parent listing is read back from the server after creation, so the table matches
         // what the server reports.
         PacketItemList items = ProxyManager.getItemList(server, _tag, _path);
         if (items == null) {
            setError(_tag, server);
            throw new RuntimeException();
         }

         if (!DataResolverTempItem.insert(_tag, items, true)) throw new RuntimeException();

         _id = DataResolverTempItem.getId(_name);

      } catch(Exception e) {
         setError(thread, R.string.work_event_err_1);
      }
   }
}
