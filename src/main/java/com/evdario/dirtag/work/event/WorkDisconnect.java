/*
 * Disconnects from the server of one tag and then clears that tag's temporary cart rows,
 * parameters and paths, along with the whole temporary item list. The steps run in order, and the
 * first failing one stops the rest and reports the generic event error.
 */
package com.evdario.dirtag.work.event;

import com.evdario.dirtag.R;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.data.resolver.DataResolverTempParam;
import com.evdario.dirtag.data.resolver.DataResolverTempPath;
import com.evdario.dirtag.work.WorkThread;

public class WorkDisconnect extends WorkServer {

   /**
    * Row id of the tag this event disconnects, which getId hands back to the caller.
    */
   private final long _id;

   public WorkDisconnect(long id) {
      super();
      _id = id;
   }

   public long getId() {
      return _id;
   }

   @Override
   protected void onExec(WorkThread thread) {
      try {
         String server = DataResolverMainTag.getServer(_id);
         if (!disconnect(_id, server)) throw new RuntimeException();
         if (!DataResolverTempCart.delete(_id, null, null)) throw new RuntimeException();
         if (!DataResolverTempItem.delete()) throw new RuntimeException();
         if (!DataResolverTempParam.delete(_id)) throw new RuntimeException();
         if (!DataResolverTempPath.delete(_id)) throw new RuntimeException();

      } catch(Exception e) {
         setError(thread, R.string.work_event_err_1);
      }
   }
}
