/*
 * Reloads the listing of one path on a tag's server into the temporary item table, optionally
 * emptying the cart first. On any failure the temporary item table is emptied, so a failed reload
 * leaves no listing rather than the previous one.
 */
package com.evdario.dirtag.work.event;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.work.WorkThread;

public class WorkItemUpdate extends WorkServer {

   private final long _tag;
   private final String _path;
   /**
    * When true, the cart is emptied after connecting and before the listing is fetched.
    */
   private final boolean _clear;

   public WorkItemUpdate(long tag, String path, boolean clear) {
      super();
      _tag = tag;
      _path = path;
      _clear = clear;
   }

   @Override
   protected void onExec(WorkThread thread) {
      try {
         String server = DataResolverMainTag.getServer(_tag);
         if (server == null) throw new RuntimeException();

         if (!connect(_tag, server)) throw new RuntimeException();

         // Clear the cart if required.
         if (_clear && !DataResolverTempCart.delete()) throw new RuntimeException();

         PacketItemList items = ProxyManager.getItemList(server, _tag, _path);
         if (items == null) {
            setError(_tag, server);
            throw new RuntimeException();
         }

         if (!DataResolverTempItem.insert(_tag, items, true)) throw new RuntimeException();

      } catch(Exception e) {
         setError(thread, R.string.work_event_err_1);
         // Runs after the error is set, and its own result is ignored.
         DataResolverTempItem.delete();
      }
   }
}
