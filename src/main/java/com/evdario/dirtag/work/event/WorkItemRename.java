/*
 * Renames an item inside one directory of a tag's server from src to dest, then reloads that
 * directory's listing into the temporary item table. The cart entry for the old name is removed
 * before the server call, so it is gone even if the rename fails. After success getId holds the
 * row id of the item under its new name. Any failure leaves it at -1 and reports the generic event
 * error.
 */
package com.evdario.dirtag.work.event;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.win.dialog.DialogProgress;
import com.evdario.dirtag.work.WorkThread;

public class WorkItemRename extends WorkServer implements DialogProgress.Event {

   private final long _tag;
   private final String _path;
   private final String _src;
   private final String _dest;
   private long _id;

   public WorkItemRename(long tag, String path, String src, String dest) {
      super();
      _tag = tag;
      _path = path;
      _src = src;
      _dest = dest;
      _id = -1;
   }

   /**
    * Returns -1 until a run completes, and again after any failed run.
    */
   public long getId() {
      return _id;
   }

   @Override
   protected void onExec(WorkThread thread) {
      try {
         _id = -1;

         String server = DataResolverMainTag.getServer(_tag);
         if (server == null) throw new RuntimeException();

         if (!connect(_tag, server)) throw new RuntimeException();

         if (!DataResolverTempCart.delete(_tag, _path, _src)) throw new RuntimeException();

         if (!ProxyManager.setItemName(server, _tag, _path, _src, _dest)) {
            setError(_tag, server);
            throw new RuntimeException();
         }

         PacketItemList items = ProxyManager.getItemList(server, _tag, _path);
         if (items == null) {
            setError(_tag, server);
            throw new RuntimeException();
         }

         if (!DataResolverTempItem.insert(_tag, items, true)) throw new RuntimeException();

         // Looked up by dest, the name the reloaded listing holds after a successful rename.
         _id = DataResolverTempItem.getId(_dest);

      } catch(Exception e) {
         setError(thread, R.string.work_event_err_1);
      }
   }
}
